/*
 * Main screen with a station list, a player in a sliding panel and overlaid screens, driven by
 * shared managers that must be set before init(). init() connects the player, then asks
 * NetworkManager for stations and popups. The callback stores them, creates the list and player
 * fragments, refreshes the on-air status and may open a prompt. While the screen is resumed, a
 * Handler repeats the status fetch, and EventBus events show or hide the mini player.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.fragment.LikedSongsFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.ProfileFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.RadioListFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.RadioListFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.RadioPlayerFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.RadioPlayerFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.NowPlayingFragment;
import hu.welvirel.onlineradioapplication.databinding.ActivityMainBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NotificationPopupManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.events.HideMiniPlayerEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The station list, the player in the sliding panel below it, and the settings, liked songs and
 * profile screens laid over both (the back button closes them).
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Shared managers, set by the subclass before init() runs.
     */
    NetworkManager networkManager;
    RadioManager radioManager;
    PlayerManager playerManager;
    NotificationPopupManager notificationPopupManager;

    ActivityMainBinding binding;

    /**
     * Bound to the main looper, so statusRefresh runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** What is on air, fetched again at the player's song refresh pace while this screen is in front. */
    private final Runnable statusRefresh = new Runnable() {
        @Override
        public void run() {
            radioManager.updateStatus();
            // Reposts itself, looping until onPause removes it.
            handler.postDelayed(this, PlayerManager.SONG_REFRESH_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, whose subclass override calls init().
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * Connects the player, then loads the current country's stations and shows the list (with
     * the server's popup or, once, the battery prompt, else the prize draw when the configuration's
     * game layer is on) and the player, hidden until a station is picked.
     */
    public void init() {
        playerManager.setActivity(this);
        playerManager.connect();
        notificationPopupManager.setActivity(this);
        // Registered here and unregistered in onDestroy, so onHideMiniPlayer receives events for
        // the activity's whole life.
        EventBus.getDefault().register(this);
        // Stays hidden until a station is chosen; moveBottomBar brings back the mini player.
        binding.activityMain.setPanelState(PanelState.HIDDEN);
        binding.activityMain.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                // Going from EXPANDED to COLLAPSED calls collapseStart and then collapseComplete;
                // going from EXPANDED to HIDDEN calls only collapseStart.
                RadioPlayerFragment player = getPlayerFragment();
                if (newState == PanelState.EXPANDED) player.expandComplete();
                if (previousState == PanelState.EXPANDED) player.collapseStart();
                if (newState == PanelState.COLLAPSED) player.collapseComplete();
            }
        });
        // The reply is moved to the UI thread because fragment transactions and view changes must
        // run there.
        networkManager.getRadioStationsByLocale((stations, popups) -> runOnUiThread(() -> {
            radioManager.setRadioStationList(stations);
            notificationPopupManager.setNotificationPopups(popups);
            // commitNow rather than commit, so getListFragment below already finds the new
            // fragments.
            getFragmentManager().beginTransaction()
                    .replace(R.id.list_container, RadioListFragment_.builder().build())
                    .replace(R.id.player_container, RadioPlayerFragment_.builder().build())
                    .commitNow();
            radioManager.updateStatus();
            // Short-circuit order: the lottery dialog opens only when showPopup and
            // openBatteryPermissionIfNeed both return false and the cached game layer is 1.
            if (!notificationPopupManager.showPopup() && !getListFragment().openBatteryPermissionIfNeed(this)
                    && networkManager.getAppConfigFromCache().getGameLayer() == 1) getListFragment().showLotteryDialog();
        }), null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first refresh comes one SONG_REFRESH_MS after resuming, not at once.
        handler.postDelayed(statusRefresh, PlayerManager.SONG_REFRESH_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(statusRefresh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public RadioListFragment getListFragment() {
        // Null until the station callback has committed the list fragment.
        return (RadioListFragment) getFragmentManager().findFragmentById(R.id.list_container);
    }

    public RadioPlayerFragment getPlayerFragment() {
        return (RadioPlayerFragment) getFragmentManager().findFragmentById(R.id.player_container);
    }

    public NowPlayingFragment getNowPlayingFragment() {
        // Null unless a fragment was added with the tag NOW_PLAYING.
        return (NowPlayingFragment) getFragmentManager().findFragmentByTag("NOW_PLAYING");
    }

    public SlidingUpPanelLayout getSlidingUpPanelLayout() {
        return binding.activityMain;
    }

    /**
     * Shows the mini player at the bottom, or hides the whole player.
     */
    public void moveBottomBar(boolean show) {
        binding.activityMain.setPanelState(show ? PanelState.COLLAPSED : PanelState.HIDDEN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideMiniPlayer(HideMiniPlayerEvent event) {
        // Example: an event that does not hide still hides the panel when no station has been
        // picked.
        moveBottomBar(!event.isHide() && radioManager.getActualStation() != null);
    }

    public void showSettings(boolean extraMenu) {
        // Stored under the same key that SettingsFragment_'s extraMenu builder method uses.
        showOver(SettingsFragment_.builder().arg("extraMenu", extraMenu).build());
    }

    public void showLikedSongs() {
        showOver(LikedSongsFragment_.builder().build());
    }

    public void showProfile() {
        showOver(ProfileFragment_.builder().build());
    }

    private void showOver(Fragment fragment) {
        // Each overlay replaces the previous one in settings_container, but every transaction
        // stays on the back stack, so pressing Back after opening settings and then the profile
        // returns to settings.
        getFragmentManager().beginTransaction().replace(R.id.settings_container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // Only overlays are added to the back stack, so Back closes them first and leaves the
        // activity only when none remain.
        if (!getFragmentManager().popBackStackImmediate()) super.onBackPressed();
    }

    /**
     * The list's voice search asks for the microphone with request code 1 and starts once it is
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission's result is checked.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getListFragment().voiceSearchStart();
    }
}
