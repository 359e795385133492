/*
 * Binds the dialog_box_subscription_radios layout: a LinearLayout root with a RadioGroup, a
 * one-month RadioButton, a one-year RadioButton and a privacy text. bind finds the four children
 * by id in this order: month, year, privacy text, group. It then builds the binding, or throws a
 * NullPointerException with the resource name of the first id it failed to find.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class DialogBoxSubscriptionRadiosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton oneMonthSubscription;

  @NonNull
  public final RadioButton oneYearSubscription;

  @NonNull
  public final TextView privacyText;

  /**
   * The group is kept as its own field next to the two buttons. This object stores no checked
   * state, only references to the views.
   */
  @NonNull
  public final RadioGroup subscriptionRadios;

  private DialogBoxSubscriptionRadiosBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton oneMonthSubscription, @NonNull RadioButton oneYearSubscription,
      @NonNull TextView privacyText, @NonNull RadioGroup subscriptionRadios) {
    this.rootView = rootView;
    this.oneMonthSubscription = oneMonthSubscription;
    this.oneYearSubscription = oneYearSubscription;
    this.privacyText = privacyText;
    this.subscriptionRadios = subscriptionRadios;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBoxSubscriptionRadiosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBoxSubscriptionRadiosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is fine only while attachToParent is false, because addView is called on
    // parent otherwise.
    View root = inflater.inflate(R.layout.dialog_box_subscription_radios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBoxSubscriptionRadiosBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // For example, a layout with the group but no privacyText passes the two button checks, then
    // breaks with id set to R.id.privacyText.
    missingId: {
      id = R.id.one_month_subscription;
      RadioButton oneMonthSubscription = ViewBindings.findChildViewById(rootView, id);
      if (oneMonthSubscription == null) {
        break missingId;
      }

      id = R.id.one_year_subscription;
      RadioButton oneYearSubscription = ViewBindings.findChildViewById(rootView, id);
      if (oneYearSubscription == null) {
        break missingId;
      }

      id = R.id.privacyText;
      TextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      id = R.id.subscription_radios;
      RadioGroup subscriptionRadios = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionRadios == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogBoxSubscriptionRadiosBinding((LinearLayout) rootView, oneMonthSubscription,
          oneYearSubscription, privacyText, subscriptionRadios);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
