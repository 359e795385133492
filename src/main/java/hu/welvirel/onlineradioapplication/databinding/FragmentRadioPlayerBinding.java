/*
 * Looks up the views of an already-inflated player screen by id and keeps them in public final
 * fields, so callers reach each view without searching again. bind is the only way to get an
 * instance. It runs the lookups one after another, builds the nested PartMiniPlayerBinding from
 * the included view partway through, then casts the root and calls the private constructor. The
 * first id that is not found stops the run and becomes the resource name in a
 * NullPointerException. There is no inflate method, so the view tree must already exist; the
 * fields cannot be reassigned after construction.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;

/**
 * Binding for fragment_radio_player: the mini player (an include), the title and action bars, the
 * tab buttons, the four tab containers, the bottom sticky ad and the spinner.
 */
public final class FragmentRadioPlayerBinding implements ViewBinding {
  /**
   * The view handed to bind, after the FrameLayout cast, kept only to be returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton alarmButton;

  @NonNull
  public final ImageButton bell;

  @NonNull
  public final RelativeLayout bottomStickyAdsCont;

  @NonNull
  public final ImageButton closeBar;

  @NonNull
  public final ImageButton dots;

  @NonNull
  public final LinearLayout funcBtnsLayout;

  @NonNull
  public final ImageButton heart;

  /**
   * A separate binding built from the included view, not a view itself; the mini player's own
   * children are reached through its fields.
   */
  @NonNull
  public final PartMiniPlayerBinding miniPlayer;

  @NonNull
  public final FrameLayout nowFragmentContainer;

  @NonNull
  public final ImageButton nowPlaying;

  @NonNull
  public final ImageButton podcast;

  @NonNull
  public final FrameLayout podcastFragmentContainer;

  @NonNull
  public final ImageButton program;

  @NonNull
  public final FrameLayout programFragmentContainer;

  @NonNull
  public final TextView radioTitleName;

  /**
   * Typed as plain View, so any widget carrying this id is accepted without a narrower cast.
   */
  @NonNull
  public final View rtitleBottomBorder;

  @NonNull
  public final ImageButton search;

  @NonNull
  public final ImageButton songlist;

  @NonNull
  public final FrameLayout songsFragmentContainer;

  /**
   * The same spin_kit id is looked up by PartAlbumSectionBinding; each binding searches only under
   * the root it receives, and if two views under one root share the id, the search returns
   * whichever it reaches first.
   */
  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final ImageButton stickyCloseBtn;

  @NonNull
  public final ImageButton timerButton;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final LinearLayout topActionBar;

  @NonNull
  public final LinearLayout topActionBarContLayout;

  @NonNull
  public final LinearLayout topNaviBar;

  @NonNull
  public final ImageButton webCam;

  /**
   * Private, so every instance comes from bind with all views already found; the parameter order
   * must stay in step with the call at the end of bind whenever a view is added or removed.
   */
  private FragmentRadioPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton alarmButton, @NonNull ImageButton bell,
      @NonNull RelativeLayout bottomStickyAdsCont, @NonNull ImageButton closeBar,
      @NonNull ImageButton dots, @NonNull LinearLayout funcBtnsLayout, @NonNull ImageButton heart,
      @NonNull PartMiniPlayerBinding miniPlayer, @NonNull FrameLayout nowFragmentContainer,
      @NonNull ImageButton nowPlaying, @NonNull ImageButton podcast,
      @NonNull FrameLayout podcastFragmentContainer, @NonNull ImageButton program,
      @NonNull FrameLayout programFragmentContainer, @NonNull TextView radioTitleName,
      @NonNull View rtitleBottomBorder, @NonNull ImageButton search, @NonNull ImageButton songlist,
      @NonNull FrameLayout songsFragmentContainer, @NonNull SpinKitView spinKit,
      @NonNull ImageButton stickyCloseBtn, @NonNull ImageButton timerButton,
      @NonNull LinearLayout titleLayout, @NonNull LinearLayout topActionBar,
      @NonNull LinearLayout topActionBarContLayout, @NonNull LinearLayout topNaviBar,
      @NonNull ImageButton webCam) {
    this.rootView = rootView;
    this.alarmButton = alarmButton;
    this.bell = bell;
    this.bottomStickyAdsCont = bottomStickyAdsCont;
    this.closeBar = closeBar;
    this.dots = dots;
    this.funcBtnsLayout = funcBtnsLayout;
    this.heart = heart;
    this.miniPlayer = miniPlayer;
    this.nowFragmentContainer = nowFragmentContainer;
    this.nowPlaying = nowPlaying;
    this.podcast = podcast;
    this.podcastFragmentContainer = podcastFragmentContainer;
    this.program = program;
    this.programFragmentContainer = programFragmentContainer;
    this.radioTitleName = radioTitleName;
    this.rtitleBottomBorder = rtitleBottomBorder;
    this.search = search;
    this.songlist = songlist;
    this.songsFragmentContainer = songsFragmentContainer;
    this.spinKit = spinKit;
    this.stickyCloseBtn = stickyCloseBtn;
    this.timerButton = timerButton;
    this.titleLayout = titleLayout;
    this.topActionBar = topActionBar;
    this.topActionBarContLayout = topActionBarContLayout;
    this.topNaviBar = topNaviBar;
    this.webCam = webCam;
  }

  /**
   * Narrows the View return type of ViewBinding to FrameLayout, so callers can use layout-specific
   * methods without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Each findChildViewById searches the children of rootView, not rootView itself, and fails for
   * every id if rootView is not a ViewGroup. Its generic result is cast to the declared local
   * type, so a view found under the right id but of another class throws ClassCastException at
   * that assignment. Lookups run in the listed order, so when several views are missing only the
   * first is reported; for example, with both bell and webCam absent, the message names bell.
   */
  @NonNull
  public static FragmentRadioPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labelled block replaces early returns. Each break leaves with id still holding the
    // lookup that failed, and the success path returns inside the block, so the code after it runs
    // only on failure.
    missingId: {
      id = R.id.alarmButton;
      ImageButton alarmButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmButton == null) {
        break missingId;
      }

      id = R.id.bell;
      ImageButton bell = ViewBindings.findChildViewById(rootView, id);
      if (bell == null) {
        break missingId;
      }

      id = R.id.bottomStickyAdsCont;
      RelativeLayout bottomStickyAdsCont = ViewBindings.findChildViewById(rootView, id);
      if (bottomStickyAdsCont == null) {
        break missingId;
      }

      id = R.id.closeBar;
      ImageButton closeBar = ViewBindings.findChildViewById(rootView, id);
      if (closeBar == null) {
        break missingId;
      }

      id = R.id.dots;
      ImageButton dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.funcBtnsLayout;
      LinearLayout funcBtnsLayout = ViewBindings.findChildViewById(rootView, id);
      if (funcBtnsLayout == null) {
        break missingId;
      }

      id = R.id.heart;
      ImageButton heart = ViewBindings.findChildViewById(rootView, id);
      if (heart == null) {
        break missingId;
      }

      // The include's id replaces the id of part_mini_player's root.
      id = R.id.mini_player;
      // Only View is needed here; the typed checks on the included layout's inner views happen in
      // PartMiniPlayerBinding.bind.
      View miniPlayer = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayer == null) {
        break missingId;
      }
      // Runs before the remaining outer lookups. A view missing inside the mini player therefore
      // throws that binding's NullPointerException, naming the inner id, even if later ids here
      // are also missing.
      PartMiniPlayerBinding binding_miniPlayer = PartMiniPlayerBinding.bind(miniPlayer);

      id = R.id.now_fragment_container;
      FrameLayout nowFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (nowFragmentContainer == null) {
        break missingId;
      }

      id = R.id.nowPlaying;
      ImageButton nowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (nowPlaying == null) {
        break missingId;
      }

      id = R.id.podcast;
      ImageButton podcast = ViewBindings.findChildViewById(rootView, id);
      if (podcast == null) {
        break missingId;
      }

      id = R.id.podcast_fragment_container;
      FrameLayout podcastFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (podcastFragmentContainer == null) {
        break missingId;
      }

      id = R.id.program;
      ImageButton program = ViewBindings.findChildViewById(rootView, id);
      if (program == null) {
        break missingId;
      }

      id = R.id.program_fragment_container;
      FrameLayout programFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (programFragmentContainer == null) {
        break missingId;
      }

      id = R.id.radioTitleName;
      TextView radioTitleName = ViewBindings.findChildViewById(rootView, id);
      if (radioTitleName == null) {
        break missingId;
      }

      id = R.id.rtitleBottomBorder;
      View rtitleBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (rtitleBottomBorder == null) {
        break missingId;
      }

      id = R.id.search;
      ImageButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.songlist;
      ImageButton songlist = ViewBindings.findChildViewById(rootView, id);
      if (songlist == null) {
        break missingId;
      }

      id = R.id.songs_fragment_container;
      FrameLayout songsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (songsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.stickyCloseBtn;
      ImageButton stickyCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (stickyCloseBtn == null) {
        break missingId;
      }

      id = R.id.timerButton;
      ImageButton timerButton = ViewBindings.findChildViewById(rootView, id);
      if (timerButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.topActionBar;
      LinearLayout topActionBar = ViewBindings.findChildViewById(rootView, id);
      if (topActionBar == null) {
        break missingId;
      }

      id = R.id.topActionBarContLayout;
      LinearLayout topActionBarContLayout = ViewBindings.findChildViewById(rootView, id);
      if (topActionBarContLayout == null) {
        break missingId;
      }

      id = R.id.topNaviBar;
      LinearLayout topNaviBar = ViewBindings.findChildViewById(rootView, id);
      if (topNaviBar == null) {
        break missingId;
      }

      id = R.id.webCam;
      ImageButton webCam = ViewBindings.findChildViewById(rootView, id);
      if (webCam == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentRadioPlayerBinding((FrameLayout) rootView, alarmButton, bell,
          bottomStickyAdsCont, closeBar, dots, funcBtnsLayout, heart, binding_miniPlayer,
          nowFragmentContainer, nowPlaying, podcast, podcastFragmentContainer, program,
          programFragmentContainer, radioTitleName, rtitleBottomBorder, search, songlist,
          songsFragmentContainer, spinKit, stickyCloseBtn, timerButton, titleLayout, topActionBar,
          topActionBarContLayout, topNaviBar, webCam);
    }
    // getResourceName turns the int id into the package:type/entry form; for example, a failed
    // lookup of R.id.bell gives a name ending in ":id/bell" instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before the constructor runs, so no partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
