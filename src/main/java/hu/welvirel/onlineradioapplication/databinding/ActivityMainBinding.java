/*
 * Binds the main layout, rooted at a FrameLayout, to typed fields: a RadioSlidingUpPanel, three
 * FrameLayout containers and a SpinKitView. bind looks up each one by ID and constructs the
 * binding only when all five are found; otherwise it throws a NullPointerException naming the
 * first missing ID.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.util.RadioSlidingUpPanel;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up below the root by its own ID, separately from rootView, which getRoot returns.
   */
  @NonNull
  public final RadioSlidingUpPanel activityMain;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final FrameLayout settingsContainer;

  @NonNull
  public final SpinKitView spinKit;

  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull RadioSlidingUpPanel activityMain, @NonNull FrameLayout listContainer,
      @NonNull FrameLayout playerContainer, @NonNull FrameLayout settingsContainer,
      @NonNull SpinKitView spinKit) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.listContainer = listContainer;
    this.playerContainer = playerContainer;
    this.settingsContainer = settingsContainer;
    this.spinKit = spinKit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout's own root; with attachToParent true the parent
    // is required, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The panel is looked up first; if its ID is absent, none of the containers are searched and
      // the error names activity_main.
      id = R.id.activity_main;
      RadioSlidingUpPanel activityMain = ViewBindings.findChildViewById(rootView, id);
      if (activityMain == null) {
        break missingId;
      }

      id = R.id.list_container;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.settings_container;
      FrameLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      // spin_kit is looked up last, so it is reported missing only when all four views before it
      // exist.
      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here; a root of another type throws ClassCastException
      // rather than the missing-ID error.
      return new ActivityMainBinding((FrameLayout) rootView, activityMain, listContainer,
          playerContainer, settingsContainer, spinKit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
