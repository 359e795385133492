/*
 * Runs the now-playing screen: its buttons call the shared PlayerManager, RadioManager and
 * NetworkManager, and each tap is reported as an analytics event. Lyrics, song recognition and
 * stream recording run only when BillingFactory's allowRestrictedArea() returns true; otherwise
 * the payment layer opens. The album area switches between an ad view and a cover pager according
 * to isAdSelected, and updateViews, init and refreshAdsCoverBtnStatus keep that flag and the tab
 * buttons in step. init must run after onViewCreated has bound the views: it registers
 * player-state delegates that keep the play icon and the server list current. Recording goes
 * through StreamRecorderManager, with a pulsing record button while a recording is flagged on the
 * PlayerManager.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.common.util.DeviceProperties;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.RadioApplication;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.TimerActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.RadioPlayerFragment;
import hu.welvirel.onlineradioapplication.databinding.FragmentNowPlayingBinding;
import hu.welvirel.onlineradioapplication.databinding.PartAlbumSectionBinding;
import hu.welvirel.onlineradioapplication.databinding.PartPlayerControlsBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.StreamRecorderManager;
import hu.welvirel.onlineradioapplication.model.AppConfig;
import hu.welvirel.onlineradioapplication.model.LyricsResponse;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.RecordData;
import hu.welvirel.onlineradioapplication.model.ShazamData;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.model.StreamServer;
import hu.welvirel.onlineradioapplication.model.events.SettingsUpdatedEvent;
import hu.welvirel.onlineradioapplication.service.AdFactory;
import hu.welvirel.onlineradioapplication.service.AdmobHelper;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.service.CCastService;
import hu.welvirel.onlineradioapplication.service.DialogBoxService;
import hu.welvirel.onlineradioapplication.service.KillableRunnable;
import hu.welvirel.onlineradioapplication.service.MyLog;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.SongPagerView;
import hu.welvirel.onlineradioapplication.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NowPlayingFragment extends PlayerBaseFragment {

    /**
     * Request code passed with the storage permission request, so the permission result can be
     * matched to this request.
     */
    public static final int REQUEST_WRITE_STORAGE = 112;
    NetworkManager networkManager;
    PlayerManager playerManager;
    public RadioManager radioManager;
    public FirebaseManager firebaseManager;
    /**
     * Set from the current configuration in onCreateView; init reads the live configuration again
     * when it sets the container's direction.
     */
    int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Pending delayed stop posted by handleRecordError; kept so that the next error can kill it
     * before a new one is posted.
     */
    KillableRunnable errorHTimer;
    /**
     * Recording URL kept as a field, so when there is no actual server playPauseRecord reuses the
     * URL from its previous call.
     */
    private String cUrl;
    /**
     * Re-entry guards for the lyrics and recognition requests: each is set before the request
     * starts and cleared once its response has been handled on the UI thread; the recognition
     * guard is also cleared when its confirm dialog is cancelled.
     */
    private Boolean shazamRunning = false, lyricsRunning = false;
    /**
     * Adapter for the server list. initServerSelector creates it empty, and the second state
     * delegate in init fills it with the actual station's servers.
     */
    private NowPlayingServerListAdapter mAdapter;
    /**
     * True when the album area shows the ad view, false when it shows the cover pager. The ad and
     * borito buttons, init, updateViews and refreshAdsCoverBtnStatus all write it. updateViews
     * reads it to choose between fetching the song list and showing only the current song.
     */
    private boolean isAdSelected = true;
    /**
     * Time of the last ad refresh in whole seconds since the epoch. Starting at zero means the
     * first updateViews with a station always passes the 30-second check.
     */
    private long lastAdRefresh = 0;

    /**
     * Handles the big play/pause button. If reading the actual station throws, the error is logged
     * and the method returns before any player call, animation or event.
     */
    public void playTogglePressed() {
        RadioStation actualRadioStation;
        try {
            actualRadioStation = radioManager.getActualStation();
        } catch (Exception e) {
            if (networkManager != null) {
                networkManager.sendLogToAdmin(e);
            }
            MyLog.addMessage("playTogglePressed", e);
            return;
        }

        try {
            // PODCAST -> STOP MODE!
            if (actualRadioStation != null && actualRadioStation.getStationType() == 1) {
                reloadRadioStreamAfterPodcast(true);
            } else {
                // Handle  toggle
                if (playerManager.getCurrentState() != null && (playerManager.getCurrentState().getState() == PlaybackStateCompat.STATE_PLAYING ||
                        playerManager.getCurrentState().getState() == PlaybackStateCompat.STATE_BUFFERING)) {
                    playerManager.close();
                } else {
                    playerManager.play();
                }
            }
        } catch(Exception e) {
            networkManager.sendLogToAdmin(e);
        }

        // Fades out over 200 ms, sets the icon while the button is invisible, then fades back in
        // over 200 ms. The icon is therefore read from the player state 200 ms after close() or
        // play(), not right after the call.
        partPlayerControlsBinding.playToggleControl.animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setBigPlayButtonImage();
                partPlayerControlsBinding.playToggleControl.animate().alpha(1.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
            }
        });

        // The event is sent only when a station exists, with the same station_id and station_name
        // keys the other button handlers use.
        if (actualRadioStation != null) {
            Bundle bundle = new Bundle();
            bundle.putString("station_id", actualRadioStation.getRid());
            bundle.putString("station_name", actualRadioStation.getR_name());
            firebaseManager.logEvent("station_play_pause", bundle);
        }
    }

    /**
     * Puts the station back to stream mode with type 0 and podcast index -1. Only with refresh
     * does it send "clearPodcast" to the media controller and redraw the player, the mini
     * player's title included. It requires the player's activity to be
     * a MainActivity.
     */
    public void reloadRadioStreamAfterPodcast(Boolean refresh) {
        RadioStation actualRadioStation = radioManager.getActualStation();
        if (actualRadioStation != null && actualRadioStation.getStationType() == 1) {
            // The podcast list's playback is stopped while the station is still in type 1, before
            // its type and podcast index are reset.
            playerManager.getActivity().getPlayerFragment().getPodcastListFragment().stopPlaying();
            actualRadioStation.setStationType(0);
            actualRadioStation.setActPodcastIndex(-1);
            if (refresh) {
                getActivity().getMediaController().getTransportControls().playFromMediaId("clearPodcast", null);
                playerManager.getActivity().getPlayerFragment().updateAllViews();
            }
        }
    }

    /**
     * Picks the big button icon. Podcast mode always shows play; otherwise the icon is pause while
     * playing or buffering and play for every other state, a null state included. Errors are
     * reported instead of thrown, because player state delegates also call this method.
     */
    public void setBigPlayButtonImage() {
        try {
            RadioStation actualRadioStation = radioManager.getActualStation();
            if (actualRadioStation != null && actualRadioStation.getStationType() == 1) {
                partPlayerControlsBinding.playToggleControl.setImageResource(R.drawable.play);
            } else {
                if (playerManager.getCurrentState() != null && (playerManager.getCurrentState().getState() == PlaybackStateCompat.STATE_PLAYING ||
                        playerManager.getCurrentState().getState() == PlaybackStateCompat.STATE_BUFFERING)) {
                    partPlayerControlsBinding.playToggleControl.setImageResource(R.drawable.pause);
                } else {
                    partPlayerControlsBinding.playToggleControl.setImageResource(R.drawable.play);
                }
            }
        } catch(Exception e) {
            networkManager.sendLogToAdmin(e, "FIXED");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume. EventBus throws when the same subscriber is
        // registered twice, so each resume needs the unregister of the pause before it. Settings
        // events therefore arrive only while the fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so updateViews can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSettingsUpdated(SettingsUpdatedEvent event) {
        updateViews();
    }

    public void nextPressed() {

        try {
            // The event name is the prefix plus the actual station's rid, or the literal
            // placeholder text when there is none. The station is read after next() has returned.
            playerManager.next();
            firebaseManager.logEvent("prev_pressed_right_" + (radioManager.getActualStation() ==null?"no actual station": radioManager.getActualStation().getRid()));
        } catch(Exception e) {
            networkManager.sendLogToAdmin(e);
        }
    }

    public void prevPressed() {
        try {
            // Same event pattern as nextPressed, with the left prefix; the station is read after
            // prev() has returned.
            playerManager.prev();
            firebaseManager.logEvent("prev_pressed_left_" +  (radioManager.getActualStation() ==null? "no actual station":radioManager.getActualStation().getRid()));
        } catch(Exception e) {
            networkManager.sendLogToAdmin(e);
        }
    }

    public void lyricsPressed() {

        // The station fields go into the bundle only when a station exists. The lyrics path itself
        // does not need one.
        RadioStation actualRadioStation = radioManager.getActualStation();
        Bundle bundle = new Bundle();
        if (actualRadioStation != null) {
            bundle.putString("station_id", actualRadioStation.getRid());
            bundle.putString("station_name", actualRadioStation.getR_name());
        }

        // Subscribers start the lookup; everyone else gets the payment layer, which receives the
        // loading spinner. is_subscribed records which branch ran, as "1" or "0".
        if (BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
            startLyricsProcess();
            bundle.putString("is_subscribed", "1");
        } else {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), networkManager.getLocalized("app-lyrics-title"), nowPlayingBinding.spinKitLoading);
            bundle.putString("is_subscribed", "0");
        }

        firebaseManager.logEvent("lyrics_pressed", bundle);
    }

    /**
     * Hides the cover and shows the album spinner, then requests lyrics by the pager's current
     * song id. With no current song it goes straight to processLyricsResp(null), which only
     * restores the cover and clears the guard.
     */
    protected void startLyricsProcess() {
        if (lyricsRunning) {
            return;
        }
        // Set before the request, so repeated taps return early until processLyricsResp clears it.
        lyricsRunning = true;
        nowPlayingBinding.nowPlayingContainerLayout.findViewById(R.id.album_cover_container).setVisibility(View.GONE);
        partAlbumSectionBinding.spinKit.setVisibility(View.VISIBLE);
        if (partAlbumSectionBinding.albumCoverContainer.getCurrentSong() != null) {
            networkManager.getLyrics(partAlbumSectionBinding.albumCoverContainer.getCurrentSong().getRs_id(), (result) -> processLyricsResp(result));
        } else {
            processLyricsResp(null);
        }
    }

    /**
     * Requires the host activity to be a MainActivity_; the cast throws for any other activity.
     */
    public void partPlayerSettingsPressed() {
        ((MainActivity_) getActivity()).showSettings(true);
    }

    /**
     * The network callback may run off the UI thread, so all view work is posted with
     * runOnUiThread; if the fragment is no longer attached, nothing runs. A non-null response
     * opens a dialog that does not close by itself, titled with the shown song title and holding
     * the lyrics text. A null response only hides the spinner and shows the cover.
     */
    protected void processLyricsResp(LyricsResponse result) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        DialogBoxService.getInstance().showNoAutoCloseDialog(getActivity(), partPlayerControlsBinding.songTitle.getText().toString(), result.getTxt(), networkManager.getLocalized("app-ok"), 0, null, null);
                    }
                    partAlbumSectionBinding.spinKit.setVisibility(View.GONE);
                    partAlbumSectionBinding.albumCoverContainer.setVisibility(View.VISIBLE);
                    lyricsRunning = false;
                }
            });
        }
    }

    public void shazamPressed() {

        // Needs an actual station. Without one the method returns before any billing check or
        // event.
        RadioStation actualRadioStation = radioManager.getActualStation();
        if (actualRadioStation == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("station_id", actualRadioStation.getRid());
        bundle.putString("station_name", actualRadioStation.getR_name());

        // Subscribers start recognition; others get the payment layer with the recognition title.
        // The event then records is_subscribed as "1" or "0".
        if (BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
            startShazamProcess();
            bundle.putString("is_subscribed", "1");
        } else {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), networkManager.getLocalized("app-shazam-title"), nowPlayingBinding.spinKitLoading);
            bundle.putString("is_subscribed", "0");
        }
        firebaseManager.logEvent("shazam_pressed", bundle);
    }

    protected void startShazamProcess() {
        // A second tap while a lookup or its confirm dialog is pending is ignored.
        if (shazamRunning) {
            return;
        }

        shazamRunning = true;

        // When the station's R_yvideo value is "1", the user must confirm first. The localized
        // dialog text gets {actSong} replaced by the song title shown in the controls. Any other
        // value starts the lookup at once.
        if (radioManager.getActualStation().getR_yvideo().equals("1")) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(networkManager.getLocalized("app-shazam-title"));

            Map<String, String> replace = new HashMap<String, String>();
            replace.put("{actSong}", partPlayerControlsBinding.songTitle.getText().toString());

            alertDialogBuilder.setMessage(networkManager.getLocalized("app-shazam-dialog-txt", replace));

            alertDialogBuilder.setPositiveButton(networkManager.getLocalized("app-ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    getSongDetailsWithShazam();
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.setNegativeButton(networkManager.getLocalized("app-cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Cancel must clear the guard; otherwise no later recognition could start.
                    dialog.dismiss();
                    shazamRunning = false;
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            getSongDetailsWithShazam();
        }
    }

    /**
     * Hides the cover, shows the spinner and asks the network manager to identify what the actual
     * station and server are playing. The result is handled on the UI thread: on success a toast
     * shows "Artist - Title", otherwise the localized failure text. The guard is cleared in both
     * cases, but only when the fragment is still attached.
     */
    protected void getSongDetailsWithShazam() {
        partAlbumSectionBinding.albumCoverContainer.setVisibility(View.GONE);
        partAlbumSectionBinding.spinKit.setVisibility(View.VISIBLE);
        networkManager.getShazam(radioManager.getActualStation(), radioManager.getActualServer(), new Callback<ShazamData>() {
            @Override
            public void handle(final ShazamData result) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            partAlbumSectionBinding.spinKit.setVisibility(View.GONE);
                            partAlbumSectionBinding.albumCoverContainer.setVisibility(View.VISIBLE);
                            if (result != null) {
                                SongDetails song = new SongDetails();
                                song.setRs_artist(result.getArtist());
                                song.setRs_track(result.getTitle());
                                song.setITunesImageUrl(result.getItunes());
                                song.setYTImageUrl(result.getYoutube());
                                song.setImageUrl(radioManager.getActualStation().getSettings().getPlay_250_250());
                                Toast.makeText(getActivity(), result.getArtist() + " - " + result.getTitle(), Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(getActivity(), networkManager.getLocalized("app-shazam-fail"), Toast.LENGTH_LONG).show();
                            }
                            shazamRunning = false;
                        }
                    });
                }
            }
        });
    }

    void timerPressed() {
        // Started for a result with TIMER_ACTIVITY_CODE, so the timer screen's result comes back
        // tagged with that code.
        Intent intent = new Intent(getActivity(), TimerActivity_.class);
        startActivityForResult(intent, RadioPlayerFragment.TIMER_ACTIVITY_CODE);
    }

    /**
     * Pulse animation for the record button. HandleAnimation builds it on its first call and
     * reuses it afterwards.
     */
    AnimatorSet recordAnimation;
    public void recordPressed() {

        // Recording is not offered on TV devices. Those get a not-supported dialog and no
        // analytics event.
        if(DeviceProperties.isTv(getContext())){
            DialogBoxService.getInstance().showDialog(getActivity(),networkManager.getLocalized("app-not-supported-title"), networkManager.getLocalized("app-not-supported-desc"),networkManager.getLocalized("app-ok"),0,null);
            return;
        }
        RadioStation actualRadioStation = radioManager.getActualStation();
        if (actualRadioStation == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("station_id", actualRadioStation.getRid());
        bundle.putString("station_name", actualRadioStation.getR_name());

        // Non-subscribers only see the payment layer. The recording dialog below is built only for
        // subscribers, but the event is logged in both cases.
        if (!BillingFactory.getInstance(getActivity()).allowRestrictedArea()) {
            BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), networkManager.getLocalized("app-rec_title"), nowPlayingBinding.spinKitLoading);
            bundle.putString("is_subscribed", "0");
        } else {
            bundle.putString("is_subscribed", "1");
            // Below Android 10 the storage write permission is requested here. The request is
            // asynchronous, and the dialog is shown at once without waiting for the answer.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                requestPermission(getActivity());
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(networkManager.getLocalized(playerManager.isRecording() ? "app-rec_stop_title" : "app-rec_title"));

            alertDialogBuilder.setMessage(playerManager.isRecording() ? networkManager.getLocalized("app-rec_stop_message") : networkManager.getLocalized("app-rec-start-copyright") + "\r\n\r\n" + networkManager.getLocalized("app-rec_message"));

            alertDialogBuilder.setPositiveButton(networkManager.getLocalized("app-ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The state is read again when OK is tapped. Starting runs the pulse first; if
                    // playPauseRecord(true) throws, playPauseRecord(false) takes the stop path,
                    // which cancels the pulse, clears the flag and shows the end dialog. When a
                    // recording is already running, OK stops it.
                    if (!playerManager.isRecording()) {
                        HandleAnimation(true);
                        try {
                            playPauseRecord(true);
                            playerManager.setRecording(true);
                        } catch (Exception e) {
                            playPauseRecord(false);
                        }
                    } else {
                        playPauseRecord(false);
                    }
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(networkManager.getLocalized("app-cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            // The info button appears only before a recording has started. It opens a fixed web
            // page with ACTION_VIEW.
            if (!playerManager.isRecording()) {
                alertDialogBuilder.setNeutralButton(networkManager.getLocalized("app-rec-info-btn"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://euipo.europa.eu/ohimportal/it/web/observatory/faqs-on-copyright-it#8"));
                        startActivity(browserIntent);
                    }
                });
            }
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        firebaseManager.logEvent("record_pressed", bundle);
    }

    /**
     * Builds one AnimatorSet that scales the record button in x and y from 1.0 to 1.2 over 1000
     * ms, reversing forever, so one full pulse takes 2 s. Stopping cancels that set and also any
     * animator stored in the button's tag by updateRecordingStatus.
     */
    public void HandleAnimation(boolean start){
        if (recordAnimation == null) {
            recordAnimation = new AnimatorSet();

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(partPlayerControlsBinding.recordControl, "scaleX", 1f, 1.2f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(partPlayerControlsBinding.recordControl, "scaleY", 1f, 1.2f);

            scaleXAnimator.setDuration(1000);
            scaleYAnimator.setDuration(1000);
            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            recordAnimation.playTogether(scaleXAnimator, scaleYAnimator);
        }
        if (start) {
            recordAnimation.start();
        } else {
            recordAnimation.cancel();
            if (partPlayerControlsBinding.recordControl.getTag() instanceof Animator) ((Animator) partPlayerControlsBinding.recordControl.getTag()).cancel();
        }
    }


    /**
     * Stop path that carries a message. It does nothing unless a recording is flagged, so a second
     * call after the first has no effect. playPauseRecord(false) leads to stopRecording(), which
     * shows its own end dialog; this method then shows a second one.
     */
    public void stopRecording(String msg) {
        if (playerManager.isRecording()) {
            playerManager.setRecording(false);
            playPauseRecord(false);
            HandleAnimation(false);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            // If msg is the localized recorder error text, it is shown on its own; otherwise it
            // follows the localized end text and a space. Example: msg "x" gives the end text, a
            // space, then "x".
            String recordEnd = (networkManager.getLocalized("app-recorder-error").equals(msg) ? msg : networkManager.getLocalized("app-record-cend") + " " + msg);
            DialogBoxService.getInstance().showDialog(getActivity(), networkManager.getLocalized("app-attention"), recordEnd, networkManager.getLocalized("app-ok"), 0, null);
            // The message goes into the log buffer, and the whole buffer is then sent with the
            // admin log.
            MyLog.addMessage(msg);
            NetworkManager.getInstance().sendLogToAdmin(null, MyLog.getBuffer(true));
        }
    }

    /**
     * Stops the recorder, cancels the pulse and clears the flag, then shows where the file was
     * written: the Music directory, BASE_PATH and the file name. It relies on the RecordData that
     * playPauseRecord(true) stored when the recording started.
     */
    public  void stopRecording() {
        StreamRecorderManager.stopRecording(getActivity());
        HandleAnimation(false);
        playerManager.setRecording(false);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
       RecordData rData = playerManager.getRecordData();
        String recordEnd = networkManager.getLocalized("app-record-cend") + " " + Environment.DIRECTORY_MUSIC + "/" + NetworkManager.BASE_PATH + "/" + rData.getFileName();
        DialogBoxService.getInstance().showDialog(getActivity(), networkManager.getLocalized("app-attention"), recordEnd, networkManager.getLocalized("app-ok"), 0, null);
    }

    public void playPauseRecord(Boolean rec) {
        // The presence of the actual server is checked, but the URL comes from the recording
        // server, getRecActualServer().
        if (radioManager.getActualServer() != null) {
            cUrl = radioManager.getRecActualServer().getRsu_url();

            // For URLs that contain either substring, the fixed host prefix is replaced by the
            // recording_host string resource. Other URLs pass through unchanged.
            if (cUrl.contains("radio-zu") || cUrl.contains("romantic-fm")) {
                cUrl = cUrl.replace("https://rdstrm.com", getString(R.string.recording_host));
            }
        }

        if (rec) {
            // The file base name is the station's urlname, an underscore, then a two-digit year,
            // month, day and a time written with underscores instead of colons.
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH_mm_ss");
            String sname = radioManager.getActualStation().getR_urlname() + "_" + sdf.format(new Date());
            // Kept on the player manager, so stopRecording() can show the file name later even if
            // this fragment has been recreated in between.
            playerManager.setRecordData(new RecordData(sname, new Date()));
            StreamRecorderManager.startRecording(RadioApplication.getAppContext(), cUrl, sname, networkManager);
        } else {
            // A false argument always goes through stopRecording(), whether or not a recording was
            // running.
            stopRecording();
        }
    }

    /**
     * Reports a recording error with a 2000 ms delay. Each new error kills the pending timer and
     * posts a fresh one. When a timer fires, stopRecording receives the localized error text, so
     * its dialog shows that text alone. The isRecording check in stopRecording keeps a second
     * firing from doing anything.
     */
    public void handleRecordError() {
        final NowPlayingFragment myNowPlayingFragment = this;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                if (errorHTimer != null) {
                    errorHTimer.kill();
                    handler.removeCallbacks(errorHTimer);
                }
                errorHTimer = new KillableRunnable() {
                    @Override
                    public void doWork() {
                        myNowPlayingFragment.stopRecording(networkManager.getLocalized("app-recorder-error"));
                    }
                };

                handler.postDelayed(errorHTimer, 2000);
            }
        });
    }

    /**
     * Asks only when the permission has not been granted. The answer arrives asynchronously,
     * tagged with REQUEST_WRITE_STORAGE.
     */
    private void requestPermission(Activity context) {
        int writeStoragePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }
    }

    /**
     * Opens the song list through the player fragment. Any failure, including a host that is not a
     * MainActivity, is caught and reported.
     */
    public void songTitlePressed() {
        try {
            ((MainActivity) getActivity()).getPlayerFragment().songButtonClicked(true);
        } catch(Exception e) {
            networkManager.sendLogToAdmin(e);
        }
    }

    public boolean getIsAdSelected() { return  isAdSelected; }

    public void adButtonPressed() {
        Log.d("PRESSED", "AD pressed");
        try {
            // The flag is set before any view work. If anything below throws, the catch sets it to
            // false.
            isAdSelected = true;
            partAlbumSectionBinding.boritoButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.unselectedColor));
            partAlbumSectionBinding.adButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
            setAdLayoutVisibility(View.VISIBLE);
            partAlbumSectionBinding.albumCoverContainer.setVisibility(View.GONE);

            if (radioManager.getActualStation() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("station_id", radioManager.getActualStation().getRid());
                bundle.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("ads_pressed", bundle);
            }

            // Broadcasts the "nowplaying.adbtn.press" action so that its receivers hear about the
            // tab change.
            refreshMediaSession();
        } catch(Exception e) {
            isAdSelected = false;
            if(networkManager != null) {
                networkManager.sendLogToAdmin(e);
            }
            MyLog.addMessage("adButtonPressed", e);
        }
    }

    public void boritoButtonPressed() {
        try {
            // Mirror of adButtonPressed: the cover pager is shown, the ad view is hidden, and on
            // failure the flag is set back to true.
            isAdSelected = false;
            partAlbumSectionBinding.adButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.unselectedColor));
            partAlbumSectionBinding.boritoButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
            setAdLayoutVisibility(View.GONE);
            partAlbumSectionBinding.albumCoverContainer.setVisibility(View.VISIBLE);

            if (radioManager.getActualStation() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("station_id", radioManager.getActualStation().getRid());
                bundle.putString("station_name", radioManager.getActualStation().getR_name());
                firebaseManager.logEvent("albumart_pressed", bundle);
            }

            refreshMediaSession();

            // Only this tab needs the list, so it is fetched again each time the cover is
            // selected.
            updateSongList();
        } catch(Exception e) {
            isAdSelected = true;
            if(networkManager != null) {
                networkManager.sendLogToAdmin(e);
            }
            MyLog.addMessage("adButtonPressed2", e);
        }
    }

    private void refreshMediaSession() {
        Intent i = new Intent();
        i.setAction("nowplaying.adbtn.press");
        getActivity().sendBroadcast(i);
    }

    public void noAdsButtonPressed() {
        Log.e("K", "noAdsButtonPressed");
        // Opens the payment layer with the remove-ads title, whatever the subscription state, then
        // logs the click.
        BillingFactory.getInstance(getActivity()).openPaymentLayer(getActivity(), networkManager.getLocalized("app-remove-ads"), nowPlayingBinding.spinKitLoading);
        firebaseManager.logEvent("noAdsButton", "click");
    }

    /**
     * The three bindings wrap the same root view and are bound in onViewCreated. Until then they
     * are null, so every method that touches them needs the view to exist.
     */
    FragmentNowPlayingBinding nowPlayingBinding;
    PartPlayerControlsBinding partPlayerControlsBinding;
    public PartAlbumSectionBinding partAlbumSectionBinding;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saves the orientation before the base class inflates the view.
        lastOrientation = getActivity().getResources().getConfiguration().orientation;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds the three views over the same root and attaches the click handlers. On TV the cast
        // button is hidden, and the song title row gets no click handler.
        super.onViewCreated(view, savedInstanceState);

        partAlbumSectionBinding = PartAlbumSectionBinding.bind(view);
        partPlayerControlsBinding = PartPlayerControlsBinding.bind(view);
        nowPlayingBinding = FragmentNowPlayingBinding.bind(view);

        partAlbumSectionBinding.boritoButton.setOnClickListener(v -> boritoButtonPressed());
        partAlbumSectionBinding.adButton.setOnClickListener(v -> adButtonPressed());
        partAlbumSectionBinding.noAdsButton.setOnClickListener(v -> noAdsButtonPressed());
        partPlayerControlsBinding.partPlayerSettings.setOnClickListener(v -> partPlayerSettingsPressed());
        partPlayerControlsBinding.playToggleControl.setOnClickListener(v -> playTogglePressed());
        partPlayerControlsBinding.nextControl.setOnClickListener(v -> nextPressed());
        partPlayerControlsBinding.prevControl.setOnClickListener(v -> prevPressed());
        partPlayerControlsBinding.shazamControl.setOnClickListener(v -> shazamPressed());
        partPlayerControlsBinding.recordControl.setOnClickListener(v -> recordPressed());
        partPlayerControlsBinding.timerButton.setOnClickListener(v -> timerPressed());

        if(DeviceProperties.isTv(getContext())) {
            partPlayerControlsBinding.castButton.setVisibility(View.INVISIBLE);
        }else {
            partPlayerControlsBinding.songTitleLayout.setOnClickListener(v -> songTitlePressed());
        }
    }

    /**
     * Sets up the screen after the view exists and the managers are set. Its order matters:
     * initServerSelector creates mAdapter before the state delegate that uses it is registered,
     * and updateViews runs only after all listeners are in place.
     */
    public void init() {
        AppConfig appConfig = networkManager.getAppConfigFromCache();
        // Ads are set up only when the user is not a subscriber, the device is not a TV and the
        // cached config enables extra ads. In every other case the tab buttons are hidden and the
        // cover takes the whole album area.
        if (!BillingFactory.getInstance(getActivity()).allowRestrictedArea() && !DeviceProperties.isTv(getContext()) && appConfig.getExtraAds()) {
            MyLog.addMessage("Reklám refresh!");
            try {
                if (appConfig.getExtraAds())
                    AdFactory.getInstance(getActivity()).showMainRadioAds(getActivity());
                else
                    AdFactory.getInstance(getActivity()).checkCmpForm(getActivity());
            } catch (Exception e) {
                Log.e("K", e.toString());
            }

            // The no-ads button is only shown here and is never hidden here; AdmobHelper decides
            // whether it appears.
            if(AdmobHelper.getInstance().allowExtraAds(getActivity())) { partAlbumSectionBinding.noAdsButton.setVisibility(View.VISIBLE); }

            isAdSelected = true;
        } else {
            isAdSelected = false;
            partAlbumSectionBinding.buttonsLayout.setVisibility(View.GONE);
            // The cover fills its parent with a 10-pixel top margin; setMargins takes pixel
            // values.
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lParams.setMargins(0, 10, 0, 0);
            partAlbumSectionBinding.albumArtLayout.setLayoutParams(lParams);
        }

        initSongListRecyclerView();

        partAlbumSectionBinding.spinKit.setVisibility(View.GONE);

        initServerSelector();

        // Portrait stacks the container vertically. Landscape and any other orientation value
        // place it side by side.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            nowPlayingBinding.nowPlayingContainerLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            nowPlayingBinding.nowPlayingContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Keeps the big button icon in step with every player state change.
        playerManager.addDelegate(new PlayerManager.StateUpdate() {
            @Override
            public void actualStateUpdated(PlaybackStateCompat state) {
                setBigPlayButtonImage();
            }
        });

        // Refreshes the server list on every state change. indexOf returns -1 when the actual
        // server is not in the station's list, so no row is selected then.
        playerManager.addDelegate(new PlayerManager.StateUpdate() {
            @Override
            public void actualStateUpdated(final PlaybackStateCompat state) {
                if (radioManager.getActualStation() != null) {
                    mAdapter.setActRadioStation(radioManager.getActualStation());
                    List<StreamServer> servers = radioManager.getActualStation().getServers();
                    mAdapter.setDataset(servers);
                    mAdapter.setSelectedItem(radioManager.getActualStation().getServers().indexOf(radioManager.getActualServer()));
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        updateViews();

        if (!DeviceProperties.isTv(getContext())) {
            try {
                // The cast button is looked up in the activity's views. Any error is swallowed, so
                // cast setup cannot stop the rest of init.
                CCastService.getInstance().initCastButton(getActivity(), getActivity().findViewById(R.id.castButton));
            } catch (Exception e) {

            }
        } else {
            // On TV, settings, recognition and recording controls are hidden.
            partPlayerControlsBinding.partPlayerSettings.setVisibility(View.GONE);
            partPlayerControlsBinding.shazamControl.setVisibility(View.GONE);
            partPlayerControlsBinding.recordControl.setVisibility(View.GONE);
        }

        if (radioManager.getActualServer() != null) {
            StreamServer actServer = radioManager.getActualServer();
            // rsuRec true shows the record button and hides the timer; false does the reverse.
            // updateViews and both server pickers apply the same rule.
            partPlayerControlsBinding.timerButton.setVisibility(actServer.rsuRec() ? View.GONE : View.VISIBLE);
            if(!DeviceProperties.isTv(getContext())) {
                partPlayerControlsBinding.recordControl.setVisibility(actServer.rsuRec() ? View.VISIBLE : View.GONE);
            }
        }
        // Restores the pulse if a recording was already running when the view was set up.
        updateRecordingStatus();
    }

    /**
     * Restores the pulse when a recording is already running as the view is set up. This animator
     * is stored in the view's tag, not in recordAnimation; HandleAnimation(false) cancels it too.
     */
    void updateRecordingStatus(){
        if(playerManager.isRecording()){
            PropertyValuesHolder h1 = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
            PropertyValuesHolder h2 = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
            // A single animator with only end values: it scales from the current size to 1.2 over
            // 1000 ms, reversing forever.
            ObjectAnimator anim =  ObjectAnimator.ofPropertyValuesHolder(partPlayerControlsBinding.recordControl, h1, h2);
            anim.setDuration(1000);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.start();
            partPlayerControlsBinding.recordControl.setTag(anim);
        }
    }

    void initSongListRecyclerView() {
        // Connects the cover pager to the controls: title changes, votes and the show-more action.
        partAlbumSectionBinding.albumCoverContainer.setSongPagerListener(new SongPagerView.SongPagerListener() {
            @Override
            public void songChanged(String newName) {
                // The pager's song name becomes the title text in the controls.
                partPlayerControlsBinding.songTitle.setText(newName);
            }

            @Override
            public void voteSong(String id, boolean like) {
                // The first like shows a one-time playlist hint. Setting "likeShowed" in the
                // "settings" preferences after it is shown stops it from appearing again; a
                // dislike never shows it.
                if(like) {
                    SharedPreferences sharedPrefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                    if (!sharedPrefs.getBoolean("likeShowed", false)) {
                        DialogBoxService.getInstance().showDialog(getActivity(), networkManager.getLocalized("user-playlists-camel"), networkManager.getLocalized("user-playlists-noti"), networkManager.getLocalized("app-ok"), 0, null);
                        sharedPrefs.edit().putBoolean("likeShowed", true).apply();
                    }
                }
                // The vote is sent for likes and dislikes alike, for the actual station. The
                // result is only logged.
                networkManager.voteSong(radioManager.getActualStation(),like,id, new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean result) {
                        Log.d("VOTE", ""+result);
                    }
                });
            }

            @Override
            public void onShowMoreClicked() {
                // Needs setOnSongListListener to have been called before the pager fires this;
                // there is no null check.
                songListClickedListener.onSongListClicked();
            }
        });

        partPlayerControlsBinding.serverSelector.setHasFixedSize(true);

        // Swipe direction is logged as a left or right gallery event.
        partAlbumSectionBinding.albumCoverContainer.setSwipeListener(flipEvent -> {
            firebaseManager.logEvent(flipEvent == SongPagerView.FlipDirection.Left ? "gallery_go_left" : "gallery_go_right");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment for settings events while it is visible; onPause removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void updateViews() {
        AppConfig appConfig = null;
        if (networkManager != null) {
            appConfig = networkManager.getAppConfigFromCache();
        }

        try {
            refreshAdsCoverBtnStatus();
        } catch (Exception ex) {
            Log.d("Early call", ex.getMessage());
        }

        if (radioManager != null && radioManager.getActualStation() != null) {
            // Ads refresh at most once every 30 seconds. Example: with lastAdRefresh at 1000, a
            // call at 1020 is skipped because 1000 < 990 is false; a call at 1031 passes because
            // 1000 < 1001 and stores 1031.
            long tt = System.currentTimeMillis() / 1000;

            if (lastAdRefresh < tt - 30) {
                lastAdRefresh = tt;
                // Only non-subscribers off TV get an ad refresh. If the cached config enables
                // extra ads, the ad tab is selected and the main ads load; otherwise only
                // checkCmpForm runs.
                if (!BillingFactory.getInstance(getActivity()).allowRestrictedArea() && !DeviceProperties.isTv(getContext())) {


                    if (appConfig != null && appConfig.getExtraAds()) {
                        isAdSelected = true;
                        refreshAdsCoverBtnStatus();

                        AdFactory.getInstance(getActivity()).showMainRadioAds(getActivity());

                    } else
                        AdFactory.getInstance(getActivity()).checkCmpForm(getActivity());
                }
            }

            initServerSelectorView();
            // The cover tab fetches the full song list from the network. The ad tab only puts the
            // current song into the pager and the title, or the station placeholder when there is
            // no current song.
            if (!getIsAdSelected()) {
                updateSongs();
            } else {
                SongDetails song = playerManager.getSongDetails();
                if (song != null) {
                    partAlbumSectionBinding.albumCoverContainer.addNewSong(song, radioManager.getActualStation() != null ? radioManager.getActualStation().getSettings().getPlay_250_250() : null);
                    // Example: artist "A", track "B" gives "A - B"; an empty or null track gives
                    // just "A".
                    String songTitle = song.getTrack() != null && !song.getTrack().equals("") ? String.format("%s - %s", song.getArtist(), song.getTrack()) : song.getArtist();
                    partPlayerControlsBinding.songTitle.setText(songTitle);
                } else {
                    setEmptyHistoryList();
                }
            }
        }

        // Applies the rsuRec visibility rule again, because the actual server may have changed
        // since init.
        if (radioManager != null && radioManager.getActualServer() != null) {
            StreamServer actServer = radioManager.getActualServer();
            partPlayerControlsBinding.timerButton.setVisibility(actServer.rsuRec() ? View.GONE : View.VISIBLE);
            if(!DeviceProperties.isTv(getContext())) {
                partPlayerControlsBinding.recordControl.setVisibility(actServer.rsuRec() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Shows the player's current song the same way updateViews does on the ad tab, without a
     * network request. Returns early while playerManager is not set.
     */
    public void handleNewSong() {
        if (playerManager == null) {
            return;
        }

        SongDetails song = playerManager.getSongDetails();
        if (song != null) {
            partAlbumSectionBinding.albumCoverContainer.addNewSong(song, radioManager.getActualStation() != null ? radioManager.getActualStation().getSettings().getPlay_250_250() : null);
            String songTitle = song.getTrack() != null && !song.getTrack().equals("") ? String.format("%s - %s", song.getArtist(), song.getTrack()) : song.getArtist();
            partPlayerControlsBinding.songTitle.setText(songTitle);
        } else {
            setEmptyHistoryList();
        }
    }

    private void updateSongList() {
        // Fetches the recent songs of the actual station and server. The callback drops the result
        // when the activity is gone, destroyed or finishing, and otherwise updates the pager on
        // the UI thread.
        networkManager.songs(radioManager.getActualStation(), radioManager.getActualServer(), new Callback<List<SongDetails>>() {
            @Override
            public void handle(final List<SongDetails> result) {
                if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An empty list falls back to the station placeholder. Any
                                // exception, including one from a null result, is reported
                                // together with the result text.
                                if (result.size() > 0) {
                                    partAlbumSectionBinding.albumCoverContainer.setSongList(result, radioManager.getActualStation().getSettings().getPlay_250_250(), radioManager.getServerUrl());
                                } else {
                                    setEmptyHistoryList();
                                }
                            } catch (Exception e) {
                                networkManager.sendLogToAdmin(e, "Result: " + result);
                            }
                        }
                    });
                }
            }
        });
    }

    private void updateSongs() {
        // With no station there is nothing to fetch or show.
        if (radioManager.getActualStation() == null) {
            return;
        }
        updateSongList();
    }

    /**
     * Builds a one-entry placeholder from the station when there is no song history.
     */
    private void setEmptyHistoryList() {
        RadioStation actualStation = radioManager.getActualStation();
        if (actualStation == null) {
            return;
        }

        SongDetails fakeSong = new SongDetails();
        String songName = actualStation.getR_name();
        // The program title is used when set and non-empty, otherwise the station slogan. Example:
        // program "Morning" sets the title text and the placeholder's artist to "Morning". With no
        // program title and an empty slogan, the placeholder's track is the station name and the
        // title text is left as it was.
        String songTitle = actualStation.getActProgram() != null && actualStation.getActProgram().getTitle() != null && !actualStation.getActProgram().getTitle().equals("") ? actualStation.getActProgram().getTitle() : actualStation.getR_slogen();
        if (Util.NotNullOrEmpty(songTitle)) {
            partPlayerControlsBinding.songTitle.setText(songTitle);
            fakeSong.setRs_artist(songTitle);
        } else {
            fakeSong.setRs_track(songName);
        }

        fakeSong.setImageUrl(actualStation.getSettings().getPlay_250_250());
        List<SongDetails> songList = new ArrayList<>();
        songList.add(fakeSong);
        // The server URL is chosen for the station's locale, unlike updateSongList, which uses the
        // argument-free getServerUrl().
        partAlbumSectionBinding.albumCoverContainer.setSongList(songList, actualStation.getSettings().getPlay_250_250(), radioManager.getServerUrl(actualStation.getLocale()));
    }

    private void initServerSelectorView() {
        setServerSelectorView();
    }

    /**
     * Shows the actual server as a single row and hides the list. Tapping the row opens a picker
     * dialog with all of the station's servers. Returns early while there is no station or
     * activity.
     */
    private void setServerSelectorView() {
        if (radioManager.getActualStation() == null || getActivity() == null || getActivity().getResources() == null) {
            return;
        }

        partPlayerControlsBinding.serverSelector.setVisibility(View.GONE);
        partPlayerControlsBinding.serverItem.setVisibility(View.VISIBLE);

        if (radioManager.getActualServer() != null) {
            final String selectedServerName = radioManager.getActualServer().getFormattedName();
            partPlayerControlsBinding.serverName.setText(selectedServerName);

            partPlayerControlsBinding.serverItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(networkManager.getLocalized("app-servers_title"));

                    RadioStation actualStation = radioManager.getActualStation();
                    if (actualStation == null) {
                        return;
                    }

                    // Opening the picker already switches the station to stream mode, even if the
                    // dialog is then cancelled.
                    actualStation.setStationType(0);
                    actualStation.setActPodcastIndex(-1);

                    final List<StreamServer> servers = actualStation.getServers();

                    // ArrayAdapter labels each entry with toString(). It is filled from the same
                    // list, so the tapped index maps straight onto servers.
                    final ArrayAdapter<StreamServer> arrayAdapter = new ArrayAdapter<StreamServer>(getActivity(), android.R.layout.select_dialog_item);
                    arrayAdapter.addAll(servers);

                    builder.setNegativeButton(networkManager.getLocalized("app-cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                StreamServer item = servers.get(which);
                                // The server is set before connect(), so the player connects to
                                // the new choice. The row label is read back from the manager.
                                radioManager.setActualServer(item);
                                partPlayerControlsBinding.serverName.setText(radioManager.getActualServer().getFormattedName());
                                playerManager.connect();

                                if (radioManager.getActualServer() != null) {
                                    StreamServer actServer = radioManager.getActualServer();
                                    partPlayerControlsBinding.timerButton.setVisibility(actServer.rsuRec() ? View.GONE : View.VISIBLE);
                                    if(!DeviceProperties.isTv(getContext())) {
                                        partPlayerControlsBinding.recordControl.setVisibility(actServer.rsuRec() ? View.VISIBLE : View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                networkManager.sendLogToAdmin(e);
                                MyLog.addMessage("FIXED selectedServerName.setText", e);
                            }
                        }
                    });
                    builder.show();
                }
            });
        }
    }

    private void initServerSelector() {
        // A one-column grid of servers. The adapter starts empty, gets the localized status texts,
        // and the state delegate fills it later.
        partPlayerControlsBinding.serverSelector.setHasFixedSize(true);
        partPlayerControlsBinding.serverSelector.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mAdapter = new NowPlayingServerListAdapter(getActivity(), Collections.<StreamServer>emptyList());
        mAdapter.setTexts(networkManager.getLocalized("app-server_connected"), networkManager.getLocalized("app-server_error"), networkManager.getLocalized("app-server_connecting"), networkManager.getLocalized("app-server_buffering"));
        mAdapter.setOnItemClickListener(new NowPlayingServerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StreamServer item) {

                // Picking a server leaves podcast mode first, then sets the server and reconnects.
                RadioStation actualStation = radioManager.getActualStation();
                if (actualStation != null) {
                    actualStation.setStationType(0);
                    actualStation.setActPodcastIndex(-1);
                }
                radioManager.setActualServer(item);
                playerManager.connect();

                if (radioManager.getActualServer() != null) {
                    StreamServer actServer = radioManager.getActualServer();
                    partPlayerControlsBinding.timerButton.setVisibility(actServer.rsuRec() ? View.GONE : View.VISIBLE);
                    partPlayerControlsBinding.recordControl.setVisibility(actServer.rsuRec() ? View.VISIBLE : View.GONE);
                }
            }
        });
        partPlayerControlsBinding.serverSelector.setAdapter(mAdapter);
    }

    /**
     * Callback for the pager's show-more action. The host passes it in with setOnSongListListener.
     */
    public interface SongListClickedListener {
        public void onSongListClicked();
    }

    SongListClickedListener songListClickedListener;

    public void setOnSongListListener(SongListClickedListener listener) {
        songListClickedListener = listener;
    }

    /**
     * Reads the cached config with no null check, so it needs NetworkManager to hold a config.
     * Subscribers, TV devices and configs without extra ads always get the cover and no tabs, and
     * the flag is forced to false. Otherwise the tabs are shown and the button tints and visible
     * view follow isAdSelected.
     */
    private void refreshAdsCoverBtnStatus() {
        AppConfig appConfig =  networkManager.getAppConfigFromCache();
        if (BillingFactory.getInstance(getActivity()).allowRestrictedArea() || DeviceProperties.isTv(getContext()) || !appConfig.getExtraAds()) {
            setAdLayoutVisibility(View.GONE);
            partAlbumSectionBinding.buttonsLayout.setVisibility(View.GONE);
            partAlbumSectionBinding.albumCoverContainer.setVisibility(View.VISIBLE);
            isAdSelected = false;
        } else { // nem subscribed es van reklam
            partAlbumSectionBinding.buttonsLayout.setVisibility(View.VISIBLE);
            if (isAdSelected) {
                partAlbumSectionBinding.boritoButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.unselectedColor));
                partAlbumSectionBinding.adButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));

                partAlbumSectionBinding.albumCoverContainer.setVisibility(View.GONE);
                setAdLayoutVisibility(View.VISIBLE);
            } else {
                partAlbumSectionBinding.adButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.unselectedColor));
                partAlbumSectionBinding.boritoButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));

                setAdLayoutVisibility(View.GONE);
                partAlbumSectionBinding.albumCoverContainer.setVisibility(View.VISIBLE);
            }
            // The no-ads button appears only for non-subscribers that AdmobHelper allows extra ads
            // for.
            if(!BillingFactory.getInstance(getActivity()).allowRestrictedArea() && AdmobHelper.getInstance().allowExtraAds(getActivity())) { partAlbumSectionBinding.noAdsButton.setVisibility(View.VISIBLE); }
        }
    }

    /**
     * Only one of the two ad views is ever changed: the HW view when the ad helper type is exactly
     * "Huaw", otherwise the AD view.
     */
    private void setAdLayoutVisibility(int visibility) {
        if (AdFactory.getInstance(getActivity()).getAdhelperType().equals("Huaw"))
            partAlbumSectionBinding.albumAdsViewHW.setVisibility(visibility);
        else
            partAlbumSectionBinding.albumAdsViewAD.setVisibility(visibility);
    }

    /**
     * Shows the actual station's logo in the cover pager. Does nothing while there is no radio
     * manager or no station.
     */
    public void resetCoverToStationIcon(){
        if(radioManager ==null) return;
        RadioStation station = radioManager.getActualStation();
        if(station == null) return;
        partAlbumSectionBinding.albumCoverContainer.setStationLogoImage(station);
    }

}
