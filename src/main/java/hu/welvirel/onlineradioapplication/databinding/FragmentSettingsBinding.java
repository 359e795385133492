/*
 * Connects the fragment_settings layout to typed Java fields. inflate builds the view tree from
 * that layout resource and hands its root to bind. bind finds each required child by id and passes
 * them all to a private constructor. Every field is final and non-null once the object exists,
 * because bind throws a NullPointerException naming the first absent id instead of building a
 * partial object. Code may also call bind directly on a view it inflated itself, provided that
 * view is a FrameLayout and contains every required id.
 */
package hu.welvirel.onlineradioapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import de.hdodenhof.circleimageview.CircleImageView;

import hu.welvirel.onlineradioapplication.R;

/**
 * Implements ViewBinding, whose single method is getRoot; the rest of the class is view
 * references, a private constructor and static entry points. The object holds no state beyond
 * these references, and none of them changes after construction.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object that was passed to bind, typed
   * as FrameLayout so callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is final and set once in the constructor from a lookup that bind has
   * already checked for null. Callers can therefore read any of them without null checks for the
   * life of this binding.
   */
  @NonNull
  public final LinearLayout appListFavRadio;

  @NonNull
  public final LinearLayout appNotiAllow;

  @NonNull
  public final CheckBox appNotiAllowCheckbox;

  @NonNull
  public final TextView appNotiAllowText;

  @NonNull
  public final LinearLayout appNotiIgnore;

  @NonNull
  public final LinearLayout appOrderTitle;

  @NonNull
  public final LinearLayout appPrivacyPolicyTitle;

  @NonNull
  public final LinearLayout appSettingsContact;

  @NonNull
  public final LinearLayout appSettingsDatatraffic;

  @NonNull
  public final LinearLayout appSettingsDoze;

  @NonNull
  public final LinearLayout appStartwLastRadio;

  @NonNull
  public final LinearLayout appStationQuality;

  @NonNull
  public final LinearLayout appTermsOfUseTitle;

  @NonNull
  public final LinearLayout appWrongStream;

  @NonNull
  public final CheckBox appWrongStreamBox;

  @NonNull
  public final TextView appWrongStreamText;

  @NonNull
  public final CheckBox applyDuckingCheckbox;

  @NonNull
  public final TextView applyDuckingText;

  @NonNull
  public final LinearLayout backButton;

  @NonNull
  public final TextView backgroundTraffic;

  @NonNull
  public final Spinner bufferSizeSpinner;

  @NonNull
  public final TextView infoGrpText;

  @NonNull
  public final TextView likedSongs;

  @NonNull
  public final LinearLayout loginButton;

  @NonNull
  public final TextView loginButtonText;

  @NonNull
  public final TextView orderRadios;

  /**
   * Declared as CircleImageView, so the layout must use that class or a subclass for
   * profile_image, or the lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final TextView radioGrpTitle;

  @NonNull
  public final LinearLayout radioMenuLayer;

  @NonNull
  public final CheckBox rememberStationQualityCheckbox;

  @NonNull
  public final TextView rememberStationQualityText;

  @NonNull
  public final CheckBox saveFavSelectedStation;

  @NonNull
  public final TextView saveFavSelectedText;

  @NonNull
  public final CheckBox saveLastStation;

  @NonNull
  public final TextView saveLastStationText;

  @NonNull
  public final TextView settingsAlarm;

  @NonNull
  public final LinearLayout settingsAlarmMenu;

  @NonNull
  public final LinearLayout settingsAutoMenu;

  @NonNull
  public final TextView settingsAutoShotd;

  @NonNull
  public final TextView settingsBuffer;

  @NonNull
  public final LinearLayout settingsBufferSetting;

  @NonNull
  public final TextView settingsContact;

  @NonNull
  public final TextView settingsGrpText;

  @NonNull
  public final LinearLayout settingsLoggedIn;

  @NonNull
  public final LinearLayout settingsLoggedOut;

  @NonNull
  public final TextView settingsLyrics;

  @NonNull
  public final LinearLayout settingsLyricsSetting;

  @NonNull
  public final TextView settingsPrivacy;

  /**
   * This ScrollView is a separate view found by the settings_scrollview id; the root FrameLayout
   * is held apart in rootView.
   */
  @NonNull
  public final ScrollView settingsScrollview;

  @NonNull
  public final TextView settingsTerms;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final TextView settingsTraffic;

  @NonNull
  public final TextView settingsVolume;

  @NonNull
  public final LinearLayout settingsVolumeSetting;

  /**
   * Typed as SpinKitView, so, as with profileImage, the view under spin_kit must be that class or
   * a subclass for bind to succeed.
   */
  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final TextView subscribeButton;

  @NonNull
  public final LinearLayout subscribeMenuItem;

  @NonNull
  public final TextView userGrpTitle;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final LinearLayout userPlaylistsCamel;

  /**
   * Private, so instances only come from bind, which runs every null check first; the constructor
   * itself checks nothing and only stores each argument in the field of the same name. Argument
   * order must match the single call in bind. Many neighbouring parameters share a type, such as
   * several LinearLayouts in a row, so swapping two would still compile and quietly bind the wrong
   * views.
   */
  private FragmentSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout appListFavRadio, @NonNull LinearLayout appNotiAllow,
      @NonNull CheckBox appNotiAllowCheckbox, @NonNull TextView appNotiAllowText,
      @NonNull LinearLayout appNotiIgnore, @NonNull LinearLayout appOrderTitle,
      @NonNull LinearLayout appPrivacyPolicyTitle, @NonNull LinearLayout appSettingsContact,
      @NonNull LinearLayout appSettingsDatatraffic, @NonNull LinearLayout appSettingsDoze,
      @NonNull LinearLayout appStartwLastRadio, @NonNull LinearLayout appStationQuality,
      @NonNull LinearLayout appTermsOfUseTitle, @NonNull LinearLayout appWrongStream,
      @NonNull CheckBox appWrongStreamBox, @NonNull TextView appWrongStreamText,
      @NonNull CheckBox applyDuckingCheckbox, @NonNull TextView applyDuckingText,
      @NonNull LinearLayout backButton, @NonNull TextView backgroundTraffic,
      @NonNull Spinner bufferSizeSpinner, @NonNull TextView infoGrpText,
      @NonNull TextView likedSongs, @NonNull LinearLayout loginButton,
      @NonNull TextView loginButtonText, @NonNull TextView orderRadios,
      @NonNull CircleImageView profileImage, @NonNull TextView radioGrpTitle,
      @NonNull LinearLayout radioMenuLayer, @NonNull CheckBox rememberStationQualityCheckbox,
      @NonNull TextView rememberStationQualityText, @NonNull CheckBox saveFavSelectedStation,
      @NonNull TextView saveFavSelectedText, @NonNull CheckBox saveLastStation,
      @NonNull TextView saveLastStationText, @NonNull TextView settingsAlarm,
      @NonNull LinearLayout settingsAlarmMenu, @NonNull LinearLayout settingsAutoMenu,
      @NonNull TextView settingsAutoShotd, @NonNull TextView settingsBuffer,
      @NonNull LinearLayout settingsBufferSetting, @NonNull TextView settingsContact,
      @NonNull TextView settingsGrpText, @NonNull LinearLayout settingsLoggedIn,
      @NonNull LinearLayout settingsLoggedOut, @NonNull TextView settingsLyrics,
      @NonNull LinearLayout settingsLyricsSetting, @NonNull TextView settingsPrivacy,
      @NonNull ScrollView settingsScrollview, @NonNull TextView settingsTerms,
      @NonNull TextView settingsTitle, @NonNull TextView settingsTraffic,
      @NonNull TextView settingsVolume, @NonNull LinearLayout settingsVolumeSetting,
      @NonNull SpinKitView spinKit, @NonNull TextView subscribeButton,
      @NonNull LinearLayout subscribeMenuItem, @NonNull TextView userGrpTitle,
      @NonNull TextView userNameText, @NonNull LinearLayout userPlaylistsCamel) {
    // Nothing depends on the order of these assignments. Because every field is final, these are
    // the only values the fields ever receive.
    this.rootView = rootView;
    this.appListFavRadio = appListFavRadio;
    this.appNotiAllow = appNotiAllow;
    this.appNotiAllowCheckbox = appNotiAllowCheckbox;
    this.appNotiAllowText = appNotiAllowText;
    this.appNotiIgnore = appNotiIgnore;
    this.appOrderTitle = appOrderTitle;
    this.appPrivacyPolicyTitle = appPrivacyPolicyTitle;
    this.appSettingsContact = appSettingsContact;
    this.appSettingsDatatraffic = appSettingsDatatraffic;
    this.appSettingsDoze = appSettingsDoze;
    this.appStartwLastRadio = appStartwLastRadio;
    this.appStationQuality = appStationQuality;
    this.appTermsOfUseTitle = appTermsOfUseTitle;
    this.appWrongStream = appWrongStream;
    this.appWrongStreamBox = appWrongStreamBox;
    this.appWrongStreamText = appWrongStreamText;
    this.applyDuckingCheckbox = applyDuckingCheckbox;
    this.applyDuckingText = applyDuckingText;
    this.backButton = backButton;
    this.backgroundTraffic = backgroundTraffic;
    this.bufferSizeSpinner = bufferSizeSpinner;
    this.infoGrpText = infoGrpText;
    this.likedSongs = likedSongs;
    this.loginButton = loginButton;
    this.loginButtonText = loginButtonText;
    this.orderRadios = orderRadios;
    this.profileImage = profileImage;
    this.radioGrpTitle = radioGrpTitle;
    this.radioMenuLayer = radioMenuLayer;
    this.rememberStationQualityCheckbox = rememberStationQualityCheckbox;
    this.rememberStationQualityText = rememberStationQualityText;
    this.saveFavSelectedStation = saveFavSelectedStation;
    this.saveFavSelectedText = saveFavSelectedText;
    this.saveLastStation = saveLastStation;
    this.saveLastStationText = saveLastStationText;
    this.settingsAlarm = settingsAlarm;
    this.settingsAlarmMenu = settingsAlarmMenu;
    this.settingsAutoMenu = settingsAutoMenu;
    this.settingsAutoShotd = settingsAutoShotd;
    this.settingsBuffer = settingsBuffer;
    this.settingsBufferSetting = settingsBufferSetting;
    this.settingsContact = settingsContact;
    this.settingsGrpText = settingsGrpText;
    this.settingsLoggedIn = settingsLoggedIn;
    this.settingsLoggedOut = settingsLoggedOut;
    this.settingsLyrics = settingsLyrics;
    this.settingsLyricsSetting = settingsLyricsSetting;
    this.settingsPrivacy = settingsPrivacy;
    this.settingsScrollview = settingsScrollview;
    this.settingsTerms = settingsTerms;
    this.settingsTitle = settingsTitle;
    this.settingsTraffic = settingsTraffic;
    this.settingsVolume = settingsVolume;
    this.settingsVolumeSetting = settingsVolumeSetting;
    this.spinKit = spinKit;
    this.subscribeButton = subscribeButton;
    this.subscribeMenuItem = subscribeMenuItem;
    this.userGrpTitle = userGrpTitle;
    this.userNameText = userNameText;
    this.userPlaylistsCamel = userPlaylistsCamel;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout and returns the view given to bind,
   * which is the top of the inflated layout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with parent null and attachToParent false, so the addView branch in the other
   * overload is never taken and the null parent is never dereferenced.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because the branch below
   * calls parent.addView directly and a null parent throws NullPointerException. When
   * attachToParent is false, parent may be null.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true. LayoutInflater
    // then returns the layout's own root instead of parent, which is the view bind must receive
    // and cast to FrameLayout. A non-null parent still supplies the layout params for that root.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Attaching is done by hand after inflation, and bind runs only after addView. A layout with a
    // missing id therefore throws from bind with the root already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the layout root, never parent, whether or not the view was attached.
    return bind(root);
  }

  /**
   * Looks up each required child by id in a fixed order and stops at the first one that is absent,
   * throwing instead of returning. When all are found, it builds the binding from them. rootView
   * must contain every id below and must itself be a FrameLayout because of the cast at the end.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, once control breaks out, it still holds the id
    // of the lookup that failed; the code after the block reads it to build the error message.
    int id;
    // The labelled block acts as a forward jump: each break missingId skips the remaining lookups
    // and the return and lands at the code after the block. The block's only normal exit is the
    // return, so reaching that code always means some lookup returned null.
    missingId: {
      // id is set before each lookup rather than passed inline so that, on a break, it names
      // exactly this view. Example: if app_list_fav_radio is found but app_noti_allow is not, the
      // break at the second check leaves id equal to R.id.app_noti_allow, and the message names
      // that id.
      id = R.id.app_list_fav_radio;
      // findChildViewById returns null when no view carries the id. Its result type is taken from
      // the local variable, so a view of an incompatible class under this id fails here with a
      // ClassCastException rather than a null, and that exception leaves bind unchanged.
      LinearLayout appListFavRadio = ViewBindings.findChildViewById(rootView, id);
      if (appListFavRadio == null) {
        break missingId;
      }

      // Every following step repeats the same set-id, look-up, check pattern. Only the first
      // missing view is reported, so a layout missing several ids needs one run per id to reveal
      // them all.
      id = R.id.app_noti_allow;
      LinearLayout appNotiAllow = ViewBindings.findChildViewById(rootView, id);
      if (appNotiAllow == null) {
        break missingId;
      }

      // A checkbox and its text are looked up under separate ids. Both must exist, and a layout
      // that drops either one fails the whole bind.
      id = R.id.app_noti_allow_checkbox;
      CheckBox appNotiAllowCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (appNotiAllowCheckbox == null) {
        break missingId;
      }

      id = R.id.app_noti_allow_text;
      TextView appNotiAllowText = ViewBindings.findChildViewById(rootView, id);
      if (appNotiAllowText == null) {
        break missingId;
      }

      id = R.id.app_noti_ignore;
      LinearLayout appNotiIgnore = ViewBindings.findChildViewById(rootView, id);
      if (appNotiIgnore == null) {
        break missingId;
      }

      id = R.id.app_order_title;
      LinearLayout appOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (appOrderTitle == null) {
        break missingId;
      }

      id = R.id.app_privacy_policy_title;
      LinearLayout appPrivacyPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (appPrivacyPolicyTitle == null) {
        break missingId;
      }

      id = R.id.app_settings_contact;
      LinearLayout appSettingsContact = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsContact == null) {
        break missingId;
      }

      id = R.id.app_settings_datatraffic;
      LinearLayout appSettingsDatatraffic = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsDatatraffic == null) {
        break missingId;
      }

      id = R.id.app_settings_doze;
      LinearLayout appSettingsDoze = ViewBindings.findChildViewById(rootView, id);
      if (appSettingsDoze == null) {
        break missingId;
      }

      id = R.id.app_startw_last_radio;
      LinearLayout appStartwLastRadio = ViewBindings.findChildViewById(rootView, id);
      if (appStartwLastRadio == null) {
        break missingId;
      }

      id = R.id.app_station_quality;
      LinearLayout appStationQuality = ViewBindings.findChildViewById(rootView, id);
      if (appStationQuality == null) {
        break missingId;
      }

      id = R.id.app_terms_of_use_title;
      LinearLayout appTermsOfUseTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTermsOfUseTitle == null) {
        break missingId;
      }

      id = R.id.app_wrong_stream;
      LinearLayout appWrongStream = ViewBindings.findChildViewById(rootView, id);
      if (appWrongStream == null) {
        break missingId;
      }

      id = R.id.app_wrong_stream_box;
      CheckBox appWrongStreamBox = ViewBindings.findChildViewById(rootView, id);
      if (appWrongStreamBox == null) {
        break missingId;
      }

      id = R.id.app_wrong_stream_text;
      TextView appWrongStreamText = ViewBindings.findChildViewById(rootView, id);
      if (appWrongStreamText == null) {
        break missingId;
      }

      id = R.id.apply_ducking_checkbox;
      CheckBox applyDuckingCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (applyDuckingCheckbox == null) {
        break missingId;
      }

      id = R.id.apply_ducking_text;
      TextView applyDuckingText = ViewBindings.findChildViewById(rootView, id);
      if (applyDuckingText == null) {
        break missingId;
      }

      id = R.id.back_button;
      LinearLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.background_traffic;
      TextView backgroundTraffic = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTraffic == null) {
        break missingId;
      }

      // This id is spelled bufferSizeSpinner in camel case, unlike the underscore ids around it,
      // so the layout must use that exact spelling for the lookup to succeed.
      id = R.id.bufferSizeSpinner;
      Spinner bufferSizeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (bufferSizeSpinner == null) {
        break missingId;
      }

      id = R.id.info_grp_text;
      TextView infoGrpText = ViewBindings.findChildViewById(rootView, id);
      if (infoGrpText == null) {
        break missingId;
      }

      id = R.id.liked_songs;
      TextView likedSongs = ViewBindings.findChildViewById(rootView, id);
      if (likedSongs == null) {
        break missingId;
      }

      id = R.id.login_button;
      LinearLayout loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_button_text;
      TextView loginButtonText = ViewBindings.findChildViewById(rootView, id);
      if (loginButtonText == null) {
        break missingId;
      }

      id = R.id.order_radios;
      TextView orderRadios = ViewBindings.findChildViewById(rootView, id);
      if (orderRadios == null) {
        break missingId;
      }

      id = R.id.profile_image;
      // The local is typed CircleImageView, so the cast check for profile_image happens at this
      // assignment.
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.radio_grp_title;
      TextView radioGrpTitle = ViewBindings.findChildViewById(rootView, id);
      if (radioGrpTitle == null) {
        break missingId;
      }

      id = R.id.radio_menu_layer;
      LinearLayout radioMenuLayer = ViewBindings.findChildViewById(rootView, id);
      if (radioMenuLayer == null) {
        break missingId;
      }

      id = R.id.remember_station_quality_checkbox;
      CheckBox rememberStationQualityCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rememberStationQualityCheckbox == null) {
        break missingId;
      }

      id = R.id.remember_station_quality_text;
      TextView rememberStationQualityText = ViewBindings.findChildViewById(rootView, id);
      if (rememberStationQualityText == null) {
        break missingId;
      }

      id = R.id.save_fav_selected_station;
      CheckBox saveFavSelectedStation = ViewBindings.findChildViewById(rootView, id);
      if (saveFavSelectedStation == null) {
        break missingId;
      }

      id = R.id.save_fav_selected_text;
      TextView saveFavSelectedText = ViewBindings.findChildViewById(rootView, id);
      if (saveFavSelectedText == null) {
        break missingId;
      }

      id = R.id.save_last_station;
      CheckBox saveLastStation = ViewBindings.findChildViewById(rootView, id);
      if (saveLastStation == null) {
        break missingId;
      }

      id = R.id.save_last_station_text;
      TextView saveLastStationText = ViewBindings.findChildViewById(rootView, id);
      if (saveLastStationText == null) {
        break missingId;
      }

      id = R.id.settings_alarm;
      TextView settingsAlarm = ViewBindings.findChildViewById(rootView, id);
      if (settingsAlarm == null) {
        break missingId;
      }

      id = R.id.settings_alarm_menu;
      LinearLayout settingsAlarmMenu = ViewBindings.findChildViewById(rootView, id);
      if (settingsAlarmMenu == null) {
        break missingId;
      }

      id = R.id.settings_auto_menu;
      LinearLayout settingsAutoMenu = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoMenu == null) {
        break missingId;
      }

      id = R.id.settings_auto_shotd;
      TextView settingsAutoShotd = ViewBindings.findChildViewById(rootView, id);
      if (settingsAutoShotd == null) {
        break missingId;
      }

      id = R.id.settings_buffer;
      TextView settingsBuffer = ViewBindings.findChildViewById(rootView, id);
      if (settingsBuffer == null) {
        break missingId;
      }

      id = R.id.settings_buffer_setting;
      LinearLayout settingsBufferSetting = ViewBindings.findChildViewById(rootView, id);
      if (settingsBufferSetting == null) {
        break missingId;
      }

      id = R.id.settings_contact;
      TextView settingsContact = ViewBindings.findChildViewById(rootView, id);
      if (settingsContact == null) {
        break missingId;
      }

      id = R.id.settings_grp_text;
      TextView settingsGrpText = ViewBindings.findChildViewById(rootView, id);
      if (settingsGrpText == null) {
        break missingId;
      }

      id = R.id.settings_logged_in;
      LinearLayout settingsLoggedIn = ViewBindings.findChildViewById(rootView, id);
      if (settingsLoggedIn == null) {
        break missingId;
      }

      id = R.id.settings_logged_out;
      LinearLayout settingsLoggedOut = ViewBindings.findChildViewById(rootView, id);
      if (settingsLoggedOut == null) {
        break missingId;
      }

      id = R.id.settings_lyrics;
      TextView settingsLyrics = ViewBindings.findChildViewById(rootView, id);
      if (settingsLyrics == null) {
        break missingId;
      }

      id = R.id.settings_lyrics_setting;
      LinearLayout settingsLyricsSetting = ViewBindings.findChildViewById(rootView, id);
      if (settingsLyricsSetting == null) {
        break missingId;
      }

      id = R.id.settings_privacy;
      TextView settingsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacy == null) {
        break missingId;
      }

      id = R.id.settings_scrollview;
      // Found like the other children, by id under rootView, and typed ScrollView, so a view of
      // another class under settings_scrollview throws a ClassCastException here.
      ScrollView settingsScrollview = ViewBindings.findChildViewById(rootView, id);
      if (settingsScrollview == null) {
        break missingId;
      }

      id = R.id.settings_terms;
      TextView settingsTerms = ViewBindings.findChildViewById(rootView, id);
      if (settingsTerms == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.settings_traffic;
      TextView settingsTraffic = ViewBindings.findChildViewById(rootView, id);
      if (settingsTraffic == null) {
        break missingId;
      }

      id = R.id.settings_volume;
      TextView settingsVolume = ViewBindings.findChildViewById(rootView, id);
      if (settingsVolume == null) {
        break missingId;
      }

      id = R.id.settings_volume_setting;
      LinearLayout settingsVolumeSetting = ViewBindings.findChildViewById(rootView, id);
      if (settingsVolumeSetting == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      // The SpinKitView lookup follows the same null check as the platform widgets; a missing
      // spin_kit id breaks out like any other.
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.subscribe_button;
      TextView subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.subscribe_menu_item;
      LinearLayout subscribeMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (subscribeMenuItem == null) {
        break missingId;
      }

      id = R.id.user_grp_title;
      TextView userGrpTitle = ViewBindings.findChildViewById(rootView, id);
      if (userGrpTitle == null) {
        break missingId;
      }

      id = R.id.user_name_text;
      TextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      // Last required lookup. Only once it succeeds does control reach the return below, with
      // every local non-null.
      id = R.id.user_playlists_camel;
      LinearLayout userPlaylistsCamel = ViewBindings.findChildViewById(rootView, id);
      if (userPlaylistsCamel == null) {
        break missingId;
      }

      // The cast assumes rootView is a FrameLayout; any other root type throws a
      // ClassCastException here, after all lookups have already passed. The arguments must stay in
      // the constructor's parameter order.
      return new FragmentSettingsBinding((FrameLayout) rootView, appListFavRadio, appNotiAllow,
          appNotiAllowCheckbox, appNotiAllowText, appNotiIgnore, appOrderTitle,
          appPrivacyPolicyTitle, appSettingsContact, appSettingsDatatraffic, appSettingsDoze,
          appStartwLastRadio, appStationQuality, appTermsOfUseTitle, appWrongStream,
          appWrongStreamBox, appWrongStreamText, applyDuckingCheckbox, applyDuckingText,
          backButton, backgroundTraffic, bufferSizeSpinner, infoGrpText, likedSongs, loginButton,
          loginButtonText, orderRadios, profileImage, radioGrpTitle, radioMenuLayer,
          rememberStationQualityCheckbox, rememberStationQualityText, saveFavSelectedStation,
          saveFavSelectedText, saveLastStation, saveLastStationText, settingsAlarm,
          settingsAlarmMenu, settingsAutoMenu, settingsAutoShotd, settingsBuffer,
          settingsBufferSetting, settingsContact, settingsGrpText, settingsLoggedIn,
          settingsLoggedOut, settingsLyrics, settingsLyricsSetting, settingsPrivacy,
          settingsScrollview, settingsTerms, settingsTitle, settingsTraffic, settingsVolume,
          settingsVolumeSetting, spinKit, subscribeButton, subscribeMenuItem, userGrpTitle,
          userNameText, userPlaylistsCamel);
    }
    // Turns the failing id back into its full resource name for the message. For example, it gives
    // "hu.welvirel.onlineradioapplication:id/back_button" when the back_button lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception rather than returning null keeps the @NonNull contract of bind and
    // of both inflate overloads, so callers never receive a partial or null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
