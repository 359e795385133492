/*
 * Binds the custom_timepicker layout, exposing three NumberPickers for hours, minutes and seconds,
 * their label texts, a title, an OK button and an inner layout. bind looks up nine children by id
 * in a fixed order and stops at the first one missing, throwing with that id's resource name.
 * Otherwise it puts all of them in final fields. The root is stored twice, as rootView and as
 * customTimepicker, and both refer to the same LinearLayout.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class CustomTimepickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object that getRoot returns; it is taken from the root, not looked up as a
   * child.
   */
  @NonNull
  public final LinearLayout customTimepicker;

  @NonNull
  public final NumberPicker hourSelector;

  @NonNull
  public final TextView hourTxt;

  @NonNull
  public final NumberPicker minSelector;

  @NonNull
  public final TextView minTxt;

  @NonNull
  public final Button okButton;

  @NonNull
  public final TextView pickerTitle;

  @NonNull
  public final NumberPicker secSelector;

  @NonNull
  public final TextView secTxt;

  /**
   * This is found by id under the root, so it is a different view from customTimepicker.
   */
  @NonNull
  public final LinearLayout timepickerLayout;

  private CustomTimepickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout customTimepicker, @NonNull NumberPicker hourSelector,
      @NonNull TextView hourTxt, @NonNull NumberPicker minSelector, @NonNull TextView minTxt,
      @NonNull Button okButton, @NonNull TextView pickerTitle, @NonNull NumberPicker secSelector,
      @NonNull TextView secTxt, @NonNull LinearLayout timepickerLayout) {
    this.rootView = rootView;
    this.customTimepicker = customTimepicker;
    this.hourSelector = hourSelector;
    this.hourTxt = hourTxt;
    this.minSelector = minSelector;
    this.minTxt = minTxt;
    this.okButton = okButton;
    this.pickerTitle = pickerTitle;
    this.secSelector = secSelector;
    this.secTxt = secTxt;
    this.timepickerLayout = timepickerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTimepickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTimepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets bind run before the view joins a hierarchy. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.custom_timepicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTimepickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup. If the root is not a LinearLayout, it throws
      // ClassCastException before any missing-child error can be reported.
      LinearLayout customTimepicker = (LinearLayout) rootView;

      // Order only changes which error is reported. With hourTxt and okButton both absent, the
      // checks stop at hourTxt and the message names that id.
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

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.pickerTitle;
      TextView pickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickerTitle == null) {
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

      id = R.id.timepickerLayout;
      LinearLayout timepickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (timepickerLayout == null) {
        break missingId;
      }

      return new CustomTimepickerBinding((LinearLayout) rootView, customTimepicker, hourSelector,
          hourTxt, minSelector, minTxt, okButton, pickerTitle, secSelector, secTxt,
          timepickerLayout);
    }
    // This is reached only through a break, so id holds the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
