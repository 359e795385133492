/*
 * Wraps a layout whose only view is a TextView root. The binding makes no child lookups, and
 * getRoot returns that TextView directly.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import hu.welvirel.onlineradioapplication.R;

public final class BufferItemCellBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private BufferItemCellBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static BufferItemCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BufferItemCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.buffer_item_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only checks for null and then casts. A root that is not a TextView throws ClassCastException,
   * not the missing-view exception.
   */
  @NonNull
  public static BufferItemCellBinding bind(@NonNull View rootView) {
    // This check stands in for the per-view checks, since there are no lookups here that could
    // fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BufferItemCellBinding((TextView) rootView);
  }
}
