/*
 * Binds the fragment_liked_songs layout: a LinearLayout root with a back button that is itself a
 * LinearLayout, date-pick and filter icons, a title, and the RecyclerView of liked songs. inflate
 * builds the view tree detached, adds it to the parent if asked, then hands it to bind. bind
 * resolves five ids in order and fails on the first absent one, giving its resource name.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class FragmentLikedSongsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is typed as LinearLayout, so the view with the back_button id must be a
   * LinearLayout or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout backButton;

  @NonNull
  public final ImageView datePickIcon;

  @NonNull
  public final ImageView filterIcon;

  /**
   * Only the RecyclerView reference is held; no adapter or layout manager is attached here.
   */
  @NonNull
  public final RecyclerView likedSongList;

  @NonNull
  public final TextView likedSongsTitle;

  private FragmentLikedSongsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout backButton, @NonNull ImageView datePickIcon,
      @NonNull ImageView filterIcon, @NonNull RecyclerView likedSongList,
      @NonNull TextView likedSongsTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.datePickIcon = datePickIcon;
    this.filterIcon = filterIcon;
    this.likedSongList = likedSongList;
    this.likedSongsTitle = likedSongsTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLikedSongsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLikedSongsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params, and it must be non-null when attachToParent is true, because
    // addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_liked_songs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLikedSongsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // For example, a tree with back_button and date_pick_icon but no filter_icon fails on the
    // third check. The message then names filter_icon even if later ids are also absent.
    missingId: {
      id = R.id.back_button;
      LinearLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.date_pick_icon;
      ImageView datePickIcon = ViewBindings.findChildViewById(rootView, id);
      if (datePickIcon == null) {
        break missingId;
      }

      id = R.id.filter_icon;
      ImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.liked_song_list;
      RecyclerView likedSongList = ViewBindings.findChildViewById(rootView, id);
      if (likedSongList == null) {
        break missingId;
      }

      id = R.id.liked_songs_title;
      TextView likedSongsTitle = ViewBindings.findChildViewById(rootView, id);
      if (likedSongsTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragmentLikedSongsBinding((LinearLayout) rootView, backButton, datePickIcon,
          filterIcon, likedSongList, likedSongsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
