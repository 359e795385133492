/*
 * Binds the fragment_now_playing layout. It holds the LinearLayout root twice, as rootView and as
 * fragmentNowPlaying, plus an inner container layout and a SpinKitView loading indicator. bind
 * checks the container first and the indicator second, and throws naming whichever one is missing
 * first.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;

public final class FragmentNowPlayingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same instance that getRoot returns.
   */
  @NonNull
  public final LinearLayout fragmentNowPlaying;

  @NonNull
  public final LinearLayout nowPlayingContainerLayout;

  @NonNull
  public final SpinKitView spinKitLoading;

  private FragmentNowPlayingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fragmentNowPlaying,
      @NonNull LinearLayout nowPlayingContainerLayout, @NonNull SpinKitView spinKitLoading) {
    this.rootView = rootView;
    this.fragmentNowPlaying = fragmentNowPlaying;
    this.nowPlayingContainerLayout = nowPlayingContainerLayout;
    this.spinKitLoading = spinKitLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNowPlayingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNowPlayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since the view is added to it by hand
    // below.
    View root = inflater.inflate(R.layout.fragment_now_playing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNowPlayingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root cast happens before the lookups, so a root that is not a LinearLayout fails with
      // ClassCastException rather than a missing-view error.
      LinearLayout fragmentNowPlaying = (LinearLayout) rootView;

      id = R.id.now_playing_container_layout;
      LinearLayout nowPlayingContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingContainerLayout == null) {
        break missingId;
      }

      id = R.id.spin_kit_loading;
      SpinKitView spinKitLoading = ViewBindings.findChildViewById(rootView, id);
      if (spinKitLoading == null) {
        break missingId;
      }

      return new FragmentNowPlayingBinding((LinearLayout) rootView, fragmentNowPlaying,
          nowPlayingContainerLayout, spinKitLoading);
    }
    // id is the container's id if that lookup failed, otherwise it is the indicator's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
