/*
 * Robolectric tests of model rules: how SongDetails picks its cover URL, WebP covers in
 * RadioSettings, parsing of favourite keys, reading StreamServer, AppConfig and RadioStation
 * through JSONParser, a Gson round trip of a station, Util's time format, and the tie between
 * RadioListFragment's sort options and OrderState. The last test writes a dragged order with
 * Util.saveNewStationOrder and reads it through a new RadioManager, so both must use the same
 * preferences file and key.
 */
package hu.welvirel.onlineradioapplication.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

import hu.welvirel.onlineradioapplication.activity.fragment.RadioListFragment;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.util.JSONParser;
import hu.welvirel.onlineradioapplication.util.Util;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelRulesTest {
    /**
     * A pic URL that already starts with this base is returned as it is.
     */
    private static final String BASE = "http://127.0.0.1:8765/";

    @Test
    public void songImageUrls() {
        SongDetails song = new SongDetails();
        song.setItunes_pic("Music115/v4/a/b.jpg");
        // A relative iTunes path goes under the mzstatic thumb prefix, with a 300x300 WebP size
        // for the large image and 50x50 for the small one.
        assertEquals("https://is1-ssl.mzstatic.com/image/thumb/Music115/v4/a/b.jpg/300x300bb.webp", song.getImageUrl(BASE));
        assertEquals("https://is1-ssl.mzstatic.com/image/thumb/Music115/v4/a/b.jpg/50x50bb.webp", song.getSmallImageUrl(BASE));
        song.setItunes_pic("abc/def");
        // Unlike "Music115/v4/a/b.jpg", this path is expected to get an extra "source" segment
        // before the size.
        assertEquals("https://is1-ssl.mzstatic.com/image/thumb/abc/def/source/300x300bb.webp", song.getImageUrl(BASE));
        song.setItunes_pic(BASE + "covers/x.jpg");
        assertEquals(BASE + "covers/x.jpg", song.getImageUrl(BASE));

        // An iTunes pic of "false" with a YouTube id falls back to that video's WebP thumbnail.
        song.setItunes_pic("false");
        song.setRs_youtube_id("vid");
        assertEquals("https://i1.ytimg.com/vi_webp/vid/mqdefault.webp", song.getImageUrl(BASE));

        SongDetails found = new SongDetails();
        found.setYTImageUrl("vid");
        // The first call must not change what the second returns.
        found.getImageUrl(BASE);
        assertEquals("https://i1.ytimg.com/vi_webp/vid/mqdefault.webp", found.getImageUrl(BASE));

        SongDetails none = new SongDetails();
        // With neither an iTunes pic nor a YouTube id, a directly set image URL comes back
        // unchanged.
        none.setImageUrl("cover.webp");
        assertEquals("cover.webp", none.getImageUrl(BASE));
    }

    @Test
    public void coversAreWebp() {
        RadioSettings settings = new RadioSettings();
        settings.setPlay_250_250("https://x/a.jpg");
        // The setter turns a .jpg cover into .webp; null stays null.
        assertEquals("https://x/a.webp", settings.getPlay_250_250());
        settings.setPlay_250_250(null);
        assertNull(settings.getPlay_250_250());
    }

    @Test
    public void localizedStationKeys() {
        // The rid is the part before the first dash and the locale the part after the last, so the
        // middle "x" is dropped.
        LocalizedRadioStation s = LocalizedRadioStation.parseLocalizedStation("12-x-hu_HU");
        assertEquals("12", s.getrId());
        assertEquals("hu_HU", s.getLocale());
        // A key without a locale gets it_IT.
        assertEquals("it_IT", LocalizedRadioStation.parseLocalizedStation("12").getLocale());
    }

    @Test
    public void recordableServer() {
        StreamServer server = new JSONParser().readValue("{\"rsu_id\":\"1\"}", StreamServer.class);
        // A server without rsu_rec_on counts as recordable; "0" turns that off.
        assertTrue(server.rsuRec());
        server = new JSONParser().readValue("{\"rsu_rec_on\":\"0\"}", StreamServer.class);
        assertFalse(server.rsuRec());
    }

    @Test
    public void appConfigFromJson() {
        // Hyphenated keys map onto the getters: "flags" becomes the country list and "extra-ads" 1
        // gives true.
        AppConfig config = new JSONParser().readValue("{\"flags\":[{\"locale\":\"hu_HU\",\"url\":\"http://h\"}],\"extra-ads\":1,\"app-login\":1,\"new\":0}", AppConfig.class);
        assertEquals("hu_HU", config.getCountries().get(0).getLocale());
        assertTrue(config.getExtraAds());
        assertEquals(1, config.getAppLogin());
        // With no socket version in the JSON, "2" is expected.
        assertEquals("2", config.getSocketVer());
        // Only an "extra-ads" of 1 counts as on; 2 gives false.
        assertFalse(new JSONParser().readValue("{\"extra-ads\":2}", AppConfig.class).getExtraAds());
        // Text that is not JSON gives null rather than an exception.
        assertNull(new JSONParser().readValue("not json", AppConfig.class));
    }

    @Test
    public void stationFavKeySurvivesStoring() {
        RadioStation station = new JSONParser().readValue("{\"rid\":\"12\",\"r_name\":\"A\",\"r_listen\":\"5\",\"locale\":\"hu_HU\",\"archiveOn\":1,"
                + "\"servers\":[{\"rsu_id\":\"1\",\"rsu_url\":\"u\"}],\"settings\":{\"play_250_250\":\"a.jpg\"}}", RadioStation.class);
        assertEquals("12-hu_HU", station.getFavKey());
        // r_listen comes as the string "5" and is read as the int 5.
        assertEquals(5, station.getR_listen());
        // Plain Gson, not JSONParser, writes and reads the station here, and the favourite key
        // "rid-locale" must survive that.
        RadioStation stored = new Gson().fromJson(new Gson().toJson(station), RadioStation.class);
        assertEquals("12-hu_HU", stored.getFavKey());
        assertEquals("1", stored.getServers().get(0).getRsu_id());
    }

    @Test
    public void audioTime() {
        assertEquals("00:00", Util.getAudioTime(0));
        assertEquals("02:05", Util.getAudioTime(125));
        // 3725 s is 1 h 2 min 5 s; the hour is not padded, minutes and seconds are.
        assertEquals("1:02:05", Util.getAudioTime(3725));
    }

    @Test
    public void orderStatesFollowTheSortDialog() throws Exception {
        // The sort dialog's private option array is read by reflection and must equal
        // OrderState.values() in order, so dialog index i stands for ordinal i.
        Field orderes = RadioListFragment.class.getDeclaredField("orderes");
        orderes.setAccessible(true);
        assertArrayEquals(OrderState.values(), (Object[]) orderes.get(new RadioListFragment()));
    }

    @Test
    public void draggedOrderIsTheLikedOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Favourites are stored here as a JSON array string.
        activity.getSharedPreferences("likedRadios", Context.MODE_PRIVATE).edit().putString("LIKED_STATIONS", "[\"1-it_IT\",\"2-it_IT\",\"3-hu_HU\"]").commit();
        RadioStation third = new RadioStation();
        third.setRid("3");
        third.setLocale("hu_HU");
        RadioStation first = new RadioStation();
        first.setRid("1");
        first.setLocale("it_IT");
        // Dragging 3 above 1 is saved; station 2, not in the dragged list, is expected to follow
        // them: 3, 1, 2.
        Util.saveNewStationOrder(activity, Arrays.asList(new RadioListItemWrapper(third), new RadioListItemWrapper(first)));

        // A new RadioManager, not the singleton, so init reads the saved order; its context is set
        // before init.
        RadioManager radioManager = new RadioManager();
        radioManager.setContext(activity);
        radioManager.init();
        assertEquals(Arrays.asList("3-hu_HU", "1-it_IT", "2-it_IT"), radioManager.getLikedStations());
    }
}
