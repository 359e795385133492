/*
 * Inflates or wraps one liked-song row and keeps its image view and four text views in public
 * final fields. inflate builds the row from R.layout.liked_song_cell and hands it to bind. bind
 * checks the five ids in order, casts the root to LinearLayout and calls the private constructor.
 * A missing id ends bind with a NullPointerException naming that id.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

/**
 * Holds the views of one liked song row: cover, title, subtitle and the date and time it was
 * played.
 */
public final class LikedSongCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView radioStationSubTitle;

  @NonNull
  public final TextView radioStationTitle;

  @NonNull
  public final ImageView songImage;

  @NonNull
  public final TextView songPlayedDate;

  @NonNull
  public final TextView songPlayedTime;

  private LikedSongCellBinding(@NonNull LinearLayout rootView,
      @NonNull TextView radioStationSubTitle, @NonNull TextView radioStationTitle,
      @NonNull ImageView songImage, @NonNull TextView songPlayedDate,
      @NonNull TextView songPlayedTime) {
    this.rootView = rootView;
    this.radioStationSubTitle = radioStationSubTitle;
    this.radioStationTitle = radioStationTitle;
    this.songImage = songImage;
    this.songPlayedDate = songPlayedDate;
    this.songPlayedTime = songPlayedTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LikedSongCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent as the root while attach is false lets the parent supply layout params for
    // the row, leaving the adding to the next step. A true attachToParent needs a non-null parent,
    // since addView is then called on it.
    View root = inflater.inflate(R.layout.liked_song_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the row itself rather than on the parent, so lookups stay inside this row even
    // after it has been added.
    return bind(root);
  }

  @NonNull
  public static LikedSongCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every break leaves with id set to the failed lookup; the success path returns from inside
    // the block.
    missingId: {
      id = R.id.radioStationSubTitle;
      TextView radioStationSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioStationSubTitle == null) {
        break missingId;
      }

      id = R.id.radioStationTitle;
      TextView radioStationTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioStationTitle == null) {
        break missingId;
      }

      id = R.id.songImage;
      ImageView songImage = ViewBindings.findChildViewById(rootView, id);
      if (songImage == null) {
        break missingId;
      }

      id = R.id.songPlayedDate;
      TextView songPlayedDate = ViewBindings.findChildViewById(rootView, id);
      if (songPlayedDate == null) {
        break missingId;
      }

      id = R.id.songPlayedTime;
      TextView songPlayedTime = ViewBindings.findChildViewById(rootView, id);
      if (songPlayedTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new LikedSongCellBinding((LinearLayout) rootView, radioStationSubTitle,
          radioStationTitle, songImage, songPlayedDate, songPlayedTime);
    }
    // Reached only through a break. The int id is turned into its resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
