/*
 * Binds a sign-in layout whose root is a ScrollView. It exposes a logo image, four Buttons, a
 * CheckBox with its text and container, a subtext view and two LinearLayout containers. Both
 * inflate overloads pass the inflated root to bind. Bind resolves eleven children by id, takes the
 * root itself as the scroll view, and throws with the first missing id's resource name if a lookup
 * fails.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hu.welvirel.onlineradioapplication.R;

/**
 * The constructor is private, so bind is the only source of instances, and every field of an
 * instance is non-null.
 */
public final class AuthMethodPickerLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView appLogo;

  /**
   * The same object as rootView. Bind casts the root instead of searching for it, so this field
   * cannot be reported missing.
   */
  @NonNull
  public final ScrollView authScrollView;

  @NonNull
  public final Button emailLoginButton;

  /**
   * The CheckBox and eulaText are separate views with their own ids. The binding does not link
   * them, and each must be present.
   */
  @NonNull
  public final CheckBox eula;

  @NonNull
  public final LinearLayout eulaContainer;

  @NonNull
  public final TextView eulaText;

  @NonNull
  public final Button fbLoginButton;

  @NonNull
  public final Button googleLoginButton;

  @NonNull
  public final LinearLayout lockLayer;

  @NonNull
  public final LinearLayout loginButtonsContainer;

  @NonNull
  public final TextView loginSubtext;

  @NonNull
  public final Button twitterLoginButton;

  /**
   * Takes the views already resolved by bind. Its parameter order matches the order of the lookups
   * there.
   */
  private AuthMethodPickerLayoutBinding(@NonNull ScrollView rootView, @NonNull ImageView appLogo,
      @NonNull ScrollView authScrollView, @NonNull Button emailLoginButton, @NonNull CheckBox eula,
      @NonNull LinearLayout eulaContainer, @NonNull TextView eulaText,
      @NonNull Button fbLoginButton, @NonNull Button googleLoginButton,
      @NonNull LinearLayout lockLayer, @NonNull LinearLayout loginButtonsContainer,
      @NonNull TextView loginSubtext, @NonNull Button twitterLoginButton) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.authScrollView = authScrollView;
    this.emailLoginButton = emailLoginButton;
    this.eula = eula;
    this.eulaContainer = eulaContainer;
    this.eulaText = eulaText;
    this.fbLoginButton = fbLoginButton;
    this.googleLoginButton = googleLoginButton;
    this.lockLayer = lockLayer;
    this.loginButtonsContainer = loginButtonsContainer;
    this.loginSubtext = loginSubtext;
    this.twitterLoginButton = twitterLoginButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthMethodPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it after
   * inflation.
   */
  @NonNull
  public static AuthMethodPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the root take its layout params from the parent
    // without being added to it yet.
    View root = inflater.inflate(R.layout.auth_method_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs eleven lookups with one root cast between the first and second. The first null result
   * ends the sequence.
   */
  @NonNull
  public static AuthMethodPickerLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the block so the exception path can name the id that failed.
    int id;
    missingId: {
      id = R.id.app_logo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      // This cast runs after the app_logo lookup. If the root is not a ScrollView,
      // ClassCastException is thrown here and the remaining lookups never run.
      ScrollView authScrollView = (ScrollView) rootView;

      // The id is updated before each search so that it always refers to the view being searched
      // for.
      id = R.id.email_login_button;
      Button emailLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (emailLoginButton == null) {
        break missingId;
      }

      id = R.id.eula;
      CheckBox eula = ViewBindings.findChildViewById(rootView, id);
      if (eula == null) {
        break missingId;
      }

      id = R.id.eula_container;
      LinearLayout eulaContainer = ViewBindings.findChildViewById(rootView, id);
      if (eulaContainer == null) {
        break missingId;
      }

      id = R.id.eula_text;
      TextView eulaText = ViewBindings.findChildViewById(rootView, id);
      if (eulaText == null) {
        break missingId;
      }

      id = R.id.fb_login_button;
      Button fbLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (fbLoginButton == null) {
        break missingId;
      }

      // Each login button is required. The layout cannot leave one out without binding failing at
      // that id.
      id = R.id.google_login_button;
      Button googleLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (googleLoginButton == null) {
        break missingId;
      }

      id = R.id.lock_layer;
      LinearLayout lockLayer = ViewBindings.findChildViewById(rootView, id);
      if (lockLayer == null) {
        break missingId;
      }

      id = R.id.login_buttons_container;
      LinearLayout loginButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonsContainer == null) {
        break missingId;
      }

      id = R.id.login_subtext;
      TextView loginSubtext = ViewBindings.findChildViewById(rootView, id);
      if (loginSubtext == null) {
        break missingId;
      }

      id = R.id.twitter_login_button;
      Button twitterLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (twitterLoginButton == null) {
        break missingId;
      }

      // Reaching this point means all eleven lookups returned views, and the root was accepted as
      // a ScrollView.
      return new AuthMethodPickerLayoutBinding((ScrollView) rootView, appLogo, authScrollView,
          emailLoginButton, eula, eulaContainer, eulaText, fbLoginButton, googleLoginButton,
          lockLayer, loginButtonsContainer, loginSubtext, twitterLoginButton);
    }
    // For example, if twitter_login_button is missing, ten lookups succeeded, and the message
    // names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
