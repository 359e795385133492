/*
 * Collects nine views from an existing view tree into public final fields: image buttons, an
 * AdmobView, a FrameLayout, a RelativeLayout, a SongPagerView, a LinearLayout and a SpinKitView.
 * bind checks each id in turn and stops at the first missing one with a NullPointerException
 * naming it. Otherwise it passes the root, uncast, and the found views to the private constructor.
 * There is no inflate method, so the caller must already have the tree.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.customViews.AdmobView;
import hu.welvirel.onlineradioapplication.util.SongPagerView;

/**
 * Binding for part_album_section. It is bound on the root of fragment_now_playing, which includes
 * this part without an id, so the root is kept as a plain View and never cast.
 */
public final class PartAlbumSectionBinding implements ViewBinding {
  /**
   * Typed as View, so bind accepts any root whose children hold these ids, and getRoot hands back
   * exactly that view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton adButton;

  /**
   * AdmobView and SongPagerView are app classes. The generic lookup casts to them, so a different
   * view class under these ids throws ClassCastException in bind.
   */
  @NonNull
  public final AdmobView albumAdsViewAD;

  @NonNull
  public final FrameLayout albumAdsViewHW;

  @NonNull
  public final RelativeLayout albumArtLayout;

  @NonNull
  public final SongPagerView albumCoverContainer;

  @NonNull
  public final ImageButton boritoButton;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final ImageButton noAdsButton;

  /**
   * spin_kit is also looked up by FragmentRadioPlayerBinding; if one tree holds two views with
   * this id, the search returns whichever it reaches first.
   */
  @NonNull
  public final SpinKitView spinKit;

  private PartAlbumSectionBinding(@NonNull View rootView, @NonNull ImageButton adButton,
      @NonNull AdmobView albumAdsViewAD, @NonNull FrameLayout albumAdsViewHW,
      @NonNull RelativeLayout albumArtLayout, @NonNull SongPagerView albumCoverContainer,
      @NonNull ImageButton boritoButton, @NonNull LinearLayout buttonsLayout,
      @NonNull ImageButton noAdsButton, @NonNull SpinKitView spinKit) {
    this.rootView = rootView;
    this.adButton = adButton;
    this.albumAdsViewAD = albumAdsViewAD;
    this.albumAdsViewHW = albumAdsViewHW;
    this.albumArtLayout = albumArtLayout;
    this.albumCoverContainer = albumCoverContainer;
    this.boritoButton = boritoButton;
    this.buttonsLayout = buttonsLayout;
    this.noAdsButton = noAdsButton;
    this.spinKit = spinKit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Lookups follow the field order. If rootView is not a ViewGroup, findChildViewById finds
   * nothing and the first id, adButton, is reported.
   */
  @NonNull
  public static PartAlbumSectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.adButton;
      ImageButton adButton = ViewBindings.findChildViewById(rootView, id);
      if (adButton == null) {
        break missingId;
      }

      id = R.id.albumAdsViewAD;
      AdmobView albumAdsViewAD = ViewBindings.findChildViewById(rootView, id);
      if (albumAdsViewAD == null) {
        break missingId;
      }

      id = R.id.albumAdsViewHW;
      FrameLayout albumAdsViewHW = ViewBindings.findChildViewById(rootView, id);
      if (albumAdsViewHW == null) {
        break missingId;
      }

      id = R.id.albumArtLayout;
      RelativeLayout albumArtLayout = ViewBindings.findChildViewById(rootView, id);
      if (albumArtLayout == null) {
        break missingId;
      }

      id = R.id.album_cover_container;
      SongPagerView albumCoverContainer = ViewBindings.findChildViewById(rootView, id);
      if (albumCoverContainer == null) {
        break missingId;
      }

      id = R.id.boritoButton;
      ImageButton boritoButton = ViewBindings.findChildViewById(rootView, id);
      if (boritoButton == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.noAdsButton;
      ImageButton noAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (noAdsButton == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      // getRoot() is the view bind was given, not this part's own root.
      return new PartAlbumSectionBinding(rootView, adButton, albumAdsViewAD, albumAdsViewHW,
          albumArtLayout, albumCoverContainer, boritoButton, buttonsLayout, noAdsButton, spinKit);
    }
    // Reached only through a break, with id holding the failed lookup; with several ids missing,
    // only the first in field order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
