/*
 * A command to the session goes through load(), which builds a MediaPlayer and calls prepareAsync;
 * onPrepared then starts a podcast at once, or starts a stream after the buffer delay, in start(),
 * which first asks for audio focus. Every state change goes through setState, which publishes it
 * to the session and copies a stream's state onto the actual server. The player, prepared, url,
 * podcast and state fields are shared by these steps; release() clears them and must run before a
 * new player is built. Errors run through onError, which may call load() again with the next
 * server.
 */
package hu.welvirel.onlineradioapplication.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;
import androidx.media.AudioFocusRequestCompat;
import androidx.media.AudioManagerCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.google.android.gms.common.util.DeviceProperties;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.VolumeActivity;
import hu.welvirel.onlineradioapplication.activity.fragment.SettingsFragment;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.StreamServer;
import hu.welvirel.onlineradioapplication.model.events.FavChangedEvent;
import hu.welvirel.onlineradioapplication.util.Callback2;

/**
 * The media service. Its session plays RadioManager's actual station with a MediaPlayer: the
 * actual server's stream, or the station's chosen podcast in podcast mode (station type 1). A
 * stream error moves to the station's next server until each has failed once. Volume, buffer,
 * ducking and "start with the last station" come from the prefs "settings". Media clients (a car
 * head unit) browse the liked stations and each country's stations and play one by its fav key.
 */
public class BackgroundAudioService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    /** Media id that (re)loads the actual station; "clearPodcast" also leaves podcast mode. */
    public static final String LOAD = "load";
    public static final String REFRESH = "refresh";
    public static final String VOLUME = "volume";
    public static final String BUFFER = "buffer";
    public static final String VALUE = "value";
    private static final String CHANNEL = "playback";
    private static final String ROOT = "root";
    private static final String LIKED = "liked";
    /**
     * Sent with every playback state, so session clients offer these actions.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
            | PlaybackStateCompat.ACTION_SET_RATING;

    private MediaSessionCompat session;
    private MediaPlayer player;
    /**
     * True only between onPrepared and the next release(); pause, seek and the reported position
     * depend on it.
     */
    private boolean prepared;
    private boolean podcast;
    /**
     * The source of the current player; load() compares it with the next source to tell whether
     * that source is already on.
     */
    private String url;
    private int state = PlaybackStateCompat.STATE_NONE;
    /** Stream errors in a row since the last command or prepared stream. */
    private int errors;
    private RadioManager radioManager;
    private SharedPreferences settings;
    private AudioManager audioManager;
    private AudioFocusRequestCompat focusRequest;
    /**
     * Player volume as a 0..1 fraction, applied to each new player and again on each start.
     */
    private float volume;
    private int bufferMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance so removeCallbacks can cancel a start still waiting for the buffer
     * delay.
     */
    private final Runnable start = this::start;

    @Override
    public void onCreate() {
        super.onCreate();
        radioManager = RadioManager_.getInstance_(this);
        settings = getSharedPreferences("settings", MODE_PRIVATE);
        // The saved volume is a percentage: a stored 75 gives 0.75; when the "load last volume"
        // setting is off, full volume 1.0 is used.
        volume = settings.getBoolean(VolumeActivity.VOLUME_LOAD_LAST_VOLUME_KEY, false) ? settings.getInt(VolumeActivity.LAST_VOLUME_KEY, 100) / 100f : 1f;
        // The stored value is a buffer index: index 0 gives 1000 ms, index 2 gives 3000 ms.
        bufferMs = (settings.getInt(SettingsFragment.LAST_BUFFER_KEY, 0) + 1) * 1000;
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // setWillPauseWhenDucked(true) makes the system hand a can-duck focus loss to
        // onAudioFocusChange instead of ducking on its own, so the app decides the ducked volume.
        focusRequest = new AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                .setWillPauseWhenDucked(true).setOnAudioFocusChangeListener(this).build();
        session = new MediaSessionCompat(this, "BackgroundAudioService");
        session.setRatingType(RatingCompat.RATING_HEART);
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                // Only a prepared, paused player resumes where it was; in any other state play
                // reloads the actual station with a fresh error count.
                if (prepared && state == PlaybackStateCompat.STATE_PAUSED) {
                    start();
                } else {
                    errors = 0;
                    load();
                }
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                if (!LOAD.equals(mediaId) && !"clearPodcast".equals(mediaId)) {
                    // a station of the browse tree, by its fav key
                    playStation(radioManager.getStationByFavKey(mediaId));
                    return;
                }
                RadioStation station = radioManager.getActualStation();
                // "clearPodcast" turns the actual station back to its live stream before the load.
                if ("clearPodcast".equals(mediaId) && station != null) {
                    station.setStationType(0);
                    station.setActPodcastIndex(-1);
                }
                errors = 0;
                load();
            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                // The search answers through a callback, and the post makes playStation run on the
                // main looper.
                radioManager.searchRadioStation(query, station -> handler.post(() -> playStation(station)));
            }

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onStop() {
                stop();
            }

            @Override
            public void onSkipToNext() {
                // Skipping is left to PlayerManager, which picks the station and comes back here
                // through playFromMediaId(LOAD).
                PlayerManager_.getInstance_(BackgroundAudioService.this).next();
            }

            @Override
            public void onSkipToPrevious() {
                PlayerManager_.getInstance_(BackgroundAudioService.this).prev();
            }

            @Override
            public void onSeekTo(long position) {
                // Only a prepared podcast can seek; setState republishes the state so clients see
                // the new position.
                if (podcast && prepared) {
                    player.seekTo((int) position);
                    setState(state);
                }
            }

            /**
             * The session's heart likes or unlikes the actual station as the player's heart does:
             * the favourites go to the server (fav[0], fav[1], ...; one empty "fav" when none) and
             * the cache; the player learns it from a sticky FavChangedEvent.
             */
            @Override
            public void onSetRating(RatingCompat rating) {
                RadioStation station = radioManager.getActualStation();
                // A rating that is not a heart, or that matches the station's current liked state,
                // changes nothing.
                if (station == null || rating.getRatingStyle() != RatingCompat.RATING_HEART || rating.hasHeart() == radioManager.isLikedStation()) {
                    return;
                }
                List<String> likes = radioManager.likeActionStation(station);
                Map<String, String> values = new HashMap<>();
                if (likes.isEmpty()) {
                    values.put("fav", "");
                }
                for (int i = 0; i < likes.size(); i++) {
                    values.put("fav[" + i + "]", likes.get(i).trim());
                }
                NetworkManager networkManager = NetworkManager_.getInstance_(BackgroundAudioService.this);
                // The cache is updated and the list sent to the server, then the session metadata
                // is rebuilt so its heart shows the new state.
                networkManager.addOrRemoverFavFromCache(station);
                networkManager.saveSetting(values, null);
                updateMetadata();
                EventBus.getDefault().postSticky(new FavChangedEvent());
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                if (action.equals(VOLUME)) {
                    // The new volume applies to the current player and is kept for later players.
                    volume = extras.getFloat(VALUE);
                    if (player != null) {
                        player.setVolume(volume, volume);
                    }
                } else if (action.equals(BUFFER)) {
                    // Used at the next onPrepared; a start already waiting keeps its delay. For
                    // example, index 4 gives 5000 ms.
                    bufferMs = (extras.getInt(VALUE) + 1) * 1000;
                } else if (action.equals(REFRESH)) {
                    updateMetadata();
                }
            }
        });
        // Publishing the token lets MediaBrowserCompat clients such as PlayerManager connect to
        // this session.
        setSessionToken(session.getSessionToken());
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root; none is refused.
        return new BrowserRoot(ROOT, null);
    }

    /**
     * The root holds the liked stations' folder and one folder per country; a folder holds its
     * stations, played by fav key. The lists come as RadioManager loads them for a car: from the
     * cache while it is fresh, else from the server.
     */
    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        NetworkManager networkManager = NetworkManager_.getInstance_(this);
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // The root is answered at once from the cached app config: the liked folder first, then
        // one folder per country, keyed by locale.
        if (parentId.equals(ROOT)) {
            items.add(item(LIKED, networkManager.getLocalized("app-favorites"), null, null, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            for (Country country : networkManager.getAppConfigFromCache().getCountries()) {
                items.add(item(country.getLocale(), country.getFlag_title(), null, null, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            }
            result.sendResult(items);
            return;
        }
        // detach() lets the answer arrive later from the station callback; the post sends it on
        // the main looper.
        result.detach();
        Callback2<List<RadioStation>, List<NotificationPopup>> callback = (stations, popups) -> {
            for (RadioStation station : stations) {
                // The subtitle is the non-empty title of the program on air, or else the station's
                // slogan.
                String onAir = station.getActProgram() != null ? station.getActProgram().getTitle() : null;
                items.add(item(station.getFavKey(), station.getR_name(), onAir != null && !onAir.isEmpty() ? onAir : station.getR_slogen(),
                        station.getSettings() != null ? Uri.parse(station.getSettings().getPlay_250_250()) : null, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
            handler.post(() -> result.sendResult(items));
        };
        if (parentId.equals(LIKED)) {
            radioManager.getOrderedLikedRadioStationListForAuto(callback);
        } else {
            radioManager.getOrderedRadioStationListForAuto(callback, networkManager.getCountryByLocale(parentId));
        }
    }

    private static MediaBrowserCompat.MediaItem item(String id, String title, String subtitle, Uri icon, int flags) {
        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder().setMediaId(id).setTitle(title)
                .setSubtitle(subtitle).setIconUri(icon).build(), flags);
    }

    /**
     * Plays a station a media client chose, by the station list's rule: it_IT stations play for
     * everyone, the others for subscribers and on TV; else the session reports the subscription
     * as its error.
     */
    private void playStation(RadioStation station) {
        if (station == null) {
            return;
        }
        // Stopping the player first means nothing keeps playing under the error state.
        if (!station.getLocale().equals("it_IT") && !BillingFactory.allowRestrictedArea(this) && !DeviceProperties.isTv(this)) {
            release();
            setState(PlaybackStateCompat.STATE_ERROR, NetworkManager_.getInstance_(this).getLocalized("app-settings-subscription"));
            return;
        }
        station.setStationType(0);
        station.setActPodcastIndex(-1);
        radioManager.setActualStation(station);
        errors = 0;
        load();
    }

    /**
     * Prepares the actual station's stream or podcast, unless that one is already on; a paused
     * podcast goes on where it was.
     */
    private void load() {
        RadioStation station = radioManager.getActualStation();
        if (station == null) {
            return;
        }
        // A server that does not belong to the station, such as one left over from the previous
        // station, is replaced by the station's default server.
        if (!station.getServers().contains(radioManager.getActualServer())) {
            radioManager.setDefaultServer(station);
        }
        // Podcast mode needs both station type 1 and a chosen podcast; type 1 without a podcast
        // plays the stream.
        boolean pod = station.getStationType() == 1 && station.getActPodcast() != null;
        String next = pod ? station.getActPodcast().getA_source_url() : radioManager.getActualServer().getRsu_url();
        // The same source that is already playing, buffering or connecting is left alone, so
        // repeated LOAD commands do not restart it.
        if (next.equals(url) && (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
                || state == PlaybackStateCompat.STATE_CONNECTING)) {
            return;
        }
        // A paused podcast resumes at its position; a paused stream falls through and is loaded
        // again from the start.
        if (pod && next.equals(url) && state == PlaybackStateCompat.STATE_PAUSED) {
            start();
            return;
        }
        // The old player is freed and its pending start cancelled before the new source is
        // recorded.
        release();
        podcast = pod;
        url = next;
        if (!pod) {
            // Only streams are remembered as the station to start with, and only while that
            // setting is on (the default); otherwise the stored station is cleared with null.
            radioManager.setDefaultRadio(settings.getBoolean(SettingsFragment.SETTINGS_LOAD_LAST_RADIO_KEY, true) ? station : null);
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setVolume(volume, volume);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        // When a seek completes, the current state is published again so its position is up to
        // date.
        player.setOnSeekCompleteListener(mp -> setState(state));
        session.setActive(true);
        updateMetadata();
        setState(PlaybackStateCompat.STATE_CONNECTING);
        // The service is started as a foreground service, then startForeground posts notification
        // 1 on a low-importance channel, which Android requires after startForegroundService.
        ContextCompat.startForegroundService(this, new Intent(this, BackgroundAudioService.class));
        NotificationManagerCompat.from(this).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.app_name)).build());
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL).setSmallIcon(R.drawable.play)
                .setContentTitle(station.getR_name()).build());
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            // A data source failure takes the same path as a player error, including the move to
            // the next server.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * A podcast starts at once; a stream first buffers for the buffer size.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A prepared stream resets the error count, so a later failure again gets a full round of
        // servers.
        errors = 0;
        if (podcast) {
            start();
        } else {
            setState(PlaybackStateCompat.STATE_BUFFERING);
            // With bufferMs at 3000 the state stays BUFFERING and playback starts 3 s after
            // preparation.
            handler.postDelayed(start, bufferMs);
        }
    }

    private void start() {
        // Without audio focus nothing plays and the state stays as it was, such as BUFFERING or
        // PAUSED.
        if (AudioManagerCompat.requestAudioFocus(audioManager, focusRequest) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }
        // The volume is set again because a can-duck focus loss may have lowered it.
        player.setVolume(volume, volume);
        player.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    private void pause() {
        // A player that is not prepared has nothing to pause, so the whole playback is stopped
        // instead.
        if (!prepared) {
            stop();
            return;
        }
        // Cancels a start that is still waiting for the buffer delay, so pausing during buffering
        // holds.
        handler.removeCallbacks(start);
        if (player.isPlaying()) {
            player.pause();
        }
        setState(PlaybackStateCompat.STATE_PAUSED);
    }

    private void stop() {
        // The player is freed and STOPPED published before the session goes inactive, the audio
        // focus is given up and the foreground notification is removed.
        release();
        setState(PlaybackStateCompat.STATE_STOPPED);
        session.setActive(false);
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest);
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    /**
     * Tells the error, then tries the station's next server while some has not failed yet.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        RadioStation station = radioManager.getActualStation();
        release();
        setState(PlaybackStateCompat.STATE_ERROR);
        // With 3 servers, the first error makes errors 1 and the second 2, each moving to the next
        // server; the third makes 3, which is not below 3, so the count is reset and ERROR
        // remains. Podcasts are never retried.
        if (!podcast && station != null && ++errors < station.getServers().size()) {
            radioManager.setNextServerAndReturn();
            load();
        } else {
            errors = 0;
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the media ends, the whole service is stopped, not just paused.
        stop();
    }

    /**
     * "app_ignore_ducking" on (the default) keeps the volume while another app may duck it.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (player == null) {
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            // With the setting off and volume 0.8, the player drops to 0.16 while ducked.
            float ducked = settings.getBoolean(SettingsFragment.SETTINGS_APPLY_DUCKING_KEY, true) ? volume : volume / 5;
            player.setVolume(ducked, ducked);
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            player.setVolume(volume, volume);
        } else {
            // Any other focus loss pauses; a later AUDIOFOCUS_GAIN only restores the volume and
            // does not restart playback.
            pause();
        }
    }

    private void setState(int newState) {
        setState(newState, null);
    }

    /**
     * An error text, which media clients show, tells that the station needs the subscription.
     */
    private void setState(int newState, String error) {
        state = newState;
        // A position is reported only for a prepared podcast; streams report it as unknown. The
        // premium error code goes with an error text, the generic code otherwise.
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder().setActions(ACTIONS)
                .setState(newState, podcast && prepared ? player.getCurrentPosition() : PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .setErrorMessage(error == null ? PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR : PlaybackStateCompat.ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED, error).build();
        session.setPlaybackState(playbackState);
        StreamServer server = radioManager.getActualServer();
        // The state is copied onto the actual server only for streams; podcasts leave the server
        // untouched.
        if (server != null && !podcast) {
            server.setState(playbackState);
        }
    }

    /**
     * Station name, podcast title or slogan, and whether the station is liked.
     */
    private void updateMetadata() {
        RadioStation station = radioManager.getActualStation();
        if (station == null) {
            return;
        }
        // The liked state is read from RadioManager each time, so this runs again after each
        // rating and on the REFRESH action.
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, station.getR_name())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, station.getStationType() == 1 && station.getActPodcast() != null
                        ? station.getActPodcast().getA_title() : station.getR_slogen())
                .putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, RatingCompat.newHeartRating(radioManager.isLikedStation()))
                .build());
    }

    private void release() {
        handler.removeCallbacks(start);
        if (player != null) {
            player.release();
        }
        player = null;
        prepared = false;
        // Clearing url means the next load() never treats its source as already on.
        url = null;
    }

    @Override
    public void onDestroy() {
        // The player is freed before the session is released, since release() itself does not
        // touch the session.
        release();
        session.release();
        super.onDestroy();
    }
}
