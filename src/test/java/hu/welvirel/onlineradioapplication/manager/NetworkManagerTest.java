/*
 * Checks NetworkManager, and RadioManager for favourites, against a local RadioServer on port
 * 8765, started once for the class. Each test checks both the returned models and what lands in
 * SharedPreferences and in app files. Callback-based calls are made blocking by await, which waits
 * on a CountDownLatch. await2 packs a two-argument Callback2 into one list for await and keeps its
 * popups in lastPopups. stations() joins the country lookup by locale with the station request, so
 * a test can choose whether the cache may answer.
 */
package hu.welvirel.onlineradioapplication.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import hu.welvirel.onlineradioapplication.model.AppConfig;
import hu.welvirel.onlineradioapplication.model.AuthBody;
import hu.welvirel.onlineradioapplication.model.LikedSongsResponse;
import hu.welvirel.onlineradioapplication.model.LyricsResponse;
import hu.welvirel.onlineradioapplication.model.NotificationEventSyncResponse;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.RadioProgram;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.model.WebcamData;
import hu.welvirel.onlineradioapplication.util.Callback;
import hu.welvirel.onlineradioapplication.util.Callback2;
import radioserver.RadioServer;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class NetworkManagerTest {
    private Context context;
    private NetworkManager nm;
    private SharedPreferences prefs;

    /**
     * Static so it runs once per class; the server's port must match the base of the URLs the
     * config yields (see the expected site URL below).
     */
    @BeforeClass
    public static void startServer() throws Exception {
        RadioServer.start(8765);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        nm = NetworkManager_.getInstance_(context);
        // The name must match the store NetworkManager writes to, as spelled; the tests read the
        // config, per-locale fetch times and favourite cache time from it directly.
        prefs = context.getSharedPreferences("radio.sheredprefs", Context.MODE_PRIVATE);
    }

    /** Waits for a callback that comes off the main thread. */
    private static <T> T await(Consumer<Callback<T>> call) throws InterruptedException {
        // Count 1: the method returns after the first callback; a later callback would only
        // overwrite the holder.
        CountDownLatch latch = new CountDownLatch(1);
        // A one-element mutable list acts as a holder the lambda can write into; pre-filling it
        // with null makes set(0) valid.
        List<T> result = new ArrayList<>(Collections.singletonList(null));
        call.accept(r -> {
            result.set(0, r);
            latch.countDown();
        });
        // A callback that never arrives fails the test after 15 s instead of hanging it.
        assertTrue(latch.await(15, TimeUnit.SECONDS));
        return result.get(0);
    }

    /** The stations a station-list callback gets; its popups go to lastPopups. */
    private List<RadioStation> await2(Consumer<Callback2<List<RadioStation>, List<NotificationPopup>>> call) throws InterruptedException {
        // Both callback values travel as List.of(a, b). List.of rejects null, so a null station or
        // popup list throws inside the callback, and the wait then times out.
        List<Object> r = await(cb -> call.accept((a, b) -> cb.handle(List.of(a, b))));
        // Overwritten by every await2 call, so a test reads it right after the call it checks.
        lastPopups = (List<?>) r.get(1);
        return (List<RadioStation>) r.get(0);
    }

    private List<RadioStation> stations(String locale, boolean useCache) throws InterruptedException {
        // useCache false always makes a request; true lets NetworkManager answer from a fresh
        // cache.
        return await2(cb -> nm.getRadioStationsByLocale(cb, nm.getCountryByLocale(locale), useCache));
    }

    private List<?> lastPopups;

    @Test
    public void configurationAndTexts() {
        AppConfig config = nm.getAppConfigFromCache();
        assertTrue(config.getCountries().size() >= 2);
        // The expected value shows the site URL is the server base, then /site/, then the locale.
        assertEquals("http://127.0.0.1:8765/site/it_IT", nm.getServerUrl("it_IT"));
        assertEquals("it_IT", nm.getActualCountry().getLocale());
        assertEquals("OK", nm.getLocalized("app-ok"));
        // The {actSong} placeholder in the localized text is replaced by the map's value; an
        // unknown key comes back unchanged.
        assertEquals("Recognise the song now playing: X?", nm.getLocalized("app-shazam-dialog-txt", Map.of("{actSong}", "X")));
        assertEquals("no-such-key", nm.getLocalized("no-such-key"));
        assertTrue(prefs.getString("appConfig", "").contains("it_IT"));
    }

    @Test
    public void stationsOfACountryAndTheirCaches() throws Exception {
        List<RadioStation> list = stations("hu_HU", false);
        assertEquals(3, list.size());
        RadioStation first = list.get(0);
        // Favourite keys are station id, a dash, then the locale.
        assertEquals("5-hu_HU", first.getFavKey());
        assertTrue(first.getServers().get(0).getRsu_url().startsWith("http://127.0.0.1:8765/stream/hu_HU/5/"));
        assertTrue(first.getSettings().getPlay_250_250().endsWith(".webp"));
        // A fetch stores the current time under the locale's own key; the 5 s window allows for
        // the time the test takes.
        assertTrue(System.currentTimeMillis() - prefs.getLong("hu_HU", 0) < 5000);
        assertEquals(3, nm.getRadioStationListLocaleFromCache("hu_HU").size());
        // A locale that was never fetched gives null, not an empty list.
        assertNull(nm.getRadioStationListLocaleFromCache("xx_XX"));
        assertEquals("Balaton FM", nm.getRadioStationByFavKey("7-hu_HU").getR_name());
        // The now-playing map is keyed first by station id, then by field name such as "title".
        Map<String, Map<String, Object>> onAir = await(nm::getNowPlaying);
        assertTrue(onAir.get("7").get("title").toString().length() > 0);
        // This total covers every station in the caches, not just the three from hu_HU.
        assertEquals(7, await2(nm::getAllStationsFromCache).size());
    }

    @Test
    public void freshStationCacheAnswersWithoutRequest() throws Exception {
        // A request brings one popup; a cache answer brings none, so the popup count shows whether
        // a request was made.
        stations("it_IT", false);
        assertEquals(1, lastPopups.size());
        stations("it_IT", true);
        assertEquals(0, lastPopups.size());
        // Back-dating the fetch time by exactly CACHE_TIME makes the cache stale, so the next call
        // requests again even with useCache true.
        prefs.edit().putLong("it_IT", System.currentTimeMillis() - NetworkManager.CACHE_TIME).commit();
        stations("it_IT", true);
        assertEquals(1, lastPopups.size());
    }

    @Test
    public void favouritesThroughRadioManager() throws Exception {
        RadioManager rm = RadioManager_.getInstance_(context);
        // Set before liking; the flag is later read back as "rate" in the likedRadios preferences.
        rm.setRated(true);
        for (String key : new String[]{"5-hu_HU", "2-it_IT"}) {
            RadioStation s = new RadioStation();
            // Only id and locale are set; the name checked later ("Città Jazz") comes from the
            // server's favourite list.
            s.setRid(key.split("-")[0]);
            s.setLocale(key.split("-")[1]);
            rm.likeActionStation(s);
        }
        List<String> keys = new ArrayList<>();
        for (RadioStation s : await2(rm::loadLiveFavStationList)) keys.add(s.getFavKey());
        // The live list keeps the order in which the stations were liked.
        assertEquals(List.of("5-hu_HU", "2-it_IT"), keys);
        assertTrue(context.getSharedPreferences("likedRadios", 0).getBoolean("rate", false));
        assertEquals("Città Jazz", nm.getCachedFavs().get(1).getR_name());
        assertTrue(System.currentTimeMillis() - prefs.getLong(NetworkManager.FAV_CACHE_TIME_KEY, 0) < 5000);
        // Passing a cached favourite removes it, taking the cache from 2 entries to 1.
        nm.addOrRemoverFavFromCache(nm.getCachedFavs().get(0));
        assertEquals(1, nm.getCachedFavs().size());
    }

    @Test
    public void savedSettingIsReadBackAtSignIn() throws Exception {
        AuthBody body = new AuthBody();
        // A nanoTime-based uuid gives a new user on every run, so no setting from an earlier run
        // is read back.
        body.setUuid("user-" + System.nanoTime());
        body.setEmail("a@example.org");
        // The user is saved first, then the setting is stored, then a second authenticate must
        // return it from the server.
        nm.saveUser(await(cb -> nm.authenticate(body, cb)), body.getUuid());
        assertTrue(await(cb -> nm.saveSetting(Map.of("order", "3"), cb)));
        UserResponse user = await(cb -> nm.authenticate(body, cb));
        assertEquals("3", user.getUser().getSettings().getOrder());
        assertEquals("a@example.org", user.getUser().getU_email());
        // The signed-in user is also kept as text under "User" in the settings preferences.
        assertTrue(context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("User", "").contains("a@example.org"));
    }

    @Test
    public void likedSongsPagesAndDelete() throws Exception {
        RadioStation station = stations("it_IT", false).get(0);
        // Twelve likes (ids 101–112) at 10 records per page give 10 records on page 1 and 2 on
        // page 2.
        for (int id = 101; id <= 112; id++) {
            String rsId = String.valueOf(id);
            assertTrue(await(cb -> nm.voteSong(station, true, rsId, cb)));
        }
        LikedSongsResponse page1 = await(cb -> nm.getLikedSongs(1, new Date(), null, cb));
        assertEquals(10, page1.getRecords().size());
        assertEquals("Radio Sole", page1.getRadios().get(0).getR_name());
        // Page 2 is requested with no date but filtered by the first radio that page 1 reported.
        LikedSongsResponse page2 = await(cb -> nm.getLikedSongs(2, null, page1.getRadios().get(0), cb));
        assertEquals(2, page2.getRecords().size());
        // Date(0) is a day with no likes, so it gives an empty page.
        LikedSongsResponse otherDay = await(cb -> nm.getLikedSongs(1, new Date(0), null, cb));
        assertEquals(0, otherDay.getRecords().size());
        String gone = page1.getRecords().get(0).getRsv_id();
        assertTrue(await(cb -> nm.deleteLikedSong(gone, cb)));
        // The second delete of the same id reports false because the record is already gone.
        assertFalse(await(cb -> nm.deleteLikedSong(gone, cb)));
        LikedSongsResponse after = await(cb -> nm.getLikedSongs(1, null, null, cb));
        assertNotEquals(gone, after.getRecords().get(0).getRsv_id());
    }

    @Test
    public void playerCallsAnswerFromTheClock() throws Exception {
        RadioStation station = stations("it_IT", false).get(0);
        List<SongDetails> songs = await(cb -> nm.songs(station, station.getServers().get(0), cb));
        assertEquals(10, songs.size());
        LyricsResponse lyrics = await(cb -> nm.getLyrics(songs.get(0).getRs_id(), cb));
        assertTrue(lyrics.getTxt().length() > 0);
        List<RadioProgram> programs = await(cb -> nm.getPrograms(station, new Date(), cb));
        assertEquals(2, programs.get(0).getProgram().size());
        List<PodcastDetails> page = await(cb -> nm.getPodcasts(station, null, null, cb));
        // The last id of a 10-item page (index 9) is the cursor; the next page must not start with
        // it.
        List<PodcastDetails> next = await(cb -> nm.getPodcasts(station, null, page.get(9).getA_id(), cb));
        assertNotEquals(page.get(9).getA_id(), next.get(0).getA_id());
        assertEquals(120, next.get(0).getAudioDuration());
        WebcamData webcam = await(cb -> nm.getWebcam(station, cb));
        assertTrue(webcam.getR_webcam().contains("<iframe"));
    }

    @Test
    public void subscriptionAndItsSyncResponse() throws Exception {
        // After the radio and schedule subscriptions, renewing "tok" to "tok2" keeps one radio.
        // Checking the old "tok" afterwards then finds no radios.
        NotificationEventSyncResponse r = await(cb -> nm.subscribeRadioNotification("1", "tok", true, cb));
        assertEquals("1", r.getRadio().get(0).getId());
        assertEquals("it_IT", r.getLocale());
        assertTrue(r.getArchive().isEmpty() && r.getStrmerr().isEmpty());
        r = await(cb -> nm.SubscribeScheduleNotification("1", "tok", "News", "07:00", true, cb));
        assertEquals("News", r.getSchedule().get(0).getName());
        r = await(cb -> nm.renewNotificationToken("tok", "tok2", cb));
        assertEquals(1, r.getRadio().size());
        r = await(cb -> nm.checkNotificationToken("tok", cb));
        assertTrue(r.getRadio().isEmpty());
    }

    @Test
    public void filesUnderTheAppFolder() {
        // A missing file reads as an empty string; saveFile takes an absolute path, readFile a
        // name under the files directory.
        assertEquals("", nm.readFile(".missing"));
        nm.saveFile("3", context.getFilesDir().getAbsolutePath() + "/.defaultOrderBy");
        assertEquals("3", nm.readFile(".defaultOrderBy"));
    }
}
