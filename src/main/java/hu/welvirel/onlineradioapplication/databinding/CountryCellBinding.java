/*
 * Binds the country_cell layout, either by inflating it or by taking a view that is already
 * inflated. It finds the country name text, the flag image and the list state indicator by id and
 * keeps them in final fields next to the LinearLayout root. Both inflate overloads end in bind.
 * bind looks the views up in a fixed order and either builds the object or throws, naming the
 * first id it could not find.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import hu.welvirel.onlineradioapplication.R;

public final class CountryCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final ShapeableImageView flag;

  @NonNull
  public final ImageView listStateIndicator;

  private CountryCellBinding(@NonNull LinearLayout rootView, @NonNull TextView countryName,
      @NonNull ShapeableImageView flag, @NonNull ImageView listStateIndicator) {
    this.rootView = rootView;
    this.countryName = countryName;
    this.flag = flag;
    this.listStateIndicator = listStateIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountryCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params from it. Attaching is done
    // separately below, so when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.country_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountryCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A lookup that returns null breaks out of this block and skips the constructor, while id
    // still holds the failed lookup. For example, if only flag is absent, id is R.id.flag and the
    // message names that entry.
    missingId: {
      id = R.id.country_name;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.flag;
      ShapeableImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.list_state_indicator;
      ImageView listStateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (listStateIndicator == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new CountryCellBinding((LinearLayout) rootView, countryName, flag, listStateIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
