/*
 * Gathers six views of a compact player row into public final fields: two text views, two image
 * buttons and two image views. bind looks them up in order beneath the given view, casts that view
 * to LinearLayout and builds the binding. The first missing id ends bind with a
 * NullPointerException. There is no inflate method, so the row must come from an existing tree.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

/**
 * Binding for part_mini_player, the collapsed player row. It is built only by
 * FragmentRadioPlayerBinding from the included view, whose id is then mini_player.
 */
public final class PartMiniPlayerBinding implements ViewBinding {
  /**
   * Holds the view given to bind after the LinearLayout cast, so getRoot needs no further cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView miniTitle;

  @NonNull
  public final ImageButton playerClose;

  @NonNull
  public final ImageButton playerStopPlay;

  @NonNull
  public final ImageView radioImage;

  @NonNull
  public final TextView radioStationSong;

  @NonNull
  public final ImageView typeIndicator;

  private PartMiniPlayerBinding(@NonNull LinearLayout rootView, @NonNull TextView miniTitle,
      @NonNull ImageButton playerClose, @NonNull ImageButton playerStopPlay,
      @NonNull ImageView radioImage, @NonNull TextView radioStationSong,
      @NonNull ImageView typeIndicator) {
    this.rootView = rootView;
    this.miniTitle = miniTitle;
    this.playerClose = playerClose;
    this.playerStopPlay = playerStopPlay;
    this.radioImage = radioImage;
    this.radioStationSong = radioStationSong;
    this.typeIndicator = typeIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Searches only below rootView, so these ids must sit inside the view passed in; views elsewhere
   * in an enclosing screen are not seen.
   */
  @NonNull
  public static PartMiniPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves with id naming the failed view; the success path returns inside the block.
    missingId: {
      id = R.id.miniTitle;
      TextView miniTitle = ViewBindings.findChildViewById(rootView, id);
      if (miniTitle == null) {
        break missingId;
      }

      id = R.id.playerClose;
      ImageButton playerClose = ViewBindings.findChildViewById(rootView, id);
      if (playerClose == null) {
        break missingId;
      }

      id = R.id.playerStopPlay;
      ImageButton playerStopPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerStopPlay == null) {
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

      id = R.id.typeIndicator;
      ImageView typeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (typeIndicator == null) {
        break missingId;
      }

      // Throws ClassCastException if the included root is not a LinearLayout.
      return new PartMiniPlayerBinding((LinearLayout) rootView, miniTitle, playerClose,
          playerStopPlay, radioImage, radioStationSong, typeIndicator);
    }
    // When bind is called from FragmentRadioPlayerBinding.bind, this exception escapes that method
    // unchanged and names the inner id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
