/*
 * Builds the settings screen and handles its rows. Rows persist switches to the "settings"
 * preferences, open other activities, system settings or a payment layer, and run the FirebaseUI
 * sign-in flow. onViewCreated binds the view and may schedule a scroll-and-flash highlight of one
 * row. init, which must run after the binding and the manager fields exist, labels and wires every
 * row. A successful sign-in collects a token and installation id and sends profile, favourites and
 * preferences to the server through networkManager. The reply refreshes the logged-in header.
 * onDestroyView drops the binding and the sign-in launcher, and the async callbacks check for that
 * before touching views.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.android.gms.common.util.DeviceProperties;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.AlarmActivity_;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.TimerActivity_;
import hu.welvirel.onlineradioapplication.activity.VolumeActivity_;
import hu.welvirel.onlineradioapplication.databinding.FragmentSettingsBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.AuthBody;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.service.PowerSaverHelper;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.CustomAuthMethodPicker;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsFragment extends Fragment {

    /**
     * Nothing in this class assigns the manager fields; each must hold an instance before init or
     * any click handler runs, since they are dereferenced without null checks.
     */
    public FirebaseManager firebaseManager;
    NetworkManager networkManager;
    RadioManager radioManager;
    PlayerManager playerManager;
    /**
     * Keys into the "settings" SharedPreferences file; they are public so other classes can read
     * the same values.
     */
    static public String SETTINGS_SAVE_FAV_SELECTED_KEY = "app_list_fav_station";
    static public String SETTINGS_STATION_QUALITY_KEY = "app_station_quality";
    static public String SETTINGS_APPLY_DUCKING_KEY = "app_ignore_ducking";
    static public String LAST_BUFFER_KEY = "app_last_buffer_size";
    static public String SETTINGS_LOAD_LAST_RADIO_KEY = "app_load_last_station";
    /**
     * Request code passed to ActivityCompat.requestPermissions for the notification permission and
     * tested again in onActivityResult.
     */
    static public int REQUEST_NOTIFICATION_PERMISSION = 642;


    /**
     * Byte baseline subtracted in settingsTrafficClicked; it starts at zero, so the figure shown
     * is the device's total traffic as reported by TrafficStats.
     */
    private long startedDatatraffic = 0;


    /**
     * Spinner position of the chosen buffer entry (0 to 9), mirrored in LAST_BUFFER_KEY; the
     * listener compares against it so re-selecting the same entry writes nothing.
     */
    int selectedBuffer = 0;
    /**
     * Becomes true at the end of initBufferSpinner.
     */
    boolean initialized = false;

    /**
     * Handle to the "settings" file, opened in init; methods that read it must run after init.
     */
    SharedPreferences preferences;
    /**
     * Launcher for the FirebaseUI sign-in activity; set in init, cleared in onDestroyView.
     */
    private ActivityResultLauncher<Intent> signInLauncher;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding is created here, so init must not be called before this point.
        binding = FragmentSettingsBinding.bind(view);
        // getArguments() is assumed non-null here and in init. The optional "menuHighLight"
        // argument names a row to scroll to and flash once the first layout pass has given views
        // their positions.
        if(getArguments().getString("menuHighLight") != null){
            binding.settingsScrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // The listener removes itself first so that later layout passes do not scroll
                    // and flash the row again. The observer is fetched anew: one taken before the
                    // view was attached is dead by now.
                    binding.settingsScrollview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    handleMenuHighlight(getArguments().getString("menuHighLight"));

                }
            });
        }
    }

    /**
     * Non-null only between onViewCreated and onDestroyView; posted runnables and animator
     * callbacks test it for null before touching views.
     */
    FragmentSettingsBinding binding;

    /**
     * Precondition: onViewCreated has bound the views and the manager fields are set. init
     * localizes every label, loads switch states from preferences, and attaches all click and
     * change listeners.
     */
    public void init() {

        // MODE_PRIVATE file named "settings"; it holds the switch keys and the buffer index used
        // below.
        preferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Registered on the host activity's registry under a fixed key rather than through the
        // fragment, which requires the host to be an AppCompatActivity. onDestroyView unregisters
        // it so that init can register again later.
        signInLauncher = ((AppCompatActivity)getActivity()).getActivityResultRegistry().register(
                "lol", new FirebaseAuthUIActivityResultContract(),
                this::onSignInResult
        );


        // The "extraMenu" flag shows the radio-specific group and also picks the screen title key
        // below.
        if(getArguments().getBoolean("extraMenu")){
            binding.radioMenuLayer.setVisibility(View.VISIBLE);
        }


        // An app config value of 0 for login hides both entry points that lead to signInToApp.
        if(networkManager.getAppConfigFromCache().getAppLogin() == 0){
            binding.loginButton.setVisibility(View.GONE);
            binding.userPlaylistsCamel.setVisibility(View.GONE);
        }



        // Title comes from the radio settings key in extra-menu mode, otherwise from the general
        // menu key.
        binding.settingsTitle.setText(networkManager.getLocalized(getArguments().getBoolean("extraMenu") ? "app-menu-rsettings" : "app-menu"));

        binding.radioGrpTitle.setText(networkManager.getLocalized("app-menu-rsettings"));
        binding.settingsVolume.setText(networkManager.getLocalized("app-volume-settings"));
        binding.settingsAlarm.setText(networkManager.getLocalized("app-alarm-title"));
        binding.settingsAutoShotd.setText(networkManager.getLocalized("app-timer-title"));
        binding.settingsLyrics.setText(networkManager.getLocalized("app-lyrics-title"));
        binding.likedSongs.setText(networkManager.getLocalized("user-playlists-camel"));
        binding.settingsBuffer.setText(networkManager.getLocalized("app-buffer-size"));
        binding.appWrongStreamText.setText(networkManager.getLocalized("app-wrong-stream-title"));
        binding.orderRadios.setText(networkManager.getLocalized("app-order_title"));


        binding.subscribeButton.setText(networkManager.getLocalized("app-settings-subscription"));
        binding.backgroundTraffic.setText(networkManager.getLocalized("app-settings-doze"));
        binding.settingsContact.setText(networkManager.getLocalized("app-settings-contact"));
        binding.userGrpTitle.setText(networkManager.getLocalized("app-menu-user"));
        binding.settingsGrpText.setText(networkManager.getLocalized("app-menu-settings"));
        binding.infoGrpText.setText(networkManager.getLocalized("app-menu-info"));
        binding.settingsTraffic.setText(networkManager.getLocalized("app-settings-datatraffic"));
        binding.settingsTerms.setText(networkManager.getLocalized("app-terms-of-use-title"));


        binding.settingsPrivacy.setText(networkManager.getLocalized("app-privacy-policy-title"));
        binding.saveLastStationText.setText(networkManager.getLocalized("app-startw-last-radio"));
        binding.applyDuckingText.setText(networkManager.getLocalized("app-noti-ignore"));
        binding.appNotiAllowText.setText(networkManager.getLocalized("app-notification-allow"));


        // The row toggles the switch; the switch's own listener below does the saving, so a row
        // tap and a direct tap take the same path.
        binding.appStartwLastRadio.setOnClickListener(v -> binding.saveLastStation.setChecked(!binding.saveLastStation.isChecked()));

        // Defaults to true when the key was never written.
        binding.saveLastStation.setChecked(preferences.getBoolean(SETTINGS_LOAD_LAST_RADIO_KEY, true));

        // Each change is stored locally and, for a signed-in user, pushed to the server as
        // "load-last".
        binding.saveLastStation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.edit().putBoolean(SETTINGS_LOAD_LAST_RADIO_KEY, isChecked).apply();
            saveSetting("load-last", isChecked);
        });


        binding.appWrongStreamText.setText(networkManager.getLocalized("app-wrong-stream-title"));
        // The wrong-stream switch is wired only when a station is playing; with none, it keeps its
        // layout state and has no listener.
        if(radioManager.getActualStation() != null) {
            // Checked means the station's fav key is absent from the ignored list.
            binding.appWrongStreamBox.setChecked(!isStationIgnored(radioManager.getActualStation().getFavKey()));
            // The listener ignores isChecked and toggles list membership, so each flip adds or
            // removes the key once. Example: the list is empty and the switch is checked;
            // unchecking adds the key, and checking again removes it.
            binding.appWrongStreamBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                saveIgnoredStationForStationChange(radioManager.getActualStation().getFavKey());
            });
        }



        binding.saveFavSelectedText.setText(networkManager.getLocalized("app-list-fav-radio"));
        // Defaults to false; the row click below only flips it for users allowed into the
        // restricted area.
        binding.saveFavSelectedStation.setChecked(preferences.getBoolean(SETTINGS_SAVE_FAV_SELECTED_KEY, false));
        binding.saveFavSelectedStation.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.edit().putBoolean(SETTINGS_SAVE_FAV_SELECTED_KEY, isChecked).apply();
            saveSetting("fav-on", isChecked);
        });
        // On TV devices this row only shows the not-supported dialog; elsewhere favListPressed
        // applies the subscription check.
        binding.appListFavRadio.setOnClickListener(v -> {
            if(DeviceProperties.isTv(getContext())) {
                DialogBoxService.getInstance().showDialog(getActivity(),
                        networkManager.getLocalized("app-not-supported-title"),
                        networkManager.getLocalized("app-not-supported-desc"),
                        networkManager.getLocalized("app-ok"), 0, null);
            }else {
                favListPressed();
            }
        });




        binding.rememberStationQualityText.setText(networkManager.getLocalized("app-station-quality"));
        // Same pattern as the favourite switch: default false, stored locally and synced as
        // "squality-on".
        binding.rememberStationQualityCheckbox.setChecked(preferences.getBoolean(SETTINGS_STATION_QUALITY_KEY, false));
        binding.rememberStationQualityCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.edit().putBoolean(SETTINGS_STATION_QUALITY_KEY, isChecked).apply();
            saveSetting("squality-on", isChecked);
        });





        // The row goes through a subscription check instead of toggling the switch directly.
        binding.appStationQuality.setOnClickListener(v -> {
            rememberStationQualityPressed();
        });





        // On TV the battery-optimization flow is replaced by the not-supported dialog.
        binding.appSettingsDoze.setOnClickListener(v -> {
            if(DeviceProperties.isTv(getContext())) {
                DialogBoxService.getInstance().showDialog(getActivity(),
                        networkManager.getLocalized("app-not-supported-title"),
                        networkManager.getLocalized("app-not-supported-desc"),
                        networkManager.getLocalized("app-ok"), 0, null);
            }else {
                handleBackgroundTraffic();
            }
        });
        binding.appPrivacyPolicyTitle.setOnClickListener(v -> {
            openBrowserTab(networkManager.getAppConfigFromCache().getPrivacyPolicy());
        });
        binding.appTermsOfUseTitle.setOnClickListener(v -> {
            openBrowserTab(networkManager.getAppConfigFromCache().getTermsOfUse());
        });



        // Defaults to true.
        binding.applyDuckingCheckbox.setChecked(preferences.getBoolean(SETTINGS_APPLY_DUCKING_KEY, true));
        // Unlike the other switches this one is only stored locally; no saveSetting call is made.
        binding.applyDuckingCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferences.edit().putBoolean(SETTINGS_APPLY_DUCKING_KEY, isChecked).apply();
        });



        binding.appNotiIgnore.setOnClickListener(v -> {
            ignoreDuckingPressed();
        });


        // The box reflects the current POST_NOTIFICATIONS grant rather than a stored value;
        // onResume recomputes it.
        binding.appNotiAllowCheckbox.setChecked(false);


        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            binding.appNotiAllowCheckbox.setChecked(true);
        }

        // The box's current state is passed in, and handleNotificationCheck uses it to decide
        // between a new permission request and the settings page.
        binding.appNotiAllow.setOnClickListener(v-> {
            if(DeviceProperties.isTv(getContext())) {
                DialogBoxService.getInstance().showDialog(getActivity(),
                        networkManager.getLocalized("app-not-supported-title"),
                        networkManager.getLocalized("app-not-supported-desc"),
                        networkManager.getLocalized("app-ok"), 0, null);
            }else {
                handleNotificationCheck(binding.appNotiAllowCheckbox.isChecked());
            }
        });

        // Volume, alarm, timer and notification rows all show the same not-supported dialog on TV;
        // openAlarm and openTimer repeat that check internally.
        binding.settingsVolumeSetting.setOnClickListener(v-> {
            if(DeviceProperties.isTv(getContext())) {
                DialogBoxService.getInstance().showDialog(getActivity(),
                        networkManager.getLocalized("app-not-supported-title"),
                        networkManager.getLocalized("app-not-supported-desc"),
                        networkManager.getLocalized("app-ok"), 0, null);
            }else {
                openVolume();
            }
        });

        binding.settingsAlarmMenu.setOnClickListener(v-> {
            openAlarm();
        });

        binding.settingsLyricsSetting.setOnClickListener(v-> {
            openLyrics();
        });



        binding.settingsAutoMenu.setOnClickListener(v-> {
            openTimer();
        });
        binding.settingsContact.setOnClickListener(v -> settingsContactClicked());

        binding.loginButtonText.setText(networkManager.getLocalized("app-user-login"));

        // Delegates to the activity's back handling, so leaving the screen is up to the host.
        binding.backButton.setOnClickListener(v -> getActivity().onBackPressed());



        binding.appSettingsDatatraffic.setOnClickListener(v -> settingsTrafficClicked());
        binding.subscribeMenuItem.setOnClickListener(v -> onSubscribeClicked());
        binding.loginButton.setOnClickListener(v -> signInToApp());
        binding.userPlaylistsCamel.setOnClickListener(v -> onUserPlaylistClicked());
        binding.appOrderTitle.setOnClickListener(v -> onOrderRadiosClicked());

        // Runs after preferences is set, because the spinner reads its stored index from it.
        initBufferSpinner();



        // Shows the logged-in or logged-out header for the current Firebase user.
        updateViews();
    }
    
    
    
    /**
     * Builds ten labels, binds them to the buffer spinner, restores the saved position and
     * persists each new selection.
     */
    public void initBufferSpinner(){

        String translations = networkManager.getLocalized("app-timer-sec");

        List<String> spinList = new ArrayList<>();
        // Entry labels are 1-based while positions are 0-based: position 0 reads "1 " plus the
        // localized unit and position 9 reads "10 " plus the unit.
        for(int i = 1; i <= 10; i++){
            spinList.add( i + " " + translations);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.buffer_item_cell, spinList);
        // Defaults to position 0. A stored index above 9 would fall outside the ten entries.
        this.selectedBuffer = preferences.getInt(LAST_BUFFER_KEY, 0);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.bufferSizeSpinner.setAdapter(adapter);
        // setSelection runs before the listener is attached. When the spinner does report the
        // initial position, it equals selectedBuffer, so the check below skips it and nothing is
        // written.
        binding.bufferSizeSpinner.setSelection(selectedBuffer);
        binding.bufferSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Acts only on a real change. Example: stored 2, user picks 4; selectedBuffer
                // becomes 4, the preference is written and the player is told.
                if (selectedBuffer != position) {
                    selectedBuffer = position;
                    preferences.edit().putInt(LAST_BUFFER_KEY, selectedBuffer).apply();
                    // The player receives the 0-based position, not the number of seconds in the
                    // label.
                    playerManager.setBufferSize(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        initialized = true;
    }
    

    /**
     * Resets the notification box after returning from the system settings or a permission prompt,
     * where the grant may have changed.
     */
    @Override
    public void onResume() {
        super.onResume();

        binding.appNotiAllowCheckbox.setChecked(false);


        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            binding.appNotiAllowCheckbox.setChecked(true);
        }
    }

    /**
     * menu is a row name with dashes that maps to a view id with underscores. The method schedules
     * a scroll to that row and flashes a translucent background on it.
     */
    private void handleMenuHighlight(String menu){
        // Example: "app-noti-ignore" becomes the id name "app_noti_ignore" in the app's package.
        // An unknown name yields 0, which matches no view.
        final int id = getResources().getIdentifier(menu.replace("-", "_"), "id", getContext().getPackageName());

        View v = binding.getRoot().findViewById(id);

        // Unknown or absent rows only log and return, with no scroll and no flash.
        if(v == null){
            Log.d("SETTINGSANIM", "NULL VIEW " + menu);
            return;
        }

        // Posted to the scroll view so the offsets are read on a later pass of the message queue.
        binding.settingsScrollview.post(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time this runs.
                if (binding == null) return;

                // View.getTop is relative to the parent, so the loop below adds each ancestor's
                // top until it reaches the ScrollView's direct child. Example: a row at 40 inside
                // a group at 300 scrolls to 340.
                View view = binding.getRoot().findViewById(id);
                int scrollY = view.getTop();

                // Assumes the row is inside the ScrollView; otherwise the walk would go past it.
                while (!(view.getParent() instanceof ScrollView)){
                    view = (View) view.getParent();
                    scrollY += view.getTop();
                }

                Log.d("SETTINGSANIM", binding.getRoot().findViewById(id).getX() +"  " +binding.getRoot().findViewById(id).getY() +" BOTTTOM : " +binding.getRoot().findViewById(id).getBottom());
                binding.settingsScrollview.smoothScrollTo(0, scrollY);
            }
        });


        // The background drawable is replaced before the animator is built, so the animator
        // targets this new drawable.
        v.setBackgroundResource(R.drawable.blured_background);

        // Alpha runs from 50 down to 0 on the 0–255 drawable scale, so the flash is faint.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofInt("alpha", 50, 0);
        ObjectAnimator a1 = ObjectAnimator.ofPropertyValuesHolder(binding.getRoot().findViewById(id).getBackground(), p1);

        a1.setDuration(250);
        a1.setRepeatMode(ValueAnimator.REVERSE);
        // With REVERSE and 4 repeats the animator runs 5 times: 50→0, 0→50, 50→0, 0→50, 50→0. That
        // is 1250 ms in total, ending at 0.
        a1.setRepeatCount(4);
        // The alpha is also set by hand on each frame, so the drawable updates even if the
        // animator's property setter does not reach it.
        // The animation may outlive the view; it then has nothing left to change.
        a1.addUpdateListener(animation -> {
            if (binding != null) binding.getRoot().findViewById(id).getBackground().setAlpha((int) animation.getAnimatedValue());
        });
        a1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (binding == null) return;
                // After the blinks the row background becomes the transparent colour instead of
                // staying on the drawable.
                binding.getRoot().findViewById(id).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        });
        a1.start();


    }

    /**
     * Assumes the host is MainActivity_ and forwards the extra-menu flag to its list fragment's
     * ordering action.
     */
    public void onOrderRadiosClicked(){

        ((MainActivity_) getActivity()).getListFragment().orderPressed(getArguments().getBoolean("extraMenu"));
    }

    /**
     * Users allowed into the restricted area toggle the switch, which saves through its listener.
     * Everyone else gets the payment layer, with spinKit passed as its progress view.
     */
    private void favListPressed(){

        Bundle bundle = new Bundle();

        if(BillingFactory.getInstance(getActivity()).allowRestrictedArea()){
            binding.saveFavSelectedStation.setChecked(!binding.saveFavSelectedStation.isChecked());

            bundle.putString("is_subscribed", "1");
        }else {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), networkManager.getLocalized("app-list-fav-radio"), binding.spinKit);
            bundle.putString("is_subscribed", "0");
        }


        // Logged in both cases; is_subscribed is "1" or "0" depending on which branch ran.
        firebaseManager.logEvent("fav_list_pressed", bundle);
    }

    /**
     * Same subscription gate as favListPressed, applied to the station-quality switch.
     */
    private void rememberStationQualityPressed(){

        Bundle bundle = new Bundle();

        if(BillingFactory.getInstance(getActivity()).allowRestrictedArea()){
            binding.rememberStationQualityCheckbox.setChecked(!binding.rememberStationQualityCheckbox.isChecked());

           bundle.putString("is_subscribed", "1");
        }else {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), networkManager.getLocalized("app-station-quality"), binding.spinKit);
            bundle.putString("is_subscribed", "0");
        }

        firebaseManager.logEvent("remember_station_pressed", bundle);
    }

    /**
     * Single entry point for the battery-optimization row; the outcome is reported through
     * batteryPermissionEnd.
     */
    private void handleBackgroundTraffic(){

        getBatteryPermission(getActivity());
    }



    /**
     * Opens the URL with ACTION_VIEW, so whichever app handles the scheme receives it.
     */
    private void openBrowserTab(String url){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Request code 934 has no branch in onActivityResult here, so the result is ignored.
     */
    private void openVolume(){
        startActivityForResult(new Intent(getActivity(), VolumeActivity_.class), 934);
    }

    private void openAlarm(){
        if(DeviceProperties.isTv(getContext())) {
            DialogBoxService.getInstance().showDialog(getActivity(),
                    networkManager.getLocalized("app-not-supported-title"),
                    networkManager.getLocalized("app-not-supported-desc"),
                    networkManager.getLocalized("app-ok"), 0, null);
        }else {
            // Uses the request code defined by RadioPlayerFragment; this fragment's
            // onActivityResult has no branch for it.
            startActivityForResult(new Intent(getActivity(), AlarmActivity_.class), RadioPlayerFragment.ALARM_ACTIVITY_CODE);
        }
    }

    private void openTimer(){
        if(DeviceProperties.isTv(getContext())) {
            DialogBoxService.getInstance().showDialog(getActivity(),
                    networkManager.getLocalized("app-not-supported-title"),
                    networkManager.getLocalized("app-not-supported-desc"),
                    networkManager.getLocalized("app-ok"), 0, null);
        }else {
            // Shares request code 934 with the volume screen.
            startActivityForResult(new Intent(getActivity(), TimerActivity_.class), 934);
        }
    }

    /**
     * Assumes the host is MainActivity_; the lyrics action is run by its now-playing fragment.
     */
    private void openLyrics(){
        ((MainActivity_) getActivity()).getNowPlayingFragment().lyricsPressed();
    }

    /**
     * Toggling the ducking switch saves the new state through its listener. The analytics event is
     * then sent with the state after the toggle.
     */
    private void ignoreDuckingPressed(){

        if(DeviceProperties.isTv(getContext())) {
            DialogBoxService.getInstance().showDialog(getActivity(),
                    networkManager.getLocalized("app-not-supported-title"),
                    networkManager.getLocalized("app-not-supported-desc"),
                    networkManager.getLocalized("app-ok"), 0, null);
        }else {
            binding.applyDuckingCheckbox.setChecked(!binding.applyDuckingCheckbox.isChecked());
            Bundle bundle = new Bundle();
            bundle.putString("ducking_selected", (binding.applyDuckingCheckbox.isChecked() ? "1" : "0"));

            firebaseManager.logEvent("ignore_ducking_pressed", bundle);
        }

    }

    /**
     * With the package named com.facebook.orca installed, a web link is opened. Otherwise an email
     * to info@ plus the apphost string is composed. Any exception ends in a dialog showing that
     * address.
     */
    public void settingsContactClicked() {

        try {
            if(messengerInstalled()){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/myradioonline.it")));
                return;
            }

            String version = "";
            String versionCode = "";
            try {
                // A lookup failure leaves both strings empty, so the subject ends in " - App -".
                PackageInfo pInfo = getActivity().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                version = pInfo.versionName;
                versionCode = String.valueOf(pInfo.versionCode);
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            // If no app can handle the intent, the address is shown instead.
            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:info@" + getString(R.string.apphost)));
            // Subject is the localized contact label followed by " - App versionName-versionCode".
            intent.putExtra(Intent.EXTRA_SUBJECT, networkManager.getLocalized("app-settings-contact") + " - App " + version + "-" + versionCode);

            startActivity(intent);
        } catch (Exception e) {
            DialogBoxService.getInstance().showDialog(getActivity(), networkManager.getLocalized("app-settings-contact"),
                    "info@" + getString(R.string.apphost), networkManager.getLocalized("app-ok"), 0, null);
        }

    }


    /**
     * Reads total received and sent bytes from TrafficStats, subtracts the baseline and shows the
     * difference in whole megabytes inside an HTML-formatted message.
     */
    public void settingsTrafficClicked() {

        long rec = TrafficStats.getTotalRxBytes();
        long send = TrafficStats.getTotalTxBytes();

        // Either counter reporting UNSUPPORTED switches to a not-supported message.
        if (rec == TrafficStats.UNSUPPORTED || send == TrafficStats.UNSUPPORTED) {
            DialogBoxService.getInstance().showDialog(getActivity(),
                    networkManager.getLocalized("app-settings-datatraffic"),
                    networkManager.getLocalized("app-datatraffic-nosupport"),
                    networkManager.getLocalized("app-ok"), 0, null);
            return;
        }

        Long fullTr = rec + send;

        // Integer division floors to whole MiB. Example: 650 MiB received plus 50 MiB sent gives
        // 734,003,200 bytes, shown as "700MB".
        String fullTraffic = "<br>" + networkManager.getLocalized("app-datatraffic-size") + " <font color=\"#FF0000\">" + ((fullTr - startedDatatraffic) / 1024 / 1024) + "MB </font>";

        fullTraffic += "<br><br><br>" + networkManager.getLocalized("app-datatraffic-dscr") + "<br>";


        DialogBoxService.getInstance().showDialog(getActivity(),
                networkManager.getLocalized("app-settings-datatraffic"),
                fullTraffic,
                networkManager.getLocalized("app-ok"), 0, null);
    }


    /**
     * Subscribed users get an info dialog, and a different text when the Google store is not
     * active. Others get the payment layer.
     */
    public void onSubscribeClicked() {

        String title = networkManager.getLocalized("app-settings-subscription");
        if (BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
            String subText = networkManager.getLocalized("app-subscription-live");
            if (!BillingFactory.getInstance(getActivity()).isIsGoogleStoreActive()) {
                subText = networkManager.getLocalized("app-subscription-live-hw");
            }
            DialogBoxService.getInstance().showDialog(getActivity(), title, subText, networkManager.getLocalized("app-ok"), 0, null);
            return;
        }

        try {
            // Failures opening the payment layer are only reported to the admin log; the user sees
            // nothing.
            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), title, binding.spinKit);
        } catch (Exception e) {

            networkManager.sendLogToAdmin(e);

        }



    }


    /**
     * Signed-in users go to liked songs on MainActivity_; others start sign-in.
     */
    public void onUserPlaylistClicked() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            ((MainActivity_) getActivity()).showLikedSongs();
        } else {
            signInToApp();
        }
    }

    /**
     * A signed-in user is taken to the profile instead. Otherwise any leftover session is cleared
     * and the FirebaseUI picker opens with Google, Facebook, Twitter and email providers.
     */
    public void signInToApp() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            ((MainActivity_) getActivity()).showProfile();

            return;
        }

        // Choose authentication providers
        FirebaseAuth.getInstance().signOut();
        // Both the Firebase session and the Facebook login session are closed before the picker
        // opens.
        LoginManager.getInstance().logOut();
        // The spinner stays visible until onSignInResult hides it.
        binding.spinKit.setVisibility(View.VISIBLE);

        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build(),
                new AuthUI.IdpConfig.TwitterBuilder().build(),
                new AuthUI.IdpConfig.EmailBuilder().build());

        // Create and launch sign-in intent
        Intent signInIntent = AuthUI.getInstance()
                .createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setTheme(R.style.AppTheme_Login)
                .setIsSmartLockEnabled(false)
                .setLogo(R.drawable.logo_big)
                .setAuthMethodPickerLayout(CustomAuthMethodPicker.generateAuthMethodPickerLayout())
                .build();
        // The result comes back to onSignInResult through the launcher registered in init.
        signInLauncher.launch(signInIntent);
    }

    /**
     * On success the method chooses the token by provider: email users need a fresh Firebase ID
     * token and a verified address. Other providers pass their provider token straight to
     * buildFirebaseDataToServer. The Firebase installation id is fetched in both cases.
     */
    private void onSignInResult(FirebaseAuthUIAuthenticationResult result) {


        IdpResponse response = result.getIdpResponse();

        // Hidden first for every outcome; the success path shows it again while it fetches tokens.
        binding.spinKit.setVisibility(View.GONE);
        // Successfully signed in


        if (result.getResultCode() == Activity.RESULT_OK) {

            binding.spinKit.setVisibility(View.VISIBLE);
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            // "password" is the FirebaseUI provider id for email sign-in.
            if (response.getUser().getProviderId().equals("password")) {

                // forceRefresh true makes Firebase mint a new ID token instead of returning a
                // cached one.
                user.getIdToken(true)
                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(@NonNull Task<GetTokenResult> task) {

                                binding.spinKit.setVisibility(View.GONE);
                                if (task.isSuccessful()) {

                                    String idToken = task.getResult().getToken();
                                    // The installation id is fetched only after the token is
                                    // known, and this inner task shadows the outer one.
                                    FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                                        @Override
                                        public void onComplete(@NonNull Task<String> task) {

                                            // An unverified email user is not sent to the server;
                                            // sendEmailVerification mails a link and signs them
                                            // out.
                                            if (!user.isEmailVerified()) {
                                                sendEmailVerification();
                                            }else {
                                                buildFirebaseDataToServer("password", idToken, response.getIdpSecret(), task.getResult());
                                            }
                                        }
                                    });

                                } else {
                                    MyLog.addMessage("getIdToken ERR");
                                }
                            }
                        });
            } else {
                // Non-email providers need no extra token step, so the spinner is hidden here and
                // buildFirebaseDataToServer shows it again.
                binding.spinKit.setVisibility(View.GONE);

                FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {

                        // Sent as provider "firebase" with the provider's token and secret.
                        buildFirebaseDataToServer("firebase", response.getIdpToken(), response.getIdpSecret(), task.getResult());

                    }
                });
            }
            return;
        } else {



            // Sign in failed. If response is null the user canceled the
            // sign-in flow using the back button. Otherwise check
            // response.getError().getErrorCode() and handle the error.
        }

        // A null response on a failed result means the user left the flow.
        if (response == null) {
            // user pressed back button
            return;
        }

        // Errors are logged. A message containing "Code: 10" also triggers an email through
        // networkManager.sendEmail.
        if (response.getError() != null) {
            Exception ex = response.getError();
            Log.e("AuthError", "Error code: " + response.getError().getErrorCode());
            Log.e("AuthError", "Error message: " + ex.getMessage());
            if (ex.getMessage().indexOf("Code: 10") > -1) {
                networkManager.sendEmail("Login HIBA #important - Nincs bállítva! - Hiányzik a Firebase General settingsben az APP SHA certificate fingerprints részéből a Google Play SHA-1 tanúsítvány ujjlenyomata: " + ex.getMessage());
            }
        }
    }

    /**
     * Only acts when a user is signed in. It sends the verification mail, shows an info dialog and
     * signs out, so the account stays signed out until a later sign-in passes the verified check.
     */
    public void sendEmailVerification() {

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification();
            DialogBoxService.getInstance().showDialog(
                    getActivity(),
                    networkManager.getLocalized("app-user-login"),
                    networkManager.getLocalized("user-email-actv"),
                    networkManager.getLocalized("app-ok"),
                    0,
                    null
            );
            FirebaseAuth.getInstance().signOut();
        }
    }

    /**
     * Builds the server auth body from the Firebase user, the locally stored favourites, two
     * switch values and the saved ordering. The server reply is stored and applied on the UI
     * thread.
     */
    public void buildFirebaseDataToServer(String providerId, String token, String secret, String uuid) {
        binding.spinKit.setVisibility(View.VISIBLE);


        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // This local preferences shadows the field. Favourites come from the "likedRadios" file,
        // while the switch values below use this.preferences.
        SharedPreferences preferences = getActivity().getSharedPreferences("likedRadios", Context.MODE_MULTI_PROCESS);

        AuthBody authBody = new AuthBody();
        authBody.setEmail(user.getEmail());
        // The display name is split on single spaces: "Ann Marie Lee" gives first name "Ann" and
        // last name "Marie", and later words are dropped. A one-word name gives an empty last
        // name.
        String[] displayName = user.getDisplayName().split(" ");

        authBody.setFirst_name(displayName[0]);
        authBody.setLast_name(displayName.length > 1 ? displayName[1] : "");
        authBody.setProvider(user.getProviderId());
        authBody.setSource("a");
        authBody.setToken(token);
        authBody.setOauthTokenSecret(secret);
        authBody.setSubInfo(BillingFactory.getStoredSubInfo(getActivity()));

        // A missing LIKED_STATIONS key makes Gson return null, which becomes an empty list.
        List<String> favList = new Gson().fromJson(preferences.getString("LIKED_STATIONS", null), new TypeToken<List<String>>() {
        }.getType());
        if(favList == null){
            favList = new ArrayList<>();
        }

        authBody.setFav(Util.convertStationListToSet(favList));

        authBody.setSquality_on(this.preferences.getBoolean(SETTINGS_STATION_QUALITY_KEY, false));
        authBody.setFavSelected(this.preferences.getBoolean(SETTINGS_SAVE_FAV_SELECTED_KEY, false));
        authBody.setUuid(uuid);

        // Ordering is sent only when the ".defaultOrderBy" file is non-empty; its trimmed content
        // must parse as an int.
        if(!networkManager.readFile(".defaultOrderBy").equals("")) {
            authBody.setOrder(Integer.parseInt(networkManager.readFile(".defaultOrderBy").trim()));
        }


        // The callback checks getActivity() first because the fragment may already be detached.
        networkManager.authenticate(authBody, new Callback<UserResponse>() {

            @Override
            public void handle(UserResponse result) {
                // The fragment may be gone by the time the server answers.
                if (getActivity() == null) return;

                // View and settings updates are posted with runOnUiThread, so they run on the main
                // thread whatever thread calls handle.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.spinKit.setVisibility(View.GONE);
                    }
                });



                // A null result leaves the screen as it was apart from the hidden spinner.
                if (result != null) {


                   getActivity().runOnUiThread(new Runnable() {
                       @Override
                       public void run() {



                           networkManager.saveUser(result, uuid);
                           Util.updateSettings(getActivity(), result, networkManager);
                           updateViews();
                       }
                   });
                }
            }
        });

    }

    /**
     * Flips a station's membership in the JSON list under "stationwrongstream": absent keys are
     * added and present ones removed. Example: ["a"] with "b" becomes ["a","b"], and toggling "a"
     * then gives ["b"].
     */
    void saveIgnoredStationForStationChange(String station){
        SharedPreferences preferences = getActivity().getSharedPreferences("likedRadios", Context.MODE_MULTI_PROCESS);
        List<String> ignoredStations = new Gson().fromJson(preferences.getString("stationwrongstream", "[]"), new TypeToken<List<String>>() {
        }.getType());


        // contains and remove use equals and act on the first match, so the list keeps at most one
        // copy of each key it adds.
        if(!ignoredStations.contains(station)){
            ignoredStations.add(station);
        }else {
            ignoredStations.remove(station);
        }

        // The list is written back as JSON with apply(), so the write completes asynchronously.
        preferences.edit().putString("stationwrongstream", new Gson().toJson(ignoredStations)).apply();
    }

    /**
     * Returns true when the key appears in the "stationwrongstream" list; a missing preference
     * reads as "[]" and yields false.
     */
    boolean isStationIgnored(String station){
        SharedPreferences preferences = getActivity().getSharedPreferences("likedRadios", Context.MODE_MULTI_PROCESS);
        List<String> ignoredStations = new Gson().fromJson(preferences.getString("stationwrongstream", "[]"), new TypeToken<List<String>>() {
        }.getType());


        // A null station matches nothing, since equals(null) is false.
        for(String st : ignoredStations){
            if(st.equals(station)){
                return true;
            }
        }

        return false;
    }

    /**
     * Switches between the logged-in and logged-out header groups. A signed-in user's photo is
     * loaded with Glide, or the launcher icon is shown when there is none, and the display name is
     * filled in.
     */
    void updateViews() {
        boolean isLoggedInUser = FirebaseAuth.getInstance().getCurrentUser() != null;
        binding.settingsLoggedIn.setVisibility(isLoggedInUser ? View.VISIBLE : View.GONE);
        binding.settingsLoggedOut.setVisibility(isLoggedInUser ? View.GONE : View.VISIBLE);
        if (isLoggedInUser) {

            // Photo URLs pass through Util.extractQualityPhoto before loading.
            if (FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null) {
                Glide.with(this)
                        .load(Util.extractQualityPhoto(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl()))
                        .into(binding.profileImage);
            }else{
                binding.profileImage.setImageResource(R.mipmap.ic_launcher);
            }

            binding.userNameText.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        }
    }


    /**
     * Returns false only when the package manager reports the package as not found.
     */
    public boolean messengerInstalled() {
        boolean installed = true;
        try {
            getActivity().getApplicationContext().getPackageManager().getApplicationInfo("com.facebook.orca", 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Server sync for a switch: signed-out users skip it. The value is sent as "1" or "0" under
     * the given key, with no callback.
     */
    public void saveSetting(String key, boolean newValue) {

        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return;
        }

        Map<String, String> setting = new HashMap<>();
        setting.put(key, newValue ? "1" : "0");
        networkManager.saveSetting(setting, null);
    }

    /**
     * When the helper returns no intent, the flow ends as success (1); when launching it throws, as
     * failure (0). No prompt is shown in either case.
     */
    public void getBatteryPermission(Activity activity) {

        // The final false is passed to PowerSaverHelper unchanged; a null intent is treated as
        // already done.
        Intent intent = PowerSaverHelper.prepareIntentForWhiteListingOfBatteryOptimization(activity, activity.getApplicationContext().getPackageName(), false);


        if (intent != null) {
            try {
                // The result arrives in onActivityResult under the same request code, where the
                // real whitelist state is checked.
                startActivityForResult(intent, RadioListFragment.BATTERY_OPTIMIZATION);
            } catch (Exception e) {
                networkManager.sendLogToAdmin(e);
                batteryPermissionEnd(0);
            }
        } else {
            batteryPermissionEnd(1);
        }

    }

    /**
     * 0 shows the failure toast and any other value the success toast; the same value is logged as
     * a string.
     */
    public void batteryPermissionEnd(int success) {


        if (success == 0) {
            Toast.makeText(getActivity().getApplicationContext(), networkManager.getLocalized("app-permission-faild"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), networkManager.getLocalized("app-permission-success"), Toast.LENGTH_LONG).show();
        }
        firebaseManager.logEvent("battery_permission", "" + success);

    }


    /**
     * withCheck is the box's current state. When it is unchecked on API 33+ and a rationale is
     * due, the runtime permission is requested again. Otherwise the app's notification settings
     * page is opened. That settings intent is only built on API 26+; older devices get the app's
     * details page, where its notifications are switched.
     */
    public void handleNotificationCheck(boolean withCheck){
        //Check if the apps Notify permission request was denied earlier

        Intent targetIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getContext().getPackageName(), null));

        // Only an unchecked box on API 33+ with a rationale due triggers a new in-app request;
        // every other case opens a settings page.
        if(!withCheck) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.POST_NOTIFICATIONS)) {
                //request again
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        REQUEST_NOTIFICATION_PERMISSION);
            } else {

                // Both branches build the same notification settings intent on API 26+; below that
                // the app-details intent created above is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    targetIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());

                }
                startActivity(targetIntent);
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                targetIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());

            }

            startActivity(targetIntent);
        }


    }


    /**
     * Handles the battery-optimization return and the notification request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RadioListFragment.BATTERY_OPTIMIZATION) {

            // The PowerManager is fetched now, while the activity is attached, and used inside the
            // delayed runnable.
            final PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);


            // Rather than trusting resultCode, the whitelist state is read from PowerManager one
            // second after the result arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user may have left the settings within that second.
                    if (getActivity() == null) return;

                    // 1 when the package is exempt from battery optimizations, otherwise 0.
                    int success = pm.isIgnoringBatteryOptimizations(getActivity().getPackageName()) ? 1 : 0;
                    batteryPermissionEnd(success);

                    Log.e("K", "BATTERY_OPTIMIZATION END 2 - " + getActivity().getPackageName() + " = " + requestCode + ", " + resultCode + ", " + (success != 0));

                }
            }, 1000);
        }else if(requestCode == REQUEST_NOTIFICATION_PERMISSION){

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), networkManager.getLocalized("app-notification-allowed"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Tears down what init and onViewCreated set up, so async work that checks binding or the
     * launcher finds them gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null){
            // Passing null removes callbacks only where that is the token they were posted with;
            // the scroll runnable instead relies on its own binding check.
            binding.getRoot().removeCallbacks(null);
        }

        if(signInLauncher != null){
            try {
                // Errors from unregistering are swallowed so view teardown always continues.
                signInLauncher.unregister();
            }catch (Throwable t){

            }
            signInLauncher = null;
        }

        // Cleared last. Later callbacks see null and return, but calling init again needs a fresh
        // onViewCreated.
        binding = null;
    }


}
