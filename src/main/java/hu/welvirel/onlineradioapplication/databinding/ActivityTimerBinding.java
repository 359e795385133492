/*
 * Gives a screen with a RelativeLayout root typed access to its views: three NumberPickers each
 * with a text label, two ImageButtons each with a caption, a few other text views and two
 * LinearLayout containers. Inflating and binding both end in bind. It walks fifteen ids in a fixed
 * order and stops at the first one not found, reporting it by resource name. Otherwise it casts
 * the root and builds an immutable holder whose public final fields callers read directly.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

/**
 * Every field is final and assigned once in the private constructor, so a binding always refers to
 * the same view tree for its whole life.
 */
public final class ActivityTimerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final TextView countdownTextView;

  /**
   * Only the picker is exposed; its range and current value are set neither here nor in bind.
   */
  @NonNull
  public final NumberPicker hourSelector;

  @NonNull
  public final TextView hourTxt;

  @NonNull
  public final NumberPicker minSelector;

  @NonNull
  public final TextView minTxt;

  @NonNull
  public final TextView radioTitleName;

  @NonNull
  public final NumberPicker secSelector;

  @NonNull
  public final TextView secTxt;

  @NonNull
  public final ImageButton startButton;

  @NonNull
  public final TextView startButtonText;

  @NonNull
  public final ImageButton stopButton;

  @NonNull
  public final TextView stopButtonText;

  @NonNull
  public final LinearLayout timepickerLayout;

  @NonNull
  public final LinearLayout topBar;

  /**
   * The parameters follow bind's lookup order, root first and then the children sorted by field
   * name. Keep the constructor and the call in bind in step when adding a view.
   */
  private ActivityTimerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout backLayout, @NonNull TextView countdownTextView,
      @NonNull NumberPicker hourSelector, @NonNull TextView hourTxt,
      @NonNull NumberPicker minSelector, @NonNull TextView minTxt,
      @NonNull TextView radioTitleName, @NonNull NumberPicker secSelector,
      @NonNull TextView secTxt, @NonNull ImageButton startButton,
      @NonNull TextView startButtonText, @NonNull ImageButton stopButton,
      @NonNull TextView stopButtonText, @NonNull LinearLayout timepickerLayout,
      @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.countdownTextView = countdownTextView;
    this.hourSelector = hourSelector;
    this.hourTxt = hourTxt;
    this.minSelector = minSelector;
    this.minTxt = minTxt;
    this.radioTitleName = radioTitleName;
    this.secSelector = secSelector;
    this.secTxt = secTxt;
    this.startButton = startButton;
    this.startButtonText = startButtonText;
    this.stopButton = stopButton;
    this.stopButtonText = stopButtonText;
    this.timepickerLayout = timepickerLayout;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is detached and has no parent-derived layout params.
   */
  @NonNull
  public static ActivityTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the parent's layout params but leaves the adding
    // step to the check below.
    View root = inflater.inflate(R.layout.activity_timer, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up fifteen child views. Each must exist somewhere under rootView with its own id, or
   * binding fails on the first absent one.
   */
  @NonNull
  public static ActivityTimerBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block early skips construction and reaches the exception. Completing
    // the lookups returns from inside the block.
    missingId: {
      // id is updated before each lookup so that the failure path reports the view that was
      // actually missing.
      id = R.id.backLayout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.countdownTextView;
      TextView countdownTextView = ViewBindings.findChildViewById(rootView, id);
      if (countdownTextView == null) {
        break missingId;
      }

      id = R.id.hourSelector;
      NumberPicker hourSelector = ViewBindings.findChildViewById(rootView, id);
      if (hourSelector == null) {
        break missingId;
      }

      id = R.id.hourTxt;
      TextView hourTxt = ViewBindings.findChildViewById(rootView, id);
      if (hourTxt == null) {
        break missingId;
      }

      id = R.id.minSelector;
      NumberPicker minSelector = ViewBindings.findChildViewById(rootView, id);
      if (minSelector == null) {
        break missingId;
      }

      id = R.id.minTxt;
      TextView minTxt = ViewBindings.findChildViewById(rootView, id);
      if (minTxt == null) {
        break missingId;
      }

      id = R.id.radioTitleName;
      TextView radioTitleName = ViewBindings.findChildViewById(rootView, id);
      if (radioTitleName == null) {
        break missingId;
      }

      id = R.id.secSelector;
      NumberPicker secSelector = ViewBindings.findChildViewById(rootView, id);
      if (secSelector == null) {
        break missingId;
      }

      id = R.id.secTxt;
      TextView secTxt = ViewBindings.findChildViewById(rootView, id);
      if (secTxt == null) {
        break missingId;
      }

      // The buttons and their caption texts are looked up independently, so each of the four must
      // be present under its own id.
      id = R.id.startButton;
      ImageButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.startButtonText;
      TextView startButtonText = ViewBindings.findChildViewById(rootView, id);
      if (startButtonText == null) {
        break missingId;
      }

      id = R.id.stopButton;
      ImageButton stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.stopButtonText;
      TextView stopButtonText = ViewBindings.findChildViewById(rootView, id);
      if (stopButtonText == null) {
        break missingId;
      }

      id = R.id.timepickerLayout;
      LinearLayout timepickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (timepickerLayout == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. A root of another type throws ClassCastException here
      // even after every lookup succeeded.
      return new ActivityTimerBinding((RelativeLayout) rootView, backLayout, countdownTextView,
          hourSelector, hourTxt, minSelector, minTxt, radioTitleName, secSelector, secTxt,
          startButton, startButtonText, stopButton, stopButtonText, timepickerLayout, topBar);
    }
    // For example, if topBar is absent, fourteen lookups succeeded before it, and the message ends
    // with topBar's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
