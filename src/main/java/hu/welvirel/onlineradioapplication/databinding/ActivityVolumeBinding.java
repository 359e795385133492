/*
 * Binds a layout with a LinearLayout root to typed fields: a SeekBar, a CheckBox, several text
 * views and a RelativeLayout. Both inflate overloads pass the inflated root to bind. Bind checks
 * seven ids in order and either builds the holder or throws with the name of the first missing id.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

/**
 * Built only through bind. The constructor is private, so every instance has all seven children
 * resolved.
 */
public final class ActivityVolumeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final TextView progressTitleText;

  @NonNull
  public final CheckBox saveVolumeSetting;

  @NonNull
  public final TextView saveVolumeSettingText;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView volumePercent;

  /**
   * Nothing here ties the SeekBar to the volumePercent text. Keeping the two in step is left to
   * the code that uses the binding.
   */
  @NonNull
  public final SeekBar volumePercentSeekbar;

  private ActivityVolumeBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout backLayout, @NonNull TextView progressTitleText,
      @NonNull CheckBox saveVolumeSetting, @NonNull TextView saveVolumeSettingText,
      @NonNull TextView toolbarTitle, @NonNull TextView volumePercent,
      @NonNull SeekBar volumePercentSeekbar) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.progressTitleText = progressTitleText;
    this.saveVolumeSetting = saveVolumeSetting;
    this.saveVolumeSettingText = saveVolumeSettingText;
    this.toolbarTitle = toolbarTitle;
    this.volumePercent = volumePercent;
    this.volumePercentSeekbar = volumePercentSeekbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params at inflation time. It is not attached here, so the
    // attach step below is the only one.
    View root = inflater.inflate(R.layout.activity_volume, parent, false);
    // attachToParent true with a null parent fails in addView, so callers that pass true must pass
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves seven views. The first null result ends the lookups, and its id is reported below.
   */
  @NonNull
  public static ActivityVolumeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first records its id, so the failure path below reports the view that was
      // actually missing.
      id = R.id.backLayout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.progress_title_text;
      TextView progressTitleText = ViewBindings.findChildViewById(rootView, id);
      if (progressTitleText == null) {
        break missingId;
      }

      id = R.id.save_volume_setting;
      CheckBox saveVolumeSetting = ViewBindings.findChildViewById(rootView, id);
      if (saveVolumeSetting == null) {
        break missingId;
      }

      id = R.id.save_volume_setting_text;
      TextView saveVolumeSettingText = ViewBindings.findChildViewById(rootView, id);
      if (saveVolumeSettingText == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.volume_percent;
      TextView volumePercent = ViewBindings.findChildViewById(rootView, id);
      if (volumePercent == null) {
        break missingId;
      }

      id = R.id.volume_percent_seekbar;
      SeekBar volumePercentSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (volumePercentSeekbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. A root of another type throws ClassCastException here
      // after all lookups have passed.
      return new ActivityVolumeBinding((LinearLayout) rootView, backLayout, progressTitleText,
          saveVolumeSetting, saveVolumeSettingText, toolbarTitle, volumePercent,
          volumePercentSeekbar);
    }
    // If volume_percent_seekbar is missing, six lookups succeeded, and the message carries that
    // seekbar's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
