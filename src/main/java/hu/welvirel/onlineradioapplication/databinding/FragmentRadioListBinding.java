/*
 * bind() checks fourteen ids in a fixed order under the given root and builds the binding from the
 * views it finds together with the root cast to FrameLayout. The first missing id aborts the
 * lookup with a NullPointerException naming it, so a binding never holds a null field. Snake_case
 * ids become camelCase fields, for example order_discard becomes orderDiscard and spin_kit becomes
 * spinKit.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import hu.welvirel.onlineradioapplication.R;

/**
 * Binding for fragment_radio_list: the two top bars with their buttons, the station list in its
 * refresh layout, the TV side bar and the spinner. The voice and close buttons of the search bar
 * have ids but no fields.
 */
public final class FragmentRadioListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton liked;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageButton manualOrderButton;

  @NonNull
  public final RecyclerView myRecyclerView;

  @NonNull
  public final ImageButton orderDiscard;

  @NonNull
  public final ImageButton orderSaveTick;

  @NonNull
  public final ImageButton search;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ImageButton settings;

  @NonNull
  public final ImageButton showBar;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final LinearLayout topActionBar;

  @NonNull
  public final LinearLayout topNaviBar;

  /**
   * Private: bind is the only caller and has already confirmed that every argument is non-null.
   */
  private FragmentRadioListBinding(@NonNull FrameLayout rootView, @NonNull ImageButton liked,
      @NonNull ImageView logoImage, @NonNull ImageButton manualOrderButton,
      @NonNull RecyclerView myRecyclerView, @NonNull ImageButton orderDiscard,
      @NonNull ImageButton orderSaveTick, @NonNull ImageButton search,
      @NonNull EditText searchEditText, @NonNull ImageButton settings, @NonNull ImageButton showBar,
      @NonNull SpinKitView spinKit, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull LinearLayout topActionBar, @NonNull LinearLayout topNaviBar) {
    this.rootView = rootView;
    this.liked = liked;
    this.logoImage = logoImage;
    this.manualOrderButton = manualOrderButton;
    this.myRecyclerView = myRecyclerView;
    this.orderDiscard = orderDiscard;
    this.orderSaveTick = orderSaveTick;
    this.search = search;
    this.searchEditText = searchEditText;
    this.settings = settings;
    this.showBar = showBar;
    this.spinKit = spinKit;
    this.swipeContainer = swipeContainer;
    this.topActionBar = topActionBar;
    this.topNaviBar = topNaviBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRadioListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this labelled block skips the return and reaches the throw, with id naming
    // the failed lookup.
    missingId: {
      // The checks run in this order, so when several views are absent, only the first one (here
      // liked, if absent) is named.
      id = R.id.liked;
      ImageButton liked = ViewBindings.findChildViewById(rootView, id);
      if (liked == null) {
        break missingId;
      }

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.manualOrderButton;
      ImageButton manualOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (manualOrderButton == null) {
        break missingId;
      }

      id = R.id.myRecyclerView;
      RecyclerView myRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (myRecyclerView == null) {
        break missingId;
      }

      id = R.id.order_discard;
      ImageButton orderDiscard = ViewBindings.findChildViewById(rootView, id);
      if (orderDiscard == null) {
        break missingId;
      }

      id = R.id.order_save_tick;
      ImageButton orderSaveTick = ViewBindings.findChildViewById(rootView, id);
      if (orderSaveTick == null) {
        break missingId;
      }

      id = R.id.search;
      ImageButton search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // The fragment also finds this one through the activity, so the id stays `settings`.
      id = R.id.settings;
      ImageButton settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.showBar;
      ImageButton showBar = ViewBindings.findChildViewById(rootView, id);
      if (showBar == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.topActionBar;
      LinearLayout topActionBar = ViewBindings.findChildViewById(rootView, id);
      if (topActionBar == null) {
        break missingId;
      }

      id = R.id.topNaviBar;
      LinearLayout topNaviBar = ViewBindings.findChildViewById(rootView, id);
      if (topNaviBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentRadioListBinding((FrameLayout) rootView, liked, logoImage,
          manualOrderButton, myRecyclerView, orderDiscard, orderSaveTick, search, searchEditText,
          settings, showBar, spinKit, swipeContainer, topActionBar, topNaviBar);
    }
    // getResourceName returns the "package:id/name" string used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
