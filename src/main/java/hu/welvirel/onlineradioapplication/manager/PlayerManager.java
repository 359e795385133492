package hu.welvirel.onlineradioapplication.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.model.ListState;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.RecordData;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.service.BackgroundAudioService;
import lombok.Getter;
import lombok.Setter;

/**
 * Playback for the screens: a MediaBrowserCompat connection to BackgroundAudioService, whose
 * session is driven through the transport controls. Every playback state goes to the StateUpdate
 * delegates. Also keeps the song on air, the recording flag and the sleep timer.
 */
public class PlayerManager {

    public interface StateUpdate {
        void actualStateUpdated(PlaybackStateCompat state);
    }

    public interface TimerUpdate {
        void updated();
    }

    public static final long SONG_REFRESH_MS = 30000;

    Context context;
    RadioManager radioManager;
    NetworkManager networkManager;

    @Getter
    private MainActivity activity;
    @Getter
    @Setter
    private SongDetails songDetails;
    @Setter
    private int currentIndex;
    @Getter
    @Setter
    private boolean recording;
    @Getter
    @Setter
    private RecordData recordData;
    /**
     * The last state the service reported; null before the first one.
     */
    @Getter
    private PlaybackStateCompat currentState;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StateUpdate> stateDelegates = new ArrayList<>();
    private final List<TimerUpdate> timerDelegates = new ArrayList<>();
    private MediaBrowserCompat browser;
    private MediaControllerCompat controller;
    /**
     * The sleep timer's target in epoch milliseconds, 0 when none runs.
     */
    private long timerEnd;

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            update(state);
        }
    };

    private final Runnable songRefresh = this::loadSong;

    /**
     * Ticks every second while the timer runs. A delegate (the timer screen) may end it; else,
     * once the target passes, playback is paused here.
     */
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            for (TimerUpdate delegate : new ArrayList<>(timerDelegates)) {
                delegate.updated();
            }
            if (timerEnd > 0 && System.currentTimeMillis() >= timerEnd) {
                stopTimer();
                pause();
            } else if (timerEnd > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The media controller is also set on the activity, so that its getMediaController() works.
     */
    public void setActivity(MainActivity activity) {
        this.activity = activity;
        if (controller != null && activity != null) {
            MediaControllerCompat.setMediaController(activity, controller);
        }
    }

    public void addDelegate(StateUpdate delegate) {
        stateDelegates.add(delegate);
    }

    public void addDelegate(TimerUpdate delegate) {
        timerDelegates.add(delegate);
    }

    /**
     * Connects to the media service when not connected, then has it play RadioManager's actual
     * station (its actual server, or its podcast in podcast mode). What already plays goes on.
     */
    public void connect() {
        if (controller != null) {
            controller.getTransportControls().playFromMediaId(BackgroundAudioService.LOAD, null);
        } else if (browser == null) {
            browser = new MediaBrowserCompat(context, new ComponentName(context, BackgroundAudioService.class), new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    controller = new MediaControllerCompat(context, browser.getSessionToken());
                    controller.registerCallback(controllerCallback, handler);
                    setActivity(activity);
                    connect();
                }

                @Override
                public void onConnectionFailed() {
                    browser = null;
                }
            }, null);
            browser.connect();
        }
    }

    /**
     * Stops playback and leaves the service.
     */
    public void disconnect() {
        if (controller != null) {
            controller.getTransportControls().stop();
            controller.unregisterCallback(controllerCallback);
            controller = null;
        }
        if (browser != null) {
            browser.disconnect();
            browser = null;
        }
        update(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f).build());
    }

    public void play() {
        if (controller != null) {
            controller.getTransportControls().play();
        } else {
            connect();
        }
    }

    public void pause() {
        if (controller != null) {
            controller.getTransportControls().pause();
        }
    }

    /**
     * Stops the stream; play() starts it again.
     */
    public void close() {
        if (controller != null) {
            controller.getTransportControls().stop();
        }
    }

    public void next() {
        step(1);
    }

    public void prev() {
        step(-1);
    }

    /**
     * Plays the next (value > 0) or previous station of the list the station list shows, as
     * RadioManager picks it.
     */
    private void step(int value) {
        ListState listState = activity != null && activity.getListFragment() != null ? activity.getListFragment().getListState() : null;
        RadioStation station = radioManager.getPrevNextStation(value, listState);
        if (station == null) {
            return;
        }
        station.setStationType(0);
        station.setActPodcastIndex(-1);
        songDetails = null;
        radioManager.setActualStation(station);
        connect();
        if (activity != null && activity.getPlayerFragment() != null) activity.getPlayerFragment().updateAllViews();
    }

    public void seekToPodcast(int seconds) {
        if (controller != null) {
            controller.getTransportControls().seekTo(seconds * 1000L);
        }
    }

    /**
     * Has the service rebuild the session's metadata (station, liked state).
     */
    public void RefreshSession() {
        send(BackgroundAudioService.REFRESH, null);
    }

    public void setVolumeTo(float volume) {
        Bundle extras = new Bundle();
        extras.putFloat(BackgroundAudioService.VALUE, volume);
        send(BackgroundAudioService.VOLUME, extras);
    }

    /**
     * index 0..9 stands for 1..10 seconds buffered before a stream starts.
     */
    public void setBufferSize(int index) {
        Bundle extras = new Bundle();
        extras.putInt(BackgroundAudioService.VALUE, index);
        send(BackgroundAudioService.BUFFER, extras);
    }

    private void send(String action, Bundle extras) {
        if (controller != null) {
            controller.getTransportControls().sendCustomAction(action, extras);
        }
    }

    /**
     * The target is the "TIMER" time the timer screen keeps in its preferences.
     */
    public void startTimer(TimerUpdate update) {
        timerEnd = ((Activity) update).getPreferences(Context.MODE_PRIVATE).getLong("TIMER", 0);
        handler.removeCallbacks(timerTick);
        handler.postDelayed(timerTick, 1000);
    }

    public void stopTimer() {
        timerEnd = 0;
        handler.removeCallbacks(timerTick);
    }

    private void update(PlaybackStateCompat state) {
        currentState = state;
        for (StateUpdate delegate : new ArrayList<>(stateDelegates)) {
            delegate.actualStateUpdated(state);
        }
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            loadSong();
        }
    }

    /**
     * While a stream plays, asks the server what is on air every SONG_REFRESH_MS; a new song
     * becomes the song details and the player screen is told.
     */
    private void loadSong() {
        handler.removeCallbacks(songRefresh);
        RadioStation station = radioManager.getActualStation();
        if (currentState == null || currentState.getState() != PlaybackStateCompat.STATE_PLAYING || station == null || station.getStationType() == 1) {
            return;
        }
        networkManager.songs(station, radioManager.getActualServer(), songs -> handler.post(() -> {
            SongDetails song = songs == null || songs.isEmpty() || !"1".equals(songs.get(0).getLive()) ? null : songs.get(0);
            if (song != null && (songDetails == null || !Objects.equals(song.getRs_id(), songDetails.getRs_id()))) {
                songDetails = song;
                if (activity != null && activity.getPlayerFragment() != null) {
                    activity.getPlayerFragment().updateSongDetails();
                }
            }
        }));
        handler.postDelayed(songRefresh, SONG_REFRESH_MS);
    }
}
