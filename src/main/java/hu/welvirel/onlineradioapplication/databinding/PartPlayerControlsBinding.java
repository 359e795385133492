/*
 * Pulls thirteen player control views out of an existing view tree into public final fields: a
 * MediaRouteButton, several image buttons, two layouts, two text views and a RecyclerView. bind
 * checks each id in order, passes the root through uncast and calls the private constructor. The
 * first missing id ends bind with a NullPointerException carrying that id's resource name. Nothing
 * here sets listeners or adapters, so behaviour is wired onto these fields after bind returns.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

/**
 * Binding for part_player_controls. Like PartAlbumSectionBinding it is bound on the root of
 * fragment_now_playing, so the root is kept as a plain View and never cast.
 */
public final class PartPlayerControlsBinding implements ViewBinding {
  /**
   * Typed as View, so bind works on any root whose children carry these ids, and getRoot returns
   * that same view.
   */
  @NonNull
  private final View rootView;

  /**
   * From androidx.mediarouter. A view of another class under castButton makes the lookup's
   * assignment throw ClassCastException.
   */
  @NonNull
  public final MediaRouteButton castButton;

  @NonNull
  public final ImageButton nextControl;

  @NonNull
  public final ImageButton partPlayerSettings;

  @NonNull
  public final ImageButton playToggleControl;

  @NonNull
  public final ImageButton prevControl;

  @NonNull
  public final ImageButton recordControl;

  @NonNull
  public final LinearLayout serverItem;

  @NonNull
  public final TextView serverName;

  /**
   * Found by id only; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView serverSelector;

  @NonNull
  public final ImageButton shazamControl;

  @NonNull
  public final TextView songTitle;

  @NonNull
  public final LinearLayout songTitleLayout;

  /**
   * timerButton is also an id in FragmentRadioPlayerBinding. If both bindings search the same
   * tree, each returns whichever matching view it reaches first, so they can point at the same
   * button.
   */
  @NonNull
  public final ImageButton timerButton;

  private PartPlayerControlsBinding(@NonNull View rootView, @NonNull MediaRouteButton castButton,
      @NonNull ImageButton nextControl, @NonNull ImageButton partPlayerSettings,
      @NonNull ImageButton playToggleControl, @NonNull ImageButton prevControl,
      @NonNull ImageButton recordControl, @NonNull LinearLayout serverItem,
      @NonNull TextView serverName, @NonNull RecyclerView serverSelector,
      @NonNull ImageButton shazamControl, @NonNull TextView songTitle,
      @NonNull LinearLayout songTitleLayout, @NonNull ImageButton timerButton) {
    this.rootView = rootView;
    this.castButton = castButton;
    this.nextControl = nextControl;
    this.partPlayerSettings = partPlayerSettings;
    this.playToggleControl = playToggleControl;
    this.prevControl = prevControl;
    this.recordControl = recordControl;
    this.serverItem = serverItem;
    this.serverName = serverName;
    this.serverSelector = serverSelector;
    this.shazamControl = shazamControl;
    this.songTitle = songTitle;
    this.songTitleLayout = songTitleLayout;
    this.timerButton = timerButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The thirteen lookups run in field order; for instance, with both serverName and songTitle
   * missing, only serverName is reported, because it is checked first.
   */
  @NonNull
  public static PartPlayerControlsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Every break leaves with id holding the failed lookup; success returns inside the block, so
    // the lines after it run only on failure.
    missingId: {
      id = R.id.castButton;
      MediaRouteButton castButton = ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.nextControl;
      ImageButton nextControl = ViewBindings.findChildViewById(rootView, id);
      if (nextControl == null) {
        break missingId;
      }

      id = R.id.partPlayerSettings;
      ImageButton partPlayerSettings = ViewBindings.findChildViewById(rootView, id);
      if (partPlayerSettings == null) {
        break missingId;
      }

      id = R.id.playToggleControl;
      ImageButton playToggleControl = ViewBindings.findChildViewById(rootView, id);
      if (playToggleControl == null) {
        break missingId;
      }

      id = R.id.prevControl;
      ImageButton prevControl = ViewBindings.findChildViewById(rootView, id);
      if (prevControl == null) {
        break missingId;
      }

      id = R.id.recordControl;
      ImageButton recordControl = ViewBindings.findChildViewById(rootView, id);
      if (recordControl == null) {
        break missingId;
      }

      id = R.id.serverItem;
      LinearLayout serverItem = ViewBindings.findChildViewById(rootView, id);
      if (serverItem == null) {
        break missingId;
      }

      id = R.id.serverName;
      TextView serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.serverSelector;
      RecyclerView serverSelector = ViewBindings.findChildViewById(rootView, id);
      if (serverSelector == null) {
        break missingId;
      }

      id = R.id.shazamControl;
      ImageButton shazamControl = ViewBindings.findChildViewById(rootView, id);
      if (shazamControl == null) {
        break missingId;
      }

      id = R.id.songTitle;
      TextView songTitle = ViewBindings.findChildViewById(rootView, id);
      if (songTitle == null) {
        break missingId;
      }

      id = R.id.songTitleLayout;
      LinearLayout songTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (songTitleLayout == null) {
        break missingId;
      }

      id = R.id.timerButton;
      ImageButton timerButton = ViewBindings.findChildViewById(rootView, id);
      if (timerButton == null) {
        break missingId;
      }

      // getRoot() is the view bind was given, not this part's own root.
      return new PartPlayerControlsBinding(rootView, castButton, nextControl, partPlayerSettings,
          playToggleControl, prevControl, recordControl, serverItem, serverName, serverSelector,
          shazamControl, songTitle, songTitleLayout, timerButton);
    }
    // getResourceName throws Resources.NotFoundException instead if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
