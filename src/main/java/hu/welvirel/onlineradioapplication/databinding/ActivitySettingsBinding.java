/*
 * Gives the settings screen typed references to the views of its layout. The layout is either
 * inflated or an already inflated root is bound. Both inflate overloads end in bind, which looks
 * up each required child by id, casts the root to LinearLayout and passes everything to the
 * private constructor, so an instance exists only once every view has been found. The fields are
 * final and are set once, so callers read them directly. A missing view stops binding with an
 * exception that names the missing id.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

/**
 * Instances come only from bind because the constructor is private, and every public field points
 * to a view inside the tree returned by getRoot.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox applyDuckingCheckbox;

  @NonNull
  public final LinearLayout applyDuckingLayout;

  @NonNull
  public final TextView applyDuckingText;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final LinearLayout favListStartShowLayout;

  @NonNull
  public final CheckBox rememberStationQualityCheckbox;

  @NonNull
  public final LinearLayout rememberStationQualityLayout;

  @NonNull
  public final TextView rememberStationQualityText;

  @NonNull
  public final CheckBox saveFavSelectedStation;

  @NonNull
  public final TextView saveFavSelectedText;

  @NonNull
  public final CheckBox saveLastStation;

  @NonNull
  public final TextView saveLastStationText;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Stores the resolved views without checking them; bind guarantees that none is null before it
   * calls this constructor.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox applyDuckingCheckbox, @NonNull LinearLayout applyDuckingLayout,
      @NonNull TextView applyDuckingText, @NonNull RelativeLayout backLayout,
      @NonNull LinearLayout favListStartShowLayout, @NonNull CheckBox rememberStationQualityCheckbox,
      @NonNull LinearLayout rememberStationQualityLayout,
      @NonNull TextView rememberStationQualityText, @NonNull CheckBox saveFavSelectedStation,
      @NonNull TextView saveFavSelectedText, @NonNull CheckBox saveLastStation,
      @NonNull TextView saveLastStationText, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.applyDuckingCheckbox = applyDuckingCheckbox;
    this.applyDuckingLayout = applyDuckingLayout;
    this.applyDuckingText = applyDuckingText;
    this.backLayout = backLayout;
    this.favListStartShowLayout = favListStartShowLayout;
    this.rememberStationQualityCheckbox = rememberStationQualityCheckbox;
    this.rememberStationQualityLayout = rememberStationQualityLayout;
    this.rememberStationQualityText = rememberStationQualityText;
    this.saveFavSelectedStation = saveFavSelectedStation;
    this.saveFavSelectedText = saveFavSelectedText;
    this.saveLastStation = saveLastStation;
    this.saveLastStationText = saveLastStationText;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Giving the inflater the parent with attach set to false lets the root take its layout params
   * from that parent without being added to it. Adding is done separately below, so attachToParent
   * true needs a non-null parent, because addView is called on it.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the root is already in the parent when the lookups run.
    return bind(root);
  }

  /**
   * Resolves the thirteen child views in a fixed order and stops at the first one that is absent.
   * The root itself must be a LinearLayout, or the cast in the final constructor call throws.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the failure path after it can still read the id
    // of the lookup that failed.
    int id;
    // A failed lookup breaks out of this block, skips the constructor call and falls through to
    // the exception. Success returns from inside the block.
    missingId: {
      // The id is assigned before each lookup, so it always matches the view currently being
      // searched for.
      id = R.id.apply_ducking_checkbox;
      CheckBox applyDuckingCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (applyDuckingCheckbox == null) {
        break missingId;
      }

      id = R.id.apply_ducking_layout;
      LinearLayout applyDuckingLayout = ViewBindings.findChildViewById(rootView, id);
      if (applyDuckingLayout == null) {
        break missingId;
      }

      id = R.id.apply_ducking_text;
      TextView applyDuckingText = ViewBindings.findChildViewById(rootView, id);
      if (applyDuckingText == null) {
        break missingId;
      }

      id = R.id.backLayout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.fav_list_start_show_layout;
      LinearLayout favListStartShowLayout = ViewBindings.findChildViewById(rootView, id);
      if (favListStartShowLayout == null) {
        break missingId;
      }

      id = R.id.remember_station_quality_checkbox;
      CheckBox rememberStationQualityCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rememberStationQualityCheckbox == null) {
        break missingId;
      }

      id = R.id.remember_station_quality_layout;
      LinearLayout rememberStationQualityLayout = ViewBindings.findChildViewById(rootView, id);
      if (rememberStationQualityLayout == null) {
        break missingId;
      }

      id = R.id.remember_station_quality_text;
      TextView rememberStationQualityText = ViewBindings.findChildViewById(rootView, id);
      if (rememberStationQualityText == null) {
        break missingId;
      }

      id = R.id.save_fav_selected_station;
      CheckBox saveFavSelectedStation = ViewBindings.findChildViewById(rootView, id);
      if (saveFavSelectedStation == null) {
        break missingId;
      }

      id = R.id.save_fav_selected_text;
      TextView saveFavSelectedText = ViewBindings.findChildViewById(rootView, id);
      if (saveFavSelectedText == null) {
        break missingId;
      }

      id = R.id.save_last_station;
      CheckBox saveLastStation = ViewBindings.findChildViewById(rootView, id);
      if (saveLastStation == null) {
        break missingId;
      }

      id = R.id.save_last_station_text;
      TextView saveLastStationText = ViewBindings.findChildViewById(rootView, id);
      if (saveLastStationText == null) {
        break missingId;
      }

      // This is the last lookup; reaching the return below means all thirteen views were found.
      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ActivitySettingsBinding((LinearLayout) rootView, applyDuckingCheckbox,
          applyDuckingLayout, applyDuckingText, backLayout, favListStartShowLayout,
          rememberStationQualityCheckbox, rememberStationQualityLayout, rememberStationQualityText,
          saveFavSelectedStation, saveFavSelectedText, saveLastStation, saveLastStationText,
          toolbarTitle);
    }
    // For example, if save_last_station is absent, the ten lookups before it succeeded, id still
    // holds that view's id, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced, to report that a
    // required view was null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
