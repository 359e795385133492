/*
 * Binds a layout with a ConstraintLayout root to typed fields for an image and a text view. Both
 * inflate overloads pass the inflated root to bind, which looks up the two children by id. If
 * either is absent, bind throws with the missing view's resource name.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Points to the same object as rootView, because the root view itself is bound to this field and
   * is not searched for.
   */
  @NonNull
  public final ConstraintLayout activitySplash;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView versionName;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activitySplash, @NonNull ImageView logoImage,
      @NonNull TextView versionName) {
    this.rootView = rootView;
    this.activitySplash = activitySplash;
    this.logoImage = logoImage;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows the parent's layout params here. Attaching happens below, and it
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * At most two lookups can fail here; the root is taken as given.
   */
  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than searched for, so this entry can never be the missing one. A
      // root of any other type throws ClassCastException at this cast.
      ConstraintLayout activitySplash = (ConstraintLayout) rootView;

      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.versionName;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, activitySplash, logoImage,
          versionName);
    }
    // id holds the id of logoImage or of versionName, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
