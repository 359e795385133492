/*
 * Robolectric test of the media browser service as a car head unit drives it, with a RadioServer
 * on port 8765 supplying stations. The one test stores a favourite, binds the service through
 * AppLauncher, checks the browse tree through a MediaBrowserCompat, then plays by media id and by
 * search through a MediaControllerCompat. Last it asks for a Hungarian station and expects an
 * error carrying the localized subscription text while the previous station stays current.
 * AppLauncher's Session and Controls shadows are installed for this class.
 */
package hu.welvirel.onlineradioapplication.service;

import static hu.welvirel.onlineradioapplication.AppLauncher.children;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hu.welvirel.onlineradioapplication.AppLauncher;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import radioserver.RadioServer;

/** The media service as a car head unit uses it, on the radio server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppLauncher.Session.class, AppLauncher.Controls.class})
public class BackgroundAudioServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        RadioServer.start(8765);
    }

    private static List<String> titles(List<MediaBrowserCompat.MediaItem> items) {
        List<String> out = new ArrayList<>();
        for (MediaBrowserCompat.MediaItem item : items) out.add(item.getDescription().getTitle().toString());
        return out;
    }

    @Test
    public void headUnitBrowsesPlaysByIdAndSearchAndIsRefusedAHungarianStation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Favourites are a JSON array; "2-it_IT" is expected to make Città Jazz the only liked
        // item.
        app.getSharedPreferences("likedRadios", 0).edit().putString("LIKED_STATIONS", "[\"2-it_IT\"]").commit();
        AppLauncher.bindMediaService();
        // Sources report one hour and prepare after 100 ms, so 3 s of running is enough to reach
        // playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
        MediaBrowserCompat browser = AppLauncher.connectBrowser();
        // The root lists the favourites folder first, then one folder per country.
        assertEquals(Arrays.asList("Favourites", "Italia", "Magyarország"), titles(children(browser, browser.getRoot())));
        assertEquals(Arrays.asList("Città Jazz"), titles(children(browser, "liked")));
        // A country folder's id is its locale.
        assertEquals(Arrays.asList("Rádió Duna", "Balaton FM", "Hírek Rádió"), titles(children(browser, "hu_HU")));

        MediaControllerCompat controller = new MediaControllerCompat(app, browser.getSessionToken());
        RadioManager radioManager = RadioManager_.getInstance_(app);
        // A media id is a station's favourite key, rid then locale; "1-it_IT" is Radio Sole.
        controller.getTransportControls().playFromMediaId("1-it_IT", null);
        AppLauncher.run(3000);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        assertEquals("Radio Sole", radioManager.getActualStation().getR_name());
        // A search text is expected to pick the station whose name matches it, ignoring case.
        controller.getTransportControls().playFromSearch("jazz", null);
        AppLauncher.run(3000);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        assertEquals("Città Jazz", radioManager.getActualStation().getR_name());

        controller.getTransportControls().playFromMediaId("5-hu_HU", null);
        AppLauncher.run(1000);
        assertEquals(PlaybackStateCompat.STATE_ERROR, controller.getPlaybackState().getState());
        // The refusal shows the localized "app-settings-subscription" text as the error message.
        assertEquals(NetworkManager_.getInstance_(app).getLocalized("app-settings-subscription"), controller.getPlaybackState().getErrorMessage().toString());
        // The refused station never becomes the actual one.
        assertEquals("Città Jazz", radioManager.getActualStation().getR_name());
    }
}
