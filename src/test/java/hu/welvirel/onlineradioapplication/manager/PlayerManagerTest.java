/*
 * Drives PlayerManager through Robolectric's shadowed MediaPlayer, with it_IT and hu_HU stations
 * loaded from the local RadioServer into RadioManager before each test. The media info provider
 * probes each stream URL on the server. A 200 answer gives an hour-long playable stream; anything
 * else schedules an IO error, so a refused stream becomes a player error. A delegate records every
 * state change in states, and run() advances the main looper so buffering, retries and timers take
 * effect. The recording and sleep-timer tests use StreamRecorderManager and TimerActivity_ with
 * the same stations.
 */
package hu.welvirel.onlineradioapplication.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import hu.welvirel.onlineradioapplication.AppLauncher;
import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.activity.TimerActivity_;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.StreamServer;
import radioserver.RadioServer;

/**
 * Playback against the radio server. The shadowed MediaPlayer stands in for the audio device: it
 * plays a stream the server serves and fails on one it refuses. Robolectric has no system media
 * session service, so the launcher's Session and Controls stand in for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppLauncher.Session.class, AppLauncher.Controls.class})
public class PlayerManagerTest {

    // Filled it_IT first, then hu_HU, and handed as is to RadioManager as its station list.
    private final List<RadioStation> stations = new ArrayList<>();
    private final List<Integer> states = new ArrayList<>();
    private Application app;
    private RadioManager radioManager;
    private PlayerManager playerManager;

    @BeforeClass
    public static void startServer() throws Exception {
        RadioServer.start(8765);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stations.addAll(load("it_IT"));
        stations.addAll(load("hu_HU"));
        // Matches the player's data source against each server URL; a source no station serves
        // gets null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (RadioStation station : stations) {
                for (StreamServer server : station.getServers()) {
                    if (source.equals(DataSource.toDataSource(server.getRsu_url()))) return device(server.getRsu_url());
                }
            }
            return null;
        });
        AppLauncher.bindMediaService();
        radioManager = RadioManager_.getInstance_(app);
        radioManager.setRadioStationList(stations);
        playerManager = PlayerManager_.getInstance_(app);
        // Records each state as an int in arrival order, so tests can assert the exact sequence.
        playerManager.addDelegate(state -> states.add(state.getState()));
    }

    private List<RadioStation> load(String locale) throws Exception {
        NetworkManager networkManager = NetworkManager_.getInstance_(app);
        CompletableFuture<List<RadioStation>> result = new CompletableFuture<>();
        // Popups are ignored and useCache false forces a request; a missing answer throws after 20
        // s.
        networkManager.getRadioStationsByLocale((list, popups) -> result.complete(list), networkManager.getCountryByLocale(locale), false);
        return result.get(20, TimeUnit.SECONDS);
    }

    private static ShadowMediaPlayer.MediaInfo device(String url) {
        // Duration 3,600,000 ms (one hour) with a 100 ms preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3600000, 100);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A real HTTP request per lookup; a connection failure falls through to the error case
            // below.
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code == 200) return info;
        } catch (Exception ignored) {
        }
        // The error fires 10 ms into playback, with MEDIA_ERROR_UNKNOWN and extra MEDIA_ERROR_IO.
        info.scheduleErrorAtOffset(10, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        return info;
    }

    private RadioStation station(String rid) {
        for (RadioStation station : stations) if (station.getRid().equals(rid)) return station;
        // An unknown rid fails the test with the rid as the message.
        throw new AssertionError(rid);
    }

    private int play(String rid) {
        radioManager.setActualStation(station(rid));
        playerManager.connect();
        return run();
    }

    /** Lets the main looper run 3 s (buffering is 1 s by default); returns the player's state. */
    private int run() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return playerManager.getCurrentState().getState();
    }

    @Test
    public void playsPausesAndCloses() {
        assertEquals(PlaybackStateCompat.STATE_PLAYING, play("1"));
        // Exactly three states, in this order, with no repeats before playing.
        assertEquals(Arrays.asList(PlaybackStateCompat.STATE_CONNECTING, PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_PLAYING), states);
        assertEquals("11", radioManager.getActualServer().getRsu_id());
        playerManager.pause();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, run());
        playerManager.play();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, run());
        playerManager.close();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, run());
    }

    @Test
    public void nextAndPrevSkipStationsTheUnpaidUserMayNotPlay() {
        // Trace: from 4, next gives 1, next again gives 2, and two prevs lead back to 4.
        play("4");
        playerManager.next();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, run());
        assertEquals("1", radioManager.getActualStation().getRid());
        playerManager.next();
        run();
        assertEquals("2", radioManager.getActualStation().getRid());
        playerManager.prev();
        playerManager.prev();
        run();
        assertEquals("4", radioManager.getActualStation().getRid());
    }

    @Test
    public void streamErrorMovesToTheNextServer() {
        // The first server of station 3 is refused, so an error is recorded before playback
        // succeeds on server "32".
        assertEquals(PlaybackStateCompat.STATE_PLAYING, play("3"));
        assertTrue(states.contains(PlaybackStateCompat.STATE_ERROR));
        assertEquals("32", radioManager.getActualServer().getRsu_id());
    }

    @Test
    public void recordingKeepsTheBytesSent() throws Exception {
        String url = station("2").getServers().get(0).getRsu_url();
        StreamRecorderManager.startRecording(app, url, "test_rec", NetworkManager_.getInstance_(app));
        // Recording runs in real time, so the wait is wall-clock sleep, not looper idling.
        Thread.sleep(1500);
        StreamRecorderManager.stopRecording(app);
        byte[] recorded = Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                NetworkManager.BASE_PATH + "/test_rec").toPath());
        assertTrue(recorded.length > 1000);
        // Reads the same number of bytes from a new connection to the stream. The loop repeats
        // because one read may return fewer bytes than asked.
        byte[] sent = new byte[recorded.length];
        try (InputStream in = new URL(url).openStream()) {
            for (int n = 0; n < sent.length; ) n += in.read(sent, n, sent.length - n);
        }
        // Equal bytes show the recording holds what the server sends from the start of a
        // connection.
        assertArrayEquals(sent, recorded);
    }

    @Test
    public void sleepTimerPausesPlayback() throws Exception {
        play("1");
        // The activity is built but not set up, and is only handed to the player manager.
        playerManager.setActivity(Robolectric.buildActivity(MainActivity.class).get());
        TimerActivity_ timer = Robolectric.buildActivity(TimerActivity_.class).setup().get();
        ((NumberPicker) timer.findViewById(R.id.secSelector)).setValue(1);
        // The timer is started with 1 s on the seconds picker.
        timer.findViewById(R.id.startButton).performClick();
        // Sleeping past the one-second timer in real time, then idling the looper in run(), lets
        // the pause reach the player.
        Thread.sleep(1100);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, run());
        // The timer activity finishes itself once the timer has run.
        assertTrue(timer.isFinishing());
    }
}
