/*
 * Drives the expanded radio player screen and its collapsed mini player for whichever station
 * radioManager currently holds. onViewCreated binds the views and wires the click handlers. init,
 * which must run after that, builds the four child fragments, puts each in its own container and
 * registers a playback-state delegate. Tab taps switch the visible container through setActiveBtn
 * and record the choice in actualFragment, which later decides whether updateAllViews,
 * updateSongDetails and onConfigurationChanged touch the now-playing child. Actions read the
 * station, persist or log through the managers, and may show full-screen ads when the cached app
 * config enables extra ads.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.common.util.DeviceProperties;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.AlarmActivity_;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.TimerActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.NowPlayingFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.player.NowPlayingFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.PlayerBaseFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.player.PodcastListFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.player.PodcastListFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.ProgramFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.player.ProgramFragment_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.SongListFragment;
import hu.welvirel.onlineradioapplication.activity.fragment.player.SongListFragment_;
import hu.welvirel.onlineradioapplication.customViews.FocusDropFragment;
import hu.welvirel.onlineradioapplication.databinding.FragmentRadioPlayerBinding;
import hu.welvirel.onlineradioapplication.databinding.PartMiniPlayerBinding;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.AppConfig;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.WebcamData;
import hu.welvirel.onlineradioapplication.model.events.AutoSubscribeEvent;
import hu.welvirel.onlineradioapplication.model.events.FavChangedEvent;
import hu.welvirel.onlineradioapplication.service.AdFactory;
import hu.welvirel.onlineradioapplication.service.AdmobHelper;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.service.UserStatisticHelper;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadioPlayerFragment extends FocusDropFragment {

    /**
     * Request codes given to startActivityForResult when launching the alarm and timer screens, so
     * results for those launches come back to this fragment tagged with these values.
     */
    public static int ALARM_ACTIVITY_CODE = 99998;
    public static int TIMER_ACTIVITY_CODE = 99999;

    /**
     * Child whose tab was last chosen. init sets it to nowPlayingFragment. updateAllViews and
     * updateSongDetails compare it by reference, while onConfigurationChanged tests its type.
     */
    PlayerBaseFragment actualFragment;

    /**
     * Declared with the concrete NowPlayingFragment_ type so the casts in init and
     * onConfigurationChanged assign directly. onConfigurationChanged replaces it with a fresh
     * instance.
     */
    NowPlayingFragment_ nowPlayingFragment;
    SongListFragment songListFragment;
    PodcastListFragment podcastListFragment;
    ProgramFragment programFragment;

    /**
     * These managers must be set before init or any click handler runs. Nearly every method
     * dereferences them without a check, and only updateAllViews tests radioManager for null.
     */
    EventSubscribeManager eventSubscribeManager;
    NetworkManager networkManager;
    RadioManager radioManager;
    PlayerManager playerManager;
    FirebaseManager firebaseManager;

    //Views
    FragmentRadioPlayerBinding binding;
    /**
     * Mini player layout taken from the main binding in onViewCreated, so both bindings always
     * come from the same inflated view.
     */
    PartMiniPlayerBinding miniPlayerBinding;

    /**
     * Binds views and listeners only. The child fragments the tab handlers use are created in
     * init, so init has to run before those buttons are tapped.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding = FragmentRadioPlayerBinding.bind(view);
        miniPlayerBinding = binding.miniPlayer;

        binding.titleLayout.setOnClickListener( _v -> titlePressed());

        binding.stickyCloseBtn.setOnClickListener( _v -> stickyCloseBtnPressed());
        miniPlayerBinding.playerClose.setOnClickListener( _v -> closePlayerPressed());
        miniPlayerBinding.playerStopPlay.setOnClickListener( _v -> stopPlayPressed());

        binding.closeBar.setOnClickListener( _v -> closePressed());
        binding.timerButton.setOnClickListener( _v -> timerPressed());
        binding.alarmButton.setOnClickListener( _v -> alarmPressed());
        binding.dots.setOnClickListener(_v -> dotsPressed());
        binding.bell.setOnClickListener( _v -> bellPressed());
        binding.heart.setOnClickListener( _v -> heartPressed());
        binding.search.setOnClickListener( _v -> searchPressed());

        // Both taps pass false for _isPlayerStart. This marks a user action, which allows the
        // full-screen ad and, for songs, rules out the program fallback.
        binding.nowPlaying.setOnClickListener(_v -> nowPlayingButtonClicked(false));
        binding.songlist.setOnClickListener( _v -> songButtonClicked(false));
        binding.program.setOnClickListener( _v -> programButtonClicked());
        binding.podcast.setOnClickListener( _v -> setPodcastButtonClicked());
        binding.webCam.setOnClickListener( _v -> webCamButtonClicked());
    }

    /**
     * Collapses rather than hides the sliding panel, so the mini player stays on screen.
     */
    void titlePressed() {
        ((MainActivity)getActivity()).getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public void stickyCloseBtnPressed() {
        // Opens the ad-removal purchase flow with a localized label and hands over the spinKit
        // view, then logs the click.
        BillingFactory.getInstance(getActivity()).openPaymentLayer( getActivity(), networkManager.getLocalized("app-remove-ads"), binding.spinKit);
        firebaseManager.logEvent("stickyCloseBtn", "click");
    }

    /**
     * Shutdown runs in a fixed order: stop a recording, reset the now-playing stream after a
     * podcast, hide the panel, disconnect, log the close, then clear the station. Any exception
     * goes to sendLogToAdmin instead of propagating, so the steps after the failing one are not
     * run.
     */
    void closePlayerPressed() {
        try {

            // A running recording is stopped only for users who have restricted-area access.
            // Otherwise it is left alone before disconnecting.
            if (BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
                if (playerManager.isRecording()) {
                    nowPlayingFragment.playPauseRecord(false);
                }
            }

            ((MainActivity)getActivity()).getNowPlayingFragment().reloadRadioStreamAfterPodcast(false);

            /* Alapértelmezetten elrejtjük a playert */
            ((MainActivity)getActivity()).getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            playerManager.disconnect();

            // The close event is logged only when a station is set. It must run before the station
            // is cleared below, or the analytics would have nothing to read.
            if (radioManager.getActualStation() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("station_id", radioManager.getActualStation().getRid());
                bundle.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("station_action_closed", bundle);
                firebaseManager.logPageView(playerManager.getActivity(), "");
            }

            radioManager.setActualStation((null));

        } catch (Exception e) {
            networkManager.sendLogToAdmin(e);
        }
    }

    void stopPlayPressed() {
        // Delegates to the now-playing child so the toggle follows its own play/pause path. The
        // mini player icon changes later through the delegate added in init.
        nowPlayingFragment.playTogglePressed();
    }

    /**
     * Reverses dotsPressed. The action bar fades out over 300 ms, visibilities swap only when that
     * fade ends, then the navi bar fades back to alpha 1.
     */
    void closePressed() {

        binding.topActionBar.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // A view hidden this way keeps alpha 0, so showing it again always needs the
                // alpha(1f) animation that follows.
                binding.topActionBar.setVisibility(View.GONE);
                binding.topNaviBar.setVisibility(View.VISIBLE);

                // The empty listener replaces the one dotsPressed left on topNaviBar's animator. A
                // view's animator keeps its listener between runs, so without this the fade-in
                // would end by hiding the bar again.
                binding.topNaviBar.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });
    }

    void timerPressed() {
        // Launched for a result with TIMER_ACTIVITY_CODE, so the result is delivered to this
        // fragment's onActivityResult.
        Intent i = new Intent(getActivity(), TimerActivity_.class);
        startActivityForResult(i, TIMER_ACTIVITY_CODE);
    }

    void alarmPressed() {
        // Launched for a result with ALARM_ACTIVITY_CODE as the request code.
        Intent i = new Intent(getActivity(), AlarmActivity_.class);
        startActivityForResult(i, ALARM_ACTIVITY_CODE);
    }

    void dotsPressed() {
        // On TV only a not-supported dialog appears. The bars are not animated and no event is
        // logged.
        if (DeviceProperties.isTv(getContext())) {
            DialogBoxService.getInstance().showDialog(getActivity(), networkManager.getLocalized("app-not-supported-title"), networkManager.getLocalized("app-not-supported-desc"), networkManager.getLocalized("app-ok"), 0, null);
            return;
        }

        // Fades the navi bar out over 300 ms. Only after it ends does the action bar become
        // visible and fade in, so both bars are never faded at once.
        binding.topNaviBar.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                binding.topNaviBar.setVisibility(View.GONE);
                binding.topActionBar.setVisibility(View.VISIBLE);

                // The empty listener replaces the hiding listener that closePressed left on the
                // action bar's animator, for the same reason as in closePressed.
                binding.topActionBar.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });

        RadioStation actualStation = radioManager.getActualStation();

        if (actualStation != null) {
            Bundle bundle = new Bundle();
            bundle.putString("station_id", actualStation.getRid());
            bundle.putString("station_name", actualStation.getR_name());
            firebaseManager.logEvent("dots_action_closed", bundle);
        }

    }

    void bellPressed() {

        // Guards against taps arriving after the view is destroyed or the fragment is detached.
        if (binding == null || !isAdded()) {
            return;
        }

        binding.spinKit.setVisibility(View.VISIBLE);

        RadioStation actualStation = radioManager.getActualStation();
        // Without a station there is nothing to toggle. The spinner is hidden again before
        // returning.
        if (actualStation == null) {
            binding.spinKit.setVisibility(View.GONE);
            return;
        }

        // Captured before the request. The request asks for the opposite state, and the callback
        // uses this value to pick the icon. For example, false requests a subscription, and a true
        // result then shows bell_solid.
        boolean isSubscribed = eventSubscribeManager.isSubScribedToStation(actualStation);

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;

        eventSubscribeManager.manageSubscribeRadioStation(activity, actualStation.getRid(), !isSubscribed, new Callback<Boolean>() {
            @Override
            public void handle(Boolean val) {

                // The callback can arrive after the view is gone. Its work is posted to the root
                // view and rechecked with isAdded, so it runs on the main thread against a live
                // binding.
                if (binding == null) return;

                binding.getRoot().post(() -> {
                    if (isAdded() && binding != null) {

                        // The icon changes only on a true result. A null or false result keeps the
                        // old icon, but the spinner is hidden either way.
                        if (val != null && val) {
                            binding.bell.setImageResource(!isSubscribed ? R.drawable.bell_solid : R.drawable.bell_inactive);
                        }

                        binding.spinKit.setVisibility(View.GONE);
                    }
                });

            }
        });

    }

    void heartPressed() {

        RadioStation actualStation = radioManager.getActualStation();

        // likeActionStation toggles the station and returns the whole liked list. The list is
        // flattened into indexed keys, so ["a", " b"] becomes fav[0]=a and fav[1]=b after
        // trimming. An empty list still sends the fav key with an empty value.
        List<String> likes = radioManager.likeActionStation(actualStation);

        /** Save to user settings */
        Map<String, String> mapValues = new HashMap<>();

        if (likes.isEmpty()) {
            mapValues.put("fav", "");
        }

        int i = 0;
        for (String likeKey : likes) {
            mapValues.put("fav[" + i + "]", likeKey.trim());
            i++;
        }

        // Updates the favourites cache, saves the setting with no callback, refreshes the player
        // session, then updateAllViews redraws the heart from the liked list.
        networkManager.addOrRemoverFavFromCache(radioManager.getActualStation());
        networkManager.saveSetting(mapValues, null);

        playerManager.RefreshSession();

        updateAllViews();

        if (actualStation != null) {
            Bundle bundle = new Bundle();
            bundle.putString("station_id", actualStation.getRid());
            bundle.putString("station_name", actualStation.getR_name());
            firebaseManager.logEvent("station_liked", bundle);
        }

    }

    /**
     * The event is sticky, so one posted while paused is delivered when onResume registers.
     * Removing it keeps it from being replayed on every later register. An actual station must be
     * set, since its fav key is read without a check.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleFavEvent(FavChangedEvent _event) {
        EventBus.getDefault().removeStickyEvent(_event);
        if (radioManager.getLikedStations().contains(radioManager.getActualStation().getFavKey())) {
            binding.heart.setImageResource(R.drawable.sziv_full);
        } else {
            binding.heart.setImageResource(R.drawable.sziv);
        }
    }

    /**
     * The event is not sticky, so one posted while paused is lost. updateAllViews recomputes the
     * bell separately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAutoSubEvent(AutoSubscribeEvent _event) {
        boolean isSubscribed = eventSubscribeManager.isSubScribedToStation(radioManager.getActualStation());
        binding.bell.setImageResource(isSubscribed ? R.drawable.bell_solid : R.drawable.bell_inactive);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause so the fragment is registered at most once. EventBus
        // throws when the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Logs the search for the current station, collapses the panel, then asks the main list
     * fragment to start its search.
     */
    void searchPressed() {

        RadioStation actualStation = radioManager.getActualStation();

        if (actualStation != null) {
            Bundle bundle = new Bundle();
            bundle.putString("station_id", actualStation.getRid());
            bundle.putString("station_name", actualStation.getR_name());
            firebaseManager.logEvent("station_search_pressed", bundle);
        }

        playerManager.getActivity().getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        // Handler() binds to the calling thread's looper, the main thread here. The search starts
        // one second after the collapse request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playerManager.getActivity().getListFragment().searchPressed();
            }
        }, 1000);
    }

    /**
     * _isPlayerStart is true only from resetToNowPlaying, where it suppresses the full-screen ad.
     * Both date-time pickers are hidden whichever tab is shown.
     */
    void nowPlayingButtonClicked(Boolean _isPlayerStart) {

        actualFragment = nowPlayingFragment;

        songListFragment.hideDateTimePicker();
        programFragment.hideDateTimePicker();

        setActiveBtn(binding.nowPlaying, binding.nowFragmentContainer);

        RadioStation actualStation = radioManager.getActualStation();
        if (actualStation != null) {
            Bundle bundle = new Bundle();
            bundle.putString("station_id", actualStation.getRid());
            bundle.putString("station_name", actualStation.getR_name());

            firebaseManager.logEvent("station_now_playing", bundle);
            firebaseManager.logPageView(getActivity(), actualStation.getR_urlname());
        }

        if (!_isPlayerStart) {
            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        }

    }

    /**
     * Choice order: the song list when R_yvideo is "1". Otherwise the program tab, but only at
     * player start with the schedule on. Otherwise a toast. For example, R_yvideo "0" with the
     * schedule on gives a toast for a user tap but the program tab at player start. actualFragment
     * changes only in the first two branches, and the event is logged in all three.
     */
    public void songButtonClicked(Boolean _isPlayerStart) {

        songListFragment.hideDateTimePicker();
        programFragment.hideDateTimePicker();

        RadioStation actualStation = radioManager.getActualStation();
        if (actualStation == null) return;

        // Compared as the string "1" here, while updateAllViews parses the same field with
        // Integer.parseInt.
        if (actualStation.getR_yvideo().equals("1")) {
            setActiveBtn(binding.songlist, binding.songsFragmentContainer);
            songListFragment.updateViews();
            songListFragment.setScrollableList();
            actualFragment = songListFragment;
            firebaseManager.logPageView(getActivity(), radioManager.getActualStation().getR_urlname() + "/playlist");

            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        }
        else if (_isPlayerStart && radioManager.getActualStation().getSettings().isScheduleOn()) {
            setActiveBtn(binding.program, binding.programFragmentContainer);
            programFragment.updateViews();
            programFragment.setScrollableList();
            actualFragment = programFragment;
            firebaseManager.logPageView(getActivity(), radioManager.getActualStation().getR_urlname() + "/program");

            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        }
        else {
            Toast.makeText(getActivity(), networkManager.getLocalized("app-no_song_list"), Toast.LENGTH_SHORT).show();
        }

        Bundle bundle = new Bundle();
        bundle.putString("station_id", radioManager.getActualStation().getRid());
        bundle.putString("station_name", radioManager.getActualStation().getR_name());
        firebaseManager.logEvent("station_song_list", bundle);
    }

    public void programButtonClicked() {

        // Set before any check, so actualFragment becomes programFragment even when the toast is
        // shown or the method returns early.
        actualFragment = programFragment;

        songListFragment.hideDateTimePicker();
        programFragment.hideDateTimePicker();

        RadioStation actualStation = radioManager.getActualStation();
        if (actualStation == null) return;

        if (!actualStation.getSettings().isScheduleOn()) {
            Toast.makeText(getActivity(), networkManager.getLocalized("app-no_program_list"), Toast.LENGTH_SHORT).show();
        }
        else {
            setActiveBtn(binding.program, binding.programFragmentContainer);
            programFragment.updateViews();
            programFragment.setScrollableList();
            firebaseManager.logPageView(getActivity(), radioManager.getActualStation().getR_urlname() + "/program");

            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("station_id", radioManager.getActualStation().getRid());
        bundle.putString("station_name", radioManager.getActualStation().getR_name());
        firebaseManager.logEvent("station_programs", bundle);
    }

    public void setPodcastButtonClicked() {

        songListFragment.hideDateTimePicker();
        programFragment.hideDateTimePicker();

        // A missing station is reported as an exception and the method returns, so nothing is
        // logged to analytics.
        if (radioManager.getActualStation() == null) {
            networkManager.sendLogToAdmin(new Exception("setPodcastButtonClicked Empty RadioStation?"));
            return;
        }

        // Only an archive flag of exactly 1 enables the podcast tab. Any other value shows the
        // toast.
        if (radioManager.getActualStation().getArchiveOn() == 1) {
            setActiveBtn(binding.podcast, binding.podcastFragmentContainer);
            podcastListFragment.updateViews();
            podcastListFragment.setScrollableList();
            actualFragment = podcastListFragment;

            firebaseManager.logPageView(getActivity(), radioManager.getActualStation().getR_urlname() + "/podcast");

            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        }
        else {
            Toast.makeText(getActivity(), networkManager.getLocalized("app-no_podcast"), Toast.LENGTH_SHORT).show();
        }

        Bundle bundle = new Bundle();
        bundle.putString("station_id", radioManager.getActualStation().getRid());
        bundle.putString("station_name", radioManager.getActualStation().getR_name());
        firebaseManager.logEvent("station_podcast_list", bundle);
    }

    void webCamButtonClicked() {

        songListFragment.hideDateTimePicker();
        programFragment.hideDateTimePicker();

        RadioStation actualStation = radioManager.getActualStation();
        // A missing station or an empty webcam field only shows a toast. The analytics step after
        // this if still runs for both branches.
        if (actualStation == null || actualStation.getR_webcam() == null || actualStation.getR_webcam().equals("")) {
            Toast.makeText(getActivity(), networkManager.getLocalized("app-no_webcam"),Toast.LENGTH_SHORT).show();
        }
        else {

            // Switch to landscape orientation
            getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            binding.webCam.postDelayed(new Runnable() {
                public void run() {

                    // Set disconnect
                    playerManager.disconnect();

                    PopupWindow popup = new PopupWindow( getActivity() );

                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The popup is sized from the first child of the activity's content view, 20
                    // px smaller in each dimension, and centered on it.
                    ViewGroup container = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
                    View popupView = layoutInflater.inflate(R.layout.view_webview, null);

                    WebView webView = popupView.findViewById(R.id.webview);
                    ImageButton closeButton = popupView.findViewById(R.id.close);

                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View _v) {

                            // The close can fire after the fragment is detached. With no activity
                            // it returns before touching orientation or the player.
                            if (getActivity() == null) return;

                            // Switch back to portrait orientation
                            getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );

                            popup.dismiss();
                            playerManager.connect();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR );
                                }
                            }, 500);

                            firebaseManager.logPageView(getActivity(), radioManager.getActualStation().getR_urlname());

                        }
                    });

                    // A null result leaves the popup open with an empty web view. Data that does
                    // arrive is applied on the UI thread, since the web view may only be touched
                    // there.
                    networkManager.getWebcam(radioManager.getActualStation(), new Callback<WebcamData>() {
                        @Override
                        public void handle(WebcamData data) {
                            if (data != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {

                                        // Script is enabled before the markup loads, so the
                                        // setting applies to that load.
                                        webView.getSettings().setJavaScriptEnabled(true);

                                        String htmlDocument = "<!DOCTYPE html><html><head><title></title></head><body style=" +
                                                "\"background: #301a2f; color: white; width:100%; height:100%;\">" + data.getR_webcam() + "</body></html>";

                                        // Only three-digit attributes are rewritten. width="640"
                                        // becomes width="100%". height="360" becomes the web view
                                        // height in dp minus 20: a 900 px view at density 2.0
                                        // gives 450 - 20 = 430. Values with two or four digits
                                        // stay unchanged.
                                        String widthFixedHtml = htmlDocument.replaceAll("width=\"(\\d{3})\"", "width=\"100%\"");
                                        String resizedHtml = widthFixedHtml.replaceAll("height=\"(\\d{3})\"", "height=\"" + (pxToDp(webView.getHeight()) - 20) + "\"");

                                        // The markup is loaded with a fixed base URL, so relative
                                        // references inside the embed resolve against it.
                                        webView.loadDataWithBaseURL ("https://stream-portal.example", resizedHtml, "text/html", "UTF-8", null);

                                        firebaseManager.logPageView(getActivity(), radioManager.getActualStation().getR_urlname() + "/webcam");
                                    }
                                });
                            }
                        }
                    });

                    // The popup is shown right away, before the webcam callback fills the web
                    // view.
                    popup.setContentView(popupView);
                    popup.setElevation(10);
                    popup.setWidth(container.getWidth() - 20);
                    popup.setHeight(container.getHeight() - 20);
                    popup.showAtLocation(container, Gravity.CENTER,0,0);
                    popup.update();

                }
            }, 1500);
        }

        Bundle bundle = new Bundle();
        bundle.putString("station_id", radioManager.getActualStation().getRid());
        bundle.putString("station_name", radioManager.getActualStation().getR_name());
        firebaseManager.logEvent("station_webcam", bundle);
    }

    /**
     * Needs the binding from onViewCreated. Each call builds new child fragments and adds another
     * playback delegate, so calling it twice stacks delegates. The four replace transactions are
     * committed separately and run asynchronously.
     */
    public void init() {

        binding.topNaviBar.setVisibility(View.VISIBLE);
        binding.topActionBar.setVisibility(View.GONE);

        if (DeviceProperties.isTv(getContext())) {

            binding.dots.setVisibility(View.GONE);
            binding.search.setVisibility(View.GONE);

        }

        nowPlayingFragment = (NowPlayingFragment_) NowPlayingFragment_.builder().build();
        songListFragment = SongListFragment_.builder().build();
        podcastListFragment = PodcastListFragment_.builder().build();
        programFragment = ProgramFragment_.builder().build();

        // The child's song-list link goes through songButtonClicked(false), the same path as
        // tapping the tab.
        nowPlayingFragment.setOnSongListListener(() -> songButtonClicked(false));

        getFragmentManager().beginTransaction().replace(R.id.now_fragment_container, nowPlayingFragment, "NOW_PLAYING").commit();
        getFragmentManager().beginTransaction().replace(R.id.songs_fragment_container, songListFragment, "SONG").commit();
        getFragmentManager().beginTransaction().replace(R.id.podcast_fragment_container, podcastListFragment, "PODCAST").commit();
        getFragmentManager().beginTransaction().replace(R.id.program_fragment_container, programFragment, "PROGRAM").commit();
        // Fixed to the now-playing child, so of the four type checks below only the first matches.
        // The null container passed to setActiveBtn keeps container visibility unchanged and skips
        // the ad logic.
        actualFragment = nowPlayingFragment;

        setActiveBtn(null, null);
        if (actualFragment instanceof NowPlayingFragment_) {
            setActiveBtn(binding.nowPlaying, null);
        }

        if (actualFragment instanceof SongListFragment_) {
            setActiveBtn(binding.songlist, null);
        }

        if (actualFragment instanceof ProgramFragment_) {
            setActiveBtn(binding.program, null);
        }

        if (actualFragment instanceof PodcastListFragment_) {
            setActiveBtn(binding.podcast, null);
        }

        // Playing or buffering shows the pause icon. Every other state shows play.
        playerManager.addDelegate(new PlayerManager.StateUpdate() {
            @Override
            public void actualStateUpdated(PlaybackStateCompat _state) {
                if (_state.getState() == PlaybackStateCompat.STATE_PLAYING || _state.getState() == PlaybackStateCompat.STATE_BUFFERING) {
                    miniPlayerBinding.playerStopPlay.setImageResource(R.drawable.pause);
                }
                else {
                    miniPlayerBinding.playerStopPlay.setImageResource(R.drawable.play);
                }
            }
        });

        // On TV the mini player loses its play and close controls.
        if (DeviceProperties.isTv(getContext())) {

            miniPlayerBinding.playerStopPlay.setVisibility(View.GONE);
            miniPlayerBinding.playerClose.setVisibility(View.GONE);

        }

        updateAllViews();
    }

    /**
     * Shows now-playing with _isPlayerStart true. For users without restricted access it then
     * chooses the ad or cover view: the ad view when this is not an internal redirect, daily usage
     * is above 1 and extra ads are on. Otherwise the earlier selection is kept. For example, daily
     * usage 1 keeps the cover unless the ad was already selected.
     */
    public void resetToNowPlaying(final Boolean _internalRedirect) {

        AppConfig appConfig = networkManager.getAppConfigFromCache();

        nowPlayingButtonClicked(true);

        if (!BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
            /* Now Playing buttoni megnyomásánál viszont megnézzük, hogy milyen állapotban volt */

            if (!_internalRedirect &&
                    UserStatisticHelper.getInstance(getActivity()).getDailyUsage() > 1 &&
                    appConfig.getExtraAds()) {
                nowPlayingFragment.adButtonPressed();
            } else {

                if (!nowPlayingFragment.getIsAdSelected()) {
                    nowPlayingFragment.boritoButtonPressed();
                } else {
                    nowPlayingFragment.adButtonPressed();
                }
            }
        }

        nowPlayingFragment.resetCoverToStationIcon();
        updateAllViews();
        // Posted to the root view, so the stream starts after the view updates above have been
        // handled.
        binding.getRoot().post(this::startStream);
    }

    /**
     * The three panel callbacks switch to the UI thread, so they can be called from any thread but
     * need an attached activity. Expanded hides the mini player and shows the border. Collapse
     * start hides the border. Collapse complete shows the mini player.
     */
    public void expandComplete() {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                miniPlayerBinding.getRoot().setVisibility(View.GONE);
                binding.rtitleBottomBorder.setVisibility(View.VISIBLE);
            }
        });

    }

    public void collapseStart() {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                binding.rtitleBottomBorder.setVisibility(View.GONE);
            }
        });
    }

    public void collapseComplete() {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                miniPlayerBinding.getRoot().setVisibility(View.VISIBLE);

            }
        });
    }

    public void animateBellIcon() {

        // Swings between -10 and 10 degrees around the point 50 px, 50 px from the view's top
        // left. Each swing lasts 80 ms. Five reversed repeats make six swings, about 480 ms in
        // total.
        Animation a = new RotateAnimation(-10, 10, 50, 50);
        a.setDuration(80);
        a.setRepeatMode(Animation.REVERSE);
        a.setRepeatCount(5);


        binding.bell.startAnimation(a);
    }

    public void updateAllViews() {

        // Does nothing until a station is set, so it is safe to call before the first station is
        // chosen.
        if (radioManager == null || radioManager.getActualStation() == null) return;

        /* Favorites & Subscribed view update */
        if (radioManager.getLikedStations().contains(radioManager.getActualStation().getFavKey())) {
            binding.heart.setImageResource(R.drawable.sziv_full);
        } else {
            binding.heart.setImageResource(R.drawable.sziv);
        }

        if (DeviceProperties.isTv(getContext())) {

            binding.bell.setVisibility(View.GONE);

        }
        else {
            // The bell waits for the subscription cache of the station's locale to load. When the
            // station is not subscribed the bell also shakes as a prompt.
            eventSubscribeManager.setSubscribeCache(radioManager.getActualStation().getLocale(), new Callback<Boolean>() {
                @Override
                public void handle(Boolean val) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            boolean isSubscribed = eventSubscribeManager.isSubScribedToStation(radioManager.getActualStation());
                            binding.bell.setImageResource(isSubscribed ? R.drawable.bell_solid : R.drawable.bell_inactive);

                            if (!isSubscribed) {
                                animateBellIcon();
                            }
                        }
                    });
                }
            });
        }

        // Keeps the mini player hidden while the panel is expanded, matching what expandComplete
        // sets.
        SlidingUpPanelLayout.PanelState state = ((MainActivity)getActivity()).getSlidingUpPanelLayout().getPanelState();
        if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
            miniPlayerBinding.getRoot().setVisibility(View.GONE);
        }

        RadioStation actualStation = radioManager.getActualStation();
        CharSequence title = binding.radioTitleName.getText();

        // The title is read before it is overwritten below, so this detects a switch between live
        // stations. "Station A" followed by "Station B" shows an ad. A refresh of the same
        // station, or the initial "Radio Name" placeholder, does not.
        if (actualStation.getStationType() == 0 && !title.equals("Radio Name") && !title.equals(actualStation.getR_name())) {
            if (networkManager.getAppConfigFromCache().getExtraAds()) {
                AdFactory.getInstance(getActivity()).showFullScreenAds(getActivity());
            }
        }

        if (actualStation.getStationType() == 1) {
            binding.radioTitleName.setText(actualStation.getR_name());
            miniPlayerBinding.miniTitle.setText("Podcast - " + actualStation.getR_name());
        }
        else {
            binding.radioTitleName.setText(actualStation.getR_name());
            miniPlayerBinding.miniTitle.setText(actualStation.getR_name());
        }

        // Counts visible feature tabs among songs, podcast, program and webcam. The now-playing
        // tab is not counted. On TV all four are hidden and the count stays 0.
        Integer count = 0;

        /* Check song List */
        if (!DeviceProperties.isTv(getActivity())) {
            // A non-numeric R_yvideo makes parseInt throw NumberFormatException, which stops the
            // whole refresh here.
            if (Integer.parseInt(actualStation.getR_yvideo()) == 1) {
                binding.songlist.setVisibility(View.VISIBLE);
                count++;
            } else {
                binding.songlist.setVisibility(View.GONE);
            }
        }
        else {
            binding.songlist.setVisibility(View.GONE);
        }

        /* Check Podcast */
        if (!DeviceProperties.isTv(getActivity())) {
            if (actualStation.getArchiveOn() == 1) {
                binding.podcast.setVisibility(View.VISIBLE);
                count += 1;
            } else
                binding.podcast.setVisibility(View.GONE);
        }
        else {
            binding.podcast.setVisibility(View.GONE);
        }

        /* Check Program List */
        if (!DeviceProperties.isTv(getActivity())) {

            if (actualStation.getSettings().isScheduleOn()) {
                binding.program.setVisibility(View.VISIBLE);
                count += 1;
            } else {
                binding.program.setVisibility(View.GONE);
            }

        }
        else {
            binding.program.setVisibility(View.GONE);
        }

        /* Check Webcam */
        if (!DeviceProperties.isTv(getActivity())) {

            if (actualStation.getR_webcam() != null && actualStation.getR_webcam().length() > 0) {
                binding.webCam.setVisibility(View.VISIBLE);
                count += 1;
            } else {
                binding.webCam.setVisibility(View.GONE);
            }

        }
        else {
            binding.webCam.setVisibility(View.GONE);
        }

        // With no feature tabs the function row is hidden and the top bar shrinks to 50 dp,
        // otherwise it is 101 dp. At density 3.0 that is 150 px and 303 px.
        if (count == 0) {
            binding.funcBtnsLayout.setVisibility(View.GONE);
            binding.topActionBarContLayout.setBackgroundResource(0);

            ViewGroup.LayoutParams params = binding.topActionBarContLayout.getLayoutParams();
            Float heightInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            params.height = Math.round(heightInPixels);
            binding.topActionBarContLayout.setLayoutParams(params);
        }
        else {
            binding.funcBtnsLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = binding.topActionBarContLayout.getLayoutParams();
            Float heightInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 101, getResources().getDisplayMetrics());
            params.height = Math.round(heightInPixels);
            binding.topActionBarContLayout.setLayoutParams(params);
        }

        // Song details with an artist take priority over the current program. Podcasts (station
        // type 1) show the episode title. Live stations show "Artist - Track", or the artist alone
        // when the track is empty.
        if (playerManager.getSongDetails() != null && playerManager.getSongDetails().getArtist() != null) {

            if (actualStation.getStationType() == 1) {
                PodcastDetails podcastDetails = actualStation.getActPodcast();
                if (podcastDetails != null) {
                    miniPlayerBinding.radioStationSong.setText(podcastDetails.getA_title());
                }
            }
            else {
                if (playerManager.getSongDetails().getTrack() != null && !playerManager.getSongDetails().getTrack().isEmpty()) {
                    miniPlayerBinding.radioStationSong.setText(String.format("%s - %s", playerManager.getSongDetails().getArtist(), playerManager.getSongDetails().getTrack()));
                }
                else {
                    miniPlayerBinding.radioStationSong.setText(playerManager.getSongDetails().getArtist());
                }
            }

            // Builds the cover URL from the locale's server URL. An empty result falls back to the
            // station's 250x250 play image. The Glide signature is keyed on Util.getCacheTime, so
            // cached images reload when that value changes.
            String url = playerManager.getSongDetails().getImageUrl(networkManager.getServerUrl(radioManager.getActualStation().getLocale()));
            if (url.equals("")) {
                url = radioManager.getActualStation().getSettings().getPlay_250_250();
            }

            Glide.with(getActivity()).load(Uri.parse(url)).signature(new ObjectKey(Util.getCacheTime(getActivity()))).into(miniPlayerBinding.radioImage);

            //Type Indicator
            if (playerManager.getSongDetails().getType().equals("1")) {
                miniPlayerBinding.typeIndicator.setImageResource(R.drawable.music_icon);
            }
            else {
                miniPlayerBinding.typeIndicator.setImageResource(R.drawable.sound_icon);
            }
        }
        else {

            //If we have a program
            if (radioManager.getActualStation().getActProgram() != null && !"null".equals(radioManager.getActualStation().getActProgram().getTitle())) {
                miniPlayerBinding.radioStationSong.setText(radioManager.getActualStation().getActProgram().getTitle());

                if (radioManager.getActualStation().getActProgram().getType().equals(1)) {
                    miniPlayerBinding.typeIndicator.setImageResource(R.drawable.music_icon);
                } else
                    miniPlayerBinding.typeIndicator.setImageResource(R.drawable.sound_icon);

                if (!miniPlayerBinding.radioStationSong.getText().equals(""))
                    miniPlayerBinding.typeIndicator.setVisibility(View.VISIBLE);
                else
                    miniPlayerBinding.typeIndicator.setVisibility(View.INVISIBLE);

            }
            else {
                miniPlayerBinding.typeIndicator.setVisibility(View.INVISIBLE);
                miniPlayerBinding.radioStationSong.setText("");
            }

            if (radioManager.getActualStation().getSettings() != null) {
                if (!radioManager.getActualStation().getSettings().getList_100().isEmpty()) {
                    Glide.with(getActivity()).load(Uri.parse(radioManager.getActualStation().getSettings().getList_100())).signature(new ObjectKey(Util.getCacheTime(getActivity()))).into(miniPlayerBinding.radioImage);
                }
                else {
                    Glide.with(getActivity()).load(Uri.parse(radioManager.getActualStation().getSettings().getList_45())).signature(new ObjectKey(Util.getCacheTime(getActivity()))).into(miniPlayerBinding.radioImage);
                }
            }

            Glide.with(getActivity()).load(Uri.parse(radioManager.getActualStation().getSettings().getList_45())).
                    signature(new ObjectKey(Util.getCacheTime(getActivity()))).into(miniPlayerBinding.radioImage);
        }

        /** Update Fragment */
        if (actualFragment == nowPlayingFragment) {
            nowPlayingFragment.updateViews();
        }
    }

    /**
     * Mirrors the song branch of updateAllViews without the title, tab or program work. With no
     * song details or artist it does nothing. It calls handleNewSong instead of updateViews on the
     * now-playing child.
     */
    public void updateSongDetails() {
        if (playerManager.getSongDetails() != null && playerManager.getSongDetails().getArtist() != null) {

            RadioStation actualStation = radioManager.getActualStation();
            if (actualStation == null) return;

            if (actualStation.getStationType() == 1) {
                PodcastDetails podcastDetails = actualStation.getActPodcast();
                if (podcastDetails != null) {
                    miniPlayerBinding.radioStationSong.setText(podcastDetails.getA_title());
                }
            }
            else {
                if (playerManager.getSongDetails().getTrack() != null && !playerManager.getSongDetails().getTrack().isEmpty()) {
                    miniPlayerBinding.radioStationSong.setText(String.format("%s - %s", playerManager.getSongDetails().getArtist(), playerManager.getSongDetails().getTrack()));
                }
                else {
                    miniPlayerBinding.radioStationSong.setText(playerManager.getSongDetails().getArtist());
                }
            }

            String url = playerManager.getSongDetails().getImageUrl(networkManager.getServerUrl(radioManager.getActualStation().getLocale()));

            if (url.equals("")) {
                url = radioManager.getActualStation().getSettings().getPlay_250_250();
            }

            Glide.with(getActivity()).load(Uri.parse(url)).signature(new ObjectKey(Util.getCacheTime(getActivity()))).into(miniPlayerBinding.radioImage);

            //Type Indicator
            if (playerManager.getSongDetails().getType().equals("1")) {
                miniPlayerBinding.typeIndicator.setImageResource(R.drawable.music_icon);
            }
            else {
                miniPlayerBinding.typeIndicator.setImageResource(R.drawable.sound_icon);
            }

            // Update Now playing too, if that is actual
            if (actualFragment == nowPlayingFragment) {
                nowPlayingFragment.handleNewSong();
            }
        }
    }

    public PodcastListFragment getPodcastListFragment() {
        return podcastListFragment;
    }

    public void startStream() {
        // Connects only when radioManager allows it. Otherwise resetToNowPlaying updates the views
        // without starting playback.
        if ( radioManager.isCanConnect() ) {
            playerManager.connect();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Only the now-playing child is rebuilt on a configuration change. The other children keep
        // their instances.
        if (!(actualFragment instanceof NowPlayingFragment_)) {
            return;
        }

        nowPlayingFragment = (NowPlayingFragment_) NowPlayingFragment_.builder().build();
        actualFragment = nowPlayingFragment;

        // The new instance needs the song-list listener again, because the listener was set on the
        // old instance in init.
        nowPlayingFragment.setOnSongListListener(new NowPlayingFragment.SongListClickedListener() {
            @Override
            public void onSongListClicked() {
                songButtonClicked(false);
            }
        });

        // A commit after the state has been saved throws IllegalStateException. Here the exception
        // is reported to the admin log instead of crashing.
        try {
            getFragmentManager().beginTransaction().replace(R.id.now_fragment_container, nowPlayingFragment, "NOW_PLAYING").commit();
        }
        catch ( Exception e ) {
            NetworkManager.getInstance().sendLogToAdmin(e);
        }
    }

    /**
     * Uses the system density and truncates. 900 px at density 2.75 gives 327.27, returned as 327.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }

    /**
     * Tints all five tab buttons as unselected, then the chosen one white. A non-null container
     * hides the four fragment containers and shows only that one. A non-null container needs a
     * non-null button, because the ad branch reads its id.
     */
    public void setActiveBtn(ImageButton _btn, FrameLayout _container) {

        AppConfig appConfig = networkManager.getAppConfigFromCache();

        int unselectedColor = ContextCompat.getColor(getActivity(), R.color.unselectedColor);

        binding.nowPlaying.setColorFilter(unselectedColor);
        binding.songlist.setColorFilter(unselectedColor);
        binding.program.setColorFilter(unselectedColor);
        binding.podcast.setColorFilter(unselectedColor);
        binding.webCam.setColorFilter(unselectedColor);

        if (_btn != null) {
            _btn.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
        }

        if (_container != null) {
            /* Change Selected Fragment */
            binding.nowFragmentContainer.setVisibility(View.GONE);
            binding.songsFragmentContainer.setVisibility(View.GONE);
            binding.programFragmentContainer.setVisibility(View.GONE);
            binding.podcastFragmentContainer.setVisibility(View.GONE);

            _container.setVisibility(View.VISIBLE);

            // Ad handling runs only for users without restricted access, when both AdmobHelper and
            // the cached config allow extra ads. The bottom ad is destroyed, then the sticky area
            // is hidden on the now-playing tab and shown with a new ad on other tabs, except on
            // TV.
            if (!BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
                if (AdmobHelper.getInstance().allowExtraAds(getActivity()) && appConfig.getExtraAds()) {
                    AdmobHelper.getInstance().destroyBottomAd();

                    if (_btn.getId() == R.id.nowPlaying) {
                        binding.bottomStickyAdsCont.setVisibility(View.GONE);

                    } else {

                        if (!DeviceProperties.isTv(getContext())) {
                            AdFactory.getInstance(getActivity()).showStickyBtmAds(getActivity());
                            binding.bottomStickyAdsCont.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
}
