/*
 * Inflates or wraps one radio station row and keeps its four image views and two text views in
 * public final fields. inflate builds R.layout.radiostation_cell with no parent and passes it to
 * bind. bind checks each id in order, casts the root to LinearLayout and calls the private
 * constructor. The first missing id ends bind with a NullPointerException naming it.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

/**
 * Holds the views of one station row. The drag handle and the promotion star start hidden.
 */
public final class RadiostationCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView dragIcon;

  @NonNull
  public final ImageView promotedIcon;

  @NonNull
  public final ImageView radioImage;

  @NonNull
  public final TextView radioStationSong;

  @NonNull
  public final TextView radioStationTitle;

  @NonNull
  public final ImageView typeIndicator;

  /**
   * Private, so every instance has passed through bind's checks first.
   */
  private RadiostationCellBinding(@NonNull LinearLayout rootView, @NonNull ImageView dragIcon,
      @NonNull ImageView promotedIcon, @NonNull ImageView radioImage,
      @NonNull TextView radioStationSong, @NonNull TextView radioStationTitle,
      @NonNull ImageView typeIndicator) {
    this.rootView = rootView;
    this.dragIcon = dragIcon;
    this.promotedIcon = promotedIcon;
    this.radioImage = radioImage;
    this.radioStationSong = radioStationSong;
    this.radioStationTitle = radioStationTitle;
    this.typeIndicator = typeIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Takes no parent or attach flag, unlike LikedSongCellBinding.inflate, so the caller must add
   * the returned root to a container itself.
   */
  @NonNull
  public static RadiostationCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout params are dropped; the list gives it its own.
    return bind(inflater.inflate(R.layout.radiostation_cell, null, false));
  }

  /**
   * Works on any already-inflated view whose root is a LinearLayout with these six ids among its
   * children; the ids are checked in field order, starting with dragIcon.
   */
  @NonNull
  public static RadiostationCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves with id set to the failed lookup; the success path returns inside the block.
    missingId: {
      id = R.id.dragIcon;
      ImageView dragIcon = ViewBindings.findChildViewById(rootView, id);
      if (dragIcon == null) {
        break missingId;
      }

      id = R.id.promotedIcon;
      ImageView promotedIcon = ViewBindings.findChildViewById(rootView, id);
      if (promotedIcon == null) {
        break missingId;
      }

      id = R.id.radioImage;
      ImageView radioImage = ViewBindings.findChildViewById(rootView, id);
      if (radioImage == null) {
        break missingId;
      }

      id = R.id.radioStationSong;
      TextView radioStationSong = ViewBindings.findChildViewById(rootView, id);
      if (radioStationSong == null) {
        break missingId;
      }

      id = R.id.radioStationTitle;
      TextView radioStationTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioStationTitle == null) {
        break missingId;
      }

      id = R.id.typeIndicator;
      ImageView typeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (typeIndicator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new RadiostationCellBinding((LinearLayout) rootView, dragIcon, promotedIcon,
          radioImage, radioStationSong, radioStationTitle, typeIndicator);
    }
    // Reached only through a break. The int id becomes its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
