/*
 * bind() looks up nine child views of the given root in a fixed order and, if all are found,
 * passes them with the root to the private constructor. The first lookup that returns null ends
 * the search, and its id's resource name goes into a NullPointerException. Every field is final
 * and non-null after construction, and getRoot returns the root LinearLayout that the fields hang
 * under.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import hu.welvirel.onlineradioapplication.R;

/**
 * Binding for fragment_profile. The two subscription texts sit inside profileSubContainer, which is
 * hidden as a whole when there is no subscription.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backButton;

  @NonNull
  public final TextView profileEmail;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final TextView profileInfoTitle;

  @NonNull
  public final Button profileLogout;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final LinearLayout profileSubContainer;

  @NonNull
  public final TextView profileSubscriptionDescription;

  @NonNull
  public final TextView profileSubscriptionExpiration;

  /**
   * Private: instances come only from bind, which guarantees every argument is non-null.
   */
  private FragmentProfileBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout backButton,
      @NonNull TextView profileEmail, @NonNull CircleImageView profileImage,
      @NonNull TextView profileInfoTitle, @NonNull Button profileLogout,
      @NonNull TextView profileName, @NonNull LinearLayout profileSubContainer,
      @NonNull TextView profileSubscriptionDescription,
      @NonNull TextView profileSubscriptionExpiration) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.profileEmail = profileEmail;
    this.profileImage = profileImage;
    this.profileInfoTitle = profileInfoTitle;
    this.profileLogout = profileLogout;
    this.profileName = profileName;
    this.profileSubContainer = profileSubContainer;
    this.profileSubscriptionDescription = profileSubscriptionDescription;
    this.profileSubscriptionExpiration = profileSubscriptionExpiration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break from any check skips the return and lands on the throw below, with id still holding
    // the lookup that failed.
    missingId: {
      // Lookups run in this order, so when several views are absent, only the first one is named.
      id = R.id.back_button;
      LinearLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.profileEmail;
      TextView profileEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileEmail == null) {
        break missingId;
      }

      id = R.id.profileImage;
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profileInfoTitle;
      TextView profileInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileInfoTitle == null) {
        break missingId;
      }

      id = R.id.profileLogout;
      Button profileLogout = ViewBindings.findChildViewById(rootView, id);
      if (profileLogout == null) {
        break missingId;
      }

      id = R.id.profileName;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profileSubContainer;
      LinearLayout profileSubContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileSubContainer == null) {
        break missingId;
      }

      id = R.id.profileSubscriptionDescription;
      TextView profileSubscriptionDescription = ViewBindings.findChildViewById(rootView, id);
      if (profileSubscriptionDescription == null) {
        break missingId;
      }

      id = R.id.profileSubscriptionExpiration;
      TextView profileSubscriptionExpiration = ViewBindings.findChildViewById(rootView, id);
      if (profileSubscriptionExpiration == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentProfileBinding((LinearLayout) rootView, backButton, profileEmail,
          profileImage, profileInfoTitle, profileLogout, profileName, profileSubContainer,
          profileSubscriptionDescription, profileSubscriptionExpiration);
    }
    // getResourceName gives the full "package:id/name" form, which makes the message point to the
    // exact id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails loudly here instead of leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
