/*
 * Holds typed references to the views of the alarm layout, whose root is a RelativeLayout. inflate
 * builds the layout and passes its root to bind. bind looks up each required child by ID and
 * either returns a binding with every field filled or throws, naming the first missing ID. Callers
 * then reach the views through the public final fields and getRoot.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class ActivityAlarmBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind obtains it by casting the view it was given, so that view has to be
   * a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field, this is set once by the constructor and is non-null, because bind
   * throws before constructing when any lookup fails.
   */
  @NonNull
  public final Button alarmCs;

  @NonNull
  public final Button alarmH;

  @NonNull
  public final Button alarmK;

  @NonNull
  public final Button alarmP;

  @NonNull
  public final Button alarmSetButton;

  @NonNull
  public final Button alarmSze;

  @NonNull
  public final Button alarmSzo;

  @NonNull
  public final Button alarmV;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView radioTitleName;

  @NonNull
  public final TimePicker timerPicker;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final LinearLayout weekdays;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private ActivityAlarmBinding(@NonNull RelativeLayout rootView, @NonNull Button alarmCs,
      @NonNull Button alarmH, @NonNull Button alarmK, @NonNull Button alarmP,
      @NonNull Button alarmSetButton, @NonNull Button alarmSze, @NonNull Button alarmSzo,
      @NonNull Button alarmV, @NonNull RelativeLayout backLayout, @NonNull CheckBox checkbox,
      @NonNull TextView radioTitleName, @NonNull TimePicker timerPicker,
      @NonNull LinearLayout topBar, @NonNull LinearLayout weekdays) {
    this.rootView = rootView;
    this.alarmCs = alarmCs;
    this.alarmH = alarmH;
    this.alarmK = alarmK;
    this.alarmP = alarmP;
    this.alarmSetButton = alarmSetButton;
    this.alarmSze = alarmSze;
    this.alarmSzo = alarmSzo;
    this.alarmV = alarmV;
    this.backLayout = backLayout;
    this.checkbox = checkbox;
    this.radioTitleName = radioTitleName;
    this.timerPicker = timerPicker;
    this.topBar = topBar;
    this.weekdays = weekdays;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so bind receives the layout's own root rather
    // than the parent; attachToParent true needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns id before searching, so when a lookup returns null the break leaves id
    // set to that view's ID. Lookups run in field order and stop at the first failure.
    missingId: {
      id = R.id.alarm_Cs;
      Button alarmCs = ViewBindings.findChildViewById(rootView, id);
      if (alarmCs == null) {
        break missingId;
      }

      id = R.id.alarm_H;
      Button alarmH = ViewBindings.findChildViewById(rootView, id);
      if (alarmH == null) {
        break missingId;
      }

      id = R.id.alarm_K;
      Button alarmK = ViewBindings.findChildViewById(rootView, id);
      if (alarmK == null) {
        break missingId;
      }

      id = R.id.alarm_P;
      Button alarmP = ViewBindings.findChildViewById(rootView, id);
      if (alarmP == null) {
        break missingId;
      }

      id = R.id.alarmSetButton;
      Button alarmSetButton = ViewBindings.findChildViewById(rootView, id);
      if (alarmSetButton == null) {
        break missingId;
      }

      id = R.id.alarm_Sze;
      Button alarmSze = ViewBindings.findChildViewById(rootView, id);
      if (alarmSze == null) {
        break missingId;
      }

      id = R.id.alarm_Szo;
      Button alarmSzo = ViewBindings.findChildViewById(rootView, id);
      if (alarmSzo == null) {
        break missingId;
      }

      id = R.id.alarm_V;
      Button alarmV = ViewBindings.findChildViewById(rootView, id);
      if (alarmV == null) {
        break missingId;
      }

      // findChildViewById returns the type of the variable it is assigned to, so a view of another
      // type under this ID throws ClassCastException here instead of yielding null.
      id = R.id.backLayout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.radioTitleName;
      TextView radioTitleName = ViewBindings.findChildViewById(rootView, id);
      if (radioTitleName == null) {
        break missingId;
      }

      id = R.id.timerPicker;
      TimePicker timerPicker = ViewBindings.findChildViewById(rootView, id);
      if (timerPicker == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.weekdays;
      LinearLayout weekdays = ViewBindings.findChildViewById(rootView, id);
      if (weekdays == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the root is cast to RelativeLayout here.
      return new ActivityAlarmBinding((RelativeLayout) rootView, alarmCs, alarmH, alarmK, alarmP,
          alarmSetButton, alarmSze, alarmSzo, alarmV, backLayout, checkbox, radioTitleName,
          timerPicker, topBar, weekdays);
    }
    // getResourceName gives a package:type/entry string, e.g. one ending in id/alarm_H if that
    // button was absent, and this string is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
