/*
 * Binds the custom_spinner_row layout to its RelativeLayout root and to the settings icon and name
 * views. Both inflate overloads pass through bind, which looks up each child by id and throws a
 * NullPointerException naming the first id it cannot find.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class CustomSpinnerRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final TextView settingsName;

  private CustomSpinnerRowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView settingsIcon, @NonNull TextView settingsName) {
    this.rootView = rootView;
    this.settingsIcon = settingsIcon;
    this.settingsName = settingsName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSpinnerRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSpinnerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only reads parent for layout params. Because addView is called below, a null
    // parent works only when attachToParent is false.
    View root = inflater.inflate(R.layout.custom_spinner_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSpinnerRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The icon is looked up before the name, so when both are absent the error names
    // settings_icon.
    missingId: {
      id = R.id.settings_icon;
      ImageView settingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon == null) {
        break missingId;
      }

      id = R.id.settings_name;
      TextView settingsName = ViewBindings.findChildViewById(rootView, id);
      if (settingsName == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, or this cast throws.
      return new CustomSpinnerRowBinding((RelativeLayout) rootView, settingsIcon, settingsName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
