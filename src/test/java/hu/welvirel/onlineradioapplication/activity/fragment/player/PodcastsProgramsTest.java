/*
 * Exercises the player's podcast and programme tabs and the notification subscriptions under
 * Robolectric, against a local radio server and with AppLauncher's Session and Controls shadows
 * installed. Tests that need the screen call launch(rid), which binds the media service, builds
 * MainActivity_ and plays the chosen station. setUp fetches the shared NetworkManager and grants
 * notification permission, and stop tears the player and activity down. Expected values come from
 * calling NetworkManager directly through await, which turns a callback into a blocking future.
 * held reads back from the server which events a token is subscribed to. Several tests point the
 * private serverUrl at a silent or unreachable port to check failure paths.
 */
package hu.welvirel.onlineradioapplication.activity.fragment.player;

import static hu.welvirel.onlineradioapplication.AppLauncher.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.DeviceProperties;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import hu.welvirel.onlineradioapplication.AppLauncher;
import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager;
import hu.welvirel.onlineradioapplication.manager.EventSubscribeManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.NotificationEvent;
import hu.welvirel.onlineradioapplication.model.NotificationEventSyncResponse;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.RadioProgram;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.Callback;
import radioserver.RadioServer;

/** The player's podcast and programme tabs and the notification subscriptions, on the radio server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppLauncher.Session.class, AppLauncher.Controls.class})
public class PodcastsProgramsTest {

    /** Robolectric has no system media session service: these hand a controller's commands to the session's callback. */
    private final Application app = RuntimeEnvironment.getApplication();
    // Tests that destroy the activity themselves set this to null so stop() skips a second
    // teardown.
    private ActivityController<MainActivity_> controller;
    private MainActivity_ activity;
    private RadioStation station;
    private NetworkManager nm;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so every test talks to the same server instance.
        RadioServer.start(8765);
    }

    @Before
    public void setUp() {
        // The same NetworkManager the app uses, called directly to compute the values the screen
        // should show.
        nm = NetworkManager_.getInstance_(app);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void stop() {
        // Resets the static field zzk that tvFocus sets; it comes before the null check so it also
        // runs for tests that never launched or that already destroyed the activity.
        ReflectionHelpers.setStaticField(DeviceProperties.class, "zzk", null);
        if (controller == null) return;
        // The player is disconnected before the activity is paused, stopped and destroyed.
        PlayerManager_.getInstance_(app).disconnect();
        controller.pause().stop().destroy();
    }

    /** Starts the app and plays the station, as a tap in the list does. */
    private void launch(String rid) throws Exception {
        AppLauncher.bindMediaService();
        // Every media source reports a duration of 3,600,000 ms (one hour) and a preparation delay
        // of 100.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = controller.get();
        run(3000);
        for (RadioStation s : RadioManager_.getInstance_(app).getRadioStationList())
            if (s.getRid().equals(rid)) activity.getListFragment().loadRadio(s, false);
        run(3000);
        station = RadioManager_.getInstance_(app).getActualStation();
    }

    private static <T> T await(Consumer<Callback<T>> call) throws Exception {
        CompletableFuture<T> f = new CompletableFuture<>();
        call.accept(f::complete);
        // Blocks until the callback completes the future, whether it runs on another thread or
        // before accept returns, and throws TimeoutException after 15 seconds.
        return f.get(15, TimeUnit.SECONDS);
    }

    private List<String> held(String token, String kind) throws Exception {
        NotificationEventSyncResponse r = await(cb -> nm.checkNotificationToken(token, cb));
        List<String> out = new ArrayList<>();
        // "archive" and "schedule" pick their own lists, and any other kind reads the stream-error
        // list.
        for (NotificationEvent e : kind.equals("archive") ? r.getArchive() : kind.equals("schedule") ? r.getSchedule() : r.getStrmerr())
            out.add(e.getId() + (kind.equals("schedule") ? "-" + e.getName() + "-" + e.getTime() : ""));
        return out;
    }

    private EventSubscribeManager esm() {
        return EventSubscribeManager_.getInstance_(app);
    }

    private View popup() {
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private void okDialog() throws InterruptedException {
        // The first run lets the confirmation dialog show before its OK button is looked up; the
        // longer one lets the server request and its answer finish.
        run(500);
        activity.findViewById(R.id.dialogOkBtn).performClick();
        run(2000);
    }

    private static int image(View row, int id) {
        // Gives the resource id the row's drawable was made from, so it can be compared with
        // R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private RecyclerView podcasts() throws InterruptedException {
        activity.findViewById(R.id.podcast).performClick();
        run(3000);
        return activity.findViewById(R.id.podcastListR);
    }

    private View row(RecyclerView list, int pos) throws InterruptedException {
        // Scrolls first so the holder exists; findViewHolderForAdapterPosition returns null for a
        // position that is not laid out, and the call below would then throw.
        list.scrollToPosition(pos);
        run(300);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Picks the day offset days from today in the date popup and returns it. */
    private Date pickDay(int offset) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the month and year over as needed, and the returned Date keeps the
        // current time of day.
        c.add(Calendar.DAY_OF_YEAR, offset);
        ((DatePicker) popup().findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    @Test
    public void podcastPagesAndChosenDay() throws Exception {
        launch("1");
        RecyclerView list = podcasts();
        PodListAdapter adapter = (PodListAdapter) list.getAdapter();
        // Asks for the same first page the tab loads: no date and no last item id.
        List<PodcastDetails> page = await(cb -> nm.getPodcasts(station, null, null, cb));
        assertEquals(page.get(0).getA_title(), ((TextView) row(list, 1).findViewById(R.id.podcastTitle)).getText().toString());
        // Row 0 is the header that carries the previous-podcasts title, so podcasts start at row
        // 1.
        assertEquals(nm.getLocalized("app-prev-podcast-title"), ((TextView) row(list, 0)).getText().toString());

        // The next page is keyed by the a_id of the last podcast on the first page.
        List<PodcastDetails> next = await(cb -> nm.getPodcasts(station, null, page.get(page.size() - 1).getA_id(), cb));
        // With the header at 0, position page.size() is the last podcast row, and scrolling to it
        // loads the next page.
        row(list, page.size());
        run(1000);
        // For example, 10 podcasts on each page give 1 + 10 + 10 = 21 items.
        assertEquals(1 + page.size() + next.size(), adapter.getItemCount());
        assertEquals(next.get(next.size() - 1).getA_id(), adapter.getLastItemId());

        row(list, 0).performClick();
        // The header tap opened the date popup, and yesterday is picked in it.
        Date yesterday = pickDay(-1);
        popup().findViewById(R.id.okButton).performClick();
        run(3000);
        List<PodcastDetails> ofDay = await(cb -> nm.getPodcasts(station, yesterday, "", cb));
        // Picking a day replaces the list, leaving the header plus that day's podcasts.
        assertEquals(1 + ofDay.size(), adapter.getItemCount());
        String title = ((TextView) row(list, 1).findViewById(R.id.podcastTitle)).getText().toString();
        assertTrue(title.endsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday)));
    }

    @Test
    public void podcastPlayProgressSeekPauseStop() throws Exception {
        launch("1");
        RecyclerView list = podcasts();
        row(list, 1).performClick();
        run(3000);
        View row = row(list, 1);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, PlayerManager_.getInstance_(app).getCurrentState().getState());
        assertEquals(1, station.getStationType());
        assertEquals(R.drawable.pause, image(row, R.id.podcastPlay));
        // The row shows position/duration, and the position is still within the first ten seconds
        // of play.
        assertTrue(((TextView) row.findViewById(R.id.podcastDuration)).getText().toString().matches("00:0\\d/02:00"));

        row.findViewById(R.id.podcastSeek).performClick();
        ((NumberPicker) popup().findViewById(R.id.minSelector)).setValue(1);
        popup().findViewById(R.id.okButton).performClick();
        run(1500);
        assertTrue(((TextView) row.findViewById(R.id.podcastDuration)).getText().toString().matches("01:0\\d/02:00"));

        // A tap on the playing row pauses it, and a second tap resumes from the same position.
        row.performClick();
        run(500);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, PlayerManager_.getInstance_(app).getCurrentState().getState());
        assertEquals(R.drawable.play, image(row, R.id.podcastPlay));
        row.performClick();
        run(1500);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, PlayerManager_.getInstance_(app).getCurrentState().getState());
        assertTrue(((TextView) row.findViewById(R.id.podcastDuration)).getText().toString().matches("01:0\\d/02:00"));

        TextView line = activity.findViewById(R.id.player_container).findViewById(R.id.radioStationSong);
        String podcastLine = line.getText().toString();
        // The play toggle in the now-playing view switches back to the live stream: station type
        // returns to 0, the mini title shows the station name and the song line changes away from
        // the podcast's.
        activity.getNowPlayingFragment().getView().findViewById(R.id.playToggleControl).performClick();
        run(1000);
        assertEquals(0, station.getStationType());
        assertEquals(station.getR_name(), ((TextView) activity.findViewById(R.id.miniTitle)).getText().toString());
        assertFalse(line.getText().toString().isEmpty() || line.getText().toString().equals(podcastLine));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.podcastSeek).getVisibility());
    }

    @Test
    public void podcastBell() throws Exception {
        launch("1");
        RecyclerView list = podcasts();
        String token = esm().loadFirebaseToken();
        // The first tap asks for confirmation through the dialog that okDialog accepts.
        row(list, 1).findViewById(R.id.podcastBell).performClick();
        okDialog();
        assertEquals(R.drawable.bell_solid, image(row(list, 1), R.id.podcastBell));
        List<PodcastDetails> page = await(cb -> nm.getPodcasts(station, null, null, cb));
        // The server's archive list for this token then holds exactly the first podcast's apr_id.
        assertEquals(List.of(page.get(0).getApr_id()), held(token, "archive"));

        // Unsubscribing takes effect without a confirmation dialog, so a plain run follows.
        row(list, 1).findViewById(R.id.podcastBell).performClick();
        run(2000);
        assertEquals(R.drawable.bell_inactive, image(row(list, 1), R.id.podcastBell));
        assertTrue(held(token, "archive").isEmpty());
    }

    @Test
    public void programmeGuideJumpAndBell() throws Exception {
        launch("1");
        activity.findViewById(R.id.program).performClick();
        run(2000);
        RecyclerView list = activity.findViewById(R.id.programListR);
        List<RadioProgram> today = await(cb -> nm.getPrograms(station, new Date(), cb));
        assertEquals(today.size(), list.getAdapter().getItemCount());
        RadioProgram first = today.get(0);
        // Each programme row is titled "time - first programme name".
        assertEquals(first.getTime() + " - " + first.getProgram().get(0), ((TextView) row(list, 0).findViewById(R.id.programTitle)).getText().toString());

        String token = esm().loadFirebaseToken();
        // As with the podcast bell, the first tap needs confirmation and the second one removes
        // the subscription.
        row(list, 0).findViewById(R.id.programNotificationButton).performClick();
        okDialog();
        assertEquals(R.drawable.bell_solid, image(row(list, 0), R.id.programNotificationButton));
        assertEquals(List.of(station.getRid() + "-" + first.getProgram().get(0) + "-" + first.getTime()), held(token, "schedule"));
        row(list, 0).findViewById(R.id.programNotificationButton).performClick();
        run(2000);
        assertEquals(R.drawable.bell_inactive, image(row(list, 0), R.id.programNotificationButton));
        assertTrue(held(token, "schedule").isEmpty());

        // The header opens a popup with both a date picker and a time picker; tomorrow at 13:30 is
        // chosen.
        activity.findViewById(R.id.pickerHeader).performClick();
        Date chosen = pickDay(1);
        ((TimePicker) popup().findViewById(R.id.timePicker)).setHour(13);
        ((TimePicker) popup().findViewById(R.id.timePicker)).setMinute(30);
        popup().findViewById(R.id.okButton).performClick();
        run(2000);
        List<RadioProgram> thatDay = await(cb -> nm.getPrograms(station, chosen, cb));
        int onAir = 0;
        // Tracks the last programme starting at or before 13:30 by string comparison, which
        // follows time order for zero-padded "HH:mm" values; it stays 0 when none qualifies.
        for (int i = 0; i < thatDay.size(); i++) if (thatDay.get(i).getTime().compareTo("13:30") <= 0) onAir = i;
        assertEquals(thatDay.size(), list.getAdapter().getItemCount());
        // The list is expected to scroll so the programme on air at the chosen time is the first
        // one visible.
        assertEquals(onAir, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** Answers that come after the user has left (a further page, a chosen day of each tab) are dropped. */
    @Test
    public void answersAfterLeavingAreDropped() throws Exception {
        launch("1");
        RecyclerView list = podcasts();
        // Copy-on-write because the handler may be called from several threads at once.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // The socket accepts connections on loopback but never answers, so every request sent to
        // it hangs.
        try (ServerSocket held = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            ReflectionHelpers.setField(nm, "serverUrl", "http://127.0.0.1:" + held.getLocalPort() + "/");
            // Starts four requests that stay open: a further page, a chosen podcast day, the
            // programme tab and a chosen programme day.
            row(list, list.getAdapter().getItemCount() - 1);
            row(list, 0).performClick();
            popup().findViewById(R.id.okButton).performClick();
            activity.findViewById(R.id.program).performClick();
            activity.findViewById(R.id.pickerHeader).performClick();
            popup().findViewById(R.id.okButton).performClick();
            PlayerManager_.getInstance_(app).disconnect();
            // The activity is destroyed while all four requests are still waiting.
            controller.pause().stop().destroy();
            controller = null;
        } finally {
            // By now try-with-resources has closed the socket, which ends the hanging requests;
            // the sleep lets their callbacks run before the previous handler is put back.
            Thread.sleep(1000);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // The crashes are used as the failure message, so a failure shows what was thrown.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /** With the server out of reach a further page or a chosen day keeps the list shown; the guide keeps going. */
    @Test
    public void unreachableServerKeepsTheLists() throws Exception {
        launch("1");
        RecyclerView list = podcasts();
        int shown = list.getAdapter().getItemCount();
        // Points requests at a local port the test treats as having no listener, so they fail
        // quickly instead of hanging.
        ReflectionHelpers.setField(nm, "serverUrl", "http://127.0.0.1:9/");
        row(list, shown - 1);
        row(list, 0).performClick();
        popup().findViewById(R.id.okButton).performClick();
        run(3000);
        assertEquals(shown, list.getAdapter().getItemCount());
        // The failed requests leave the item count unchanged and show the localized no-result
        // toast.
        assertEquals(nm.getLocalized("app-no-result"), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.program).performClick();
        run(1000);
        activity.findViewById(R.id.pickerHeader).performClick();
        popup().findViewById(R.id.okButton).performClick();
        // No assertion follows: the programme part passes as long as the failed day request throws
        // nothing.
        run(1000);
    }

    @Test
    public void stationStreamErrorTokenAndRenewal() throws Exception {
        launch("2");
        EventSubscribeManager esm = esm();
        String token = esm.loadFirebaseToken();
        // The manager's stored token is the one Firebase Messaging currently issues.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), token);

        CompletableFuture<Boolean> subscribed = new CompletableFuture<>();
        esm.manageSubscribeRadioStation(activity, "2", true, subscribed::complete);
        okDialog();
        // The station subscription needs the dialog's confirmation before the callback reports
        // true.
        assertTrue(subscribed.get(5, TimeUnit.SECONDS));
        assertTrue(esm.isSubScribedToStation(station));
        assertTrue(await(cb -> esm.manageStreamErrorSubscribe("2", true, cb)));
        assertTrue(esm.isSubScribedToError("2"));
        assertEquals(List.of("2"), held(token, "strmerr"));
        assertTrue(await(cb -> esm.manageSubscribeRadioStation(activity, "2", false, cb)));
        assertFalse(esm.isSubScribedToStation(station));
        // Unsubscribing from the station marks its channel as ignored for tracking.
        assertTrue(esm.isTrackingIgnoredToChannel("2"));

        // Saving a new token moves the server-side subscriptions to it, and the old token is left
        // with none.
        esm.saveFirebaseToken("renewed-token");
        run(2000);
        assertEquals("renewed-token", esm.loadFirebaseToken());
        assertEquals(List.of("2"), held("renewed-token", "strmerr"));
        assertTrue(held(token, "strmerr").isEmpty());

        // The tenth play subscribes automatically and answers once, with the subscription's result.
        List<Boolean> answers = new ArrayList<>();
        // The asserts show that each of the ten calls answers once, and that the tenth answer is
        // true.
        for (int i = 0; i < 10; i++) esm.trackStationPopularity("4", answers::add);
        run(2000);
        assertEquals(10, answers.size());
        assertTrue(answers.get(9));
    }

    /** A station whose first server keeps failing warns at its start; the warning's bell subscribes to the stream errors. */
    @Test
    public void streamErrorWarningBell() throws Exception {
        launch("3");
        // At launch the station shows the attention dialog, whose bell button subscribes this
        // token to its stream errors.
        assertEquals(nm.getLocalized("app-attention"), ((TextView) activity.findViewById(R.id.dialogTitle)).getText().toString());
        activity.findViewById(R.id.dialogBellBtn).performClick();
        run(2000);
        assertEquals(List.of("3"), held(esm().loadFirebaseToken(), "strmerr"));
    }

    /** At start the lists come from the server; they are kept per country, under the country's locale. */
    @Test
    public void syncAtStartAndCachePerCountry() throws Exception {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token is stored before the manager is first fetched, so the sync at start uses it.
        app.getSharedPreferences(EventSubscribeManager.EVENT_SUB_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(EventSubscribeManager.EVENT_SUB_PREFERENCES_TOKEN, token).commit();
        // Registers "1-2" on the server directly, so the manager can only learn of it through that
        // sync.
        NotificationEventSyncResponse made = await(cb -> nm.SubscribeArchiveNotification("1-2", token, true, cb));
        EventSubscribeManager esm = esm();
        run(2000);
        assertEquals(List.of("1-2"), esm.getStoredListByKey(EventSubscribeManager.STATIONS_PODCAST_KEY));
        assertTrue(esm.isSubScribedToPodcast("1-2"));

        // Switching to hu_HU also changes the network manager's country, and that country's cache
        // has no subscriptions.
        assertTrue(await(cb -> esm.setSubscribeCache("hu_HU", cb)));
        assertEquals("hu_HU", nm.getActualCountry().getLocale());
        assertFalse(esm.isSubScribedToPodcast("1-2"));
        assertTrue(await(cb -> esm.setSubscribeCache("it_IT", cb)));
        // Switching back to it_IT restores that country's lists.
        assertTrue(esm.isSubScribedToPodcast("1-2"));
        String stored = app.getSharedPreferences(EventSubscribeManager.EVENT_SUB_PREFERENCES, Context.MODE_PRIVATE)
                .getString(EventSubscribeManager.STATIONS_PODCAST_KEY + "hu_HU", null);
        // Each country's list is stored under the key with the locale appended, and hu_HU's is an
        // empty JSON array.
        assertEquals("[]", stored);
    }

    /** A refused request changes nothing: the bell stays, the spinner stops, the cache keeps its lists. */
    @Test
    public void serverRefusalLeavesTheBell() throws Exception {
        launch("1");
        activity.findViewById(R.id.program).performClick();
        run(2000);
        RecyclerView list = activity.findViewById(R.id.programListR);
        row(list, 0).findViewById(R.id.programNotificationButton).performClick();
        // A real subscription is made first, so there is a stored entry the failed request could
        // disturb.
        okDialog();
        List<String> subscribed = esm().getStoredListByKey(EventSubscribeManager.STATIONS_PROGRAM_KEY);
        // From here on requests fail, so the second tap's unsubscribe is refused.
        ReflectionHelpers.setField(nm, "serverUrl", "http://127.0.0.1:9/");
        row(list, 0).findViewById(R.id.programNotificationButton).performClick();
        run(2000);
        assertEquals(R.drawable.bell_solid, image(row(list, 0), R.id.programNotificationButton));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingIndicator).getVisibility());
        assertEquals(1, subscribed.size());
        // The stored list still holds its single entry, the same one as before the refusal.
        assertEquals(subscribed, esm().getStoredListByKey(EventSubscribeManager.STATIONS_PROGRAM_KEY));
    }

    /** On TV a paused screen's views take no focus until it resumes, and the rows have no bell. */
    @Test
    public void tvFocus() throws Exception {
        launch("1");
        // Sets DeviceProperties' static field zzk, which stop() resets after the test.
        ReflectionHelpers.setStaticField(DeviceProperties.class, "zzk", true);
        View tab = activity.findViewById(R.id.podcast);
        controller.pause();
        // While the activity is paused, the podcast tab is neither enabled nor focusable; resuming
        // restores both.
        assertFalse(tab.isEnabled() || tab.isFocusable());
        controller.resume();
        assertTrue(tab.isEnabled() && tab.isFocusable());
        RecyclerView list = podcasts();
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.podcastBell).getVisibility());
    }
}
