/*
 * Drives the settings screen of the running app end to end under Robolectric, against a local
 * radio server that is started once for the class on port 8765. Each test first calls start(),
 * which launches the main activity and waits for its list fragment and station list. The test then
 * opens SettingsFragment through showSettings, taps its bound rows and checks stored preferences,
 * started intents, dialog titles and what the server saved. Every helper reads the main,
 * networkManager and radioManager fields, so start() must run before any of them. holdNetwork and
 * release work as a pair: they park the network callbacks so a test can leave a screen before an
 * answer lands, then report anything thrown on those threads.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hu.welvirel.onlineradioapplication.AppLauncher;
import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.AlarmActivity_;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.TimerActivity_;
import hu.welvirel.onlineradioapplication.activity.VolumeActivity_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import radioserver.RadioServer;

/**
 * The settings screen and the screens it opens, as MainActivity_ shows them, on the radio server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Set again by start() in each test from what AppLauncher.launch returns; every helper below
     * reads it, so none of them can run before start().
     */
    private MainActivity_ main;
    private NetworkManager networkManager;
    private RadioManager radioManager;

    /**
     * Runs once before any test in the class, so all tests share one server on port 8765, the same
     * port the page addresses asserted below contain.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        RadioServer.start(8765);
    }

    /** Starts the app and lets its station list arrive. */
    private void start() throws Exception {
        main = (MainActivity_) AppLauncher.launch();
        networkManager = NetworkManager_.getInstance_(main);
        radioManager = RadioManager_.getInstance_(main);
        // Both conditions are needed: the tests read the station list right after start() returns,
        // for example getOrderedRadioStationList().get(0), which would fail on an empty list.
        waitFor(() -> main.getListFragment() != null && !radioManager.getRadioStationList().isEmpty());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, advancing the app with AppLauncher.run(100) between checks, and
        // stops as soon as the condition holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppLauncher.run(100);
        // Re-evaluates the condition, so one still false after the last round fails the test
        // instead of letting it carry on with missing data.
        assertTrue(done.getAsBoolean());
    }

    private <T> T shown(Class<T> type) throws InterruptedException {
        // Advances the app first so the pending fragment transaction commits; type.cast returns
        // null when the container is empty and throws ClassCastException when it holds a different
        // fragment.
        AppLauncher.run(300);
        return type.cast(main.getFragmentManager().findFragmentById(R.id.settings_container));
    }

    private SettingsFragment settings(boolean extraMenu) throws InterruptedException {
        // The flag decides the radio section: the tests see radioMenuLayer VISIBLE after true and
        // GONE after false.
        main.showSettings(extraMenu);
        return shown(SettingsFragment.class);
    }

    private String dialogTitle() throws InterruptedException {
        AppLauncher.run(100);
        // Returns null when no dialog title view is in the activity's hierarchy, so comparing it
        // with a localized title fails instead of passing by accident.
        TextView title = main.findViewById(R.id.dialogTitle);
        return title == null ? null : title.getText().toString();
    }

    private View latestPopup() {
        // Reads the application's most recent popup window, so it must be called right after the
        // tap that opens the popup it is meant to inspect.
        return shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
    }

    private Intent started() {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // started activity in order; every tap below is followed by exactly one call.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Keeps the app's three network threads busy, as a slow server would, until the latch opens. */
    private CountDownLatch holdNetwork() throws InterruptedException {
        // held reaches zero once all three callbacks are running, and the single count on open
        // releases all of them at once.
        CountDownLatch open = new CountDownLatch(1), held = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            // Each callback counts down held and then blocks on open, so the threads running these
            // callbacks stay occupied until release opens the latch.
            networkManager.saveSetting(Collections.emptyMap(), ok -> {
                held.countDown();
                try { open.await(); } catch (InterruptedException e) { }
            });
        }
        // Gives up after 10 seconds and fails the test if fewer than three callbacks have started.
        assertTrue(held.await(10, TimeUnit.SECONDS));
        return open;
    }

    /** Opens the latch and lets the held answers arrive; what they threw on the network threads. */
    private static Throwable release(CountDownLatch open) throws InterruptedException {
        Throwable[] thrown = {null};
        // The previous default handler is saved so it can be put back once the answers have run.
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // Each uncaught exception overwrites thrown[0], so only the last one is returned; null
        // means nothing was thrown.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        open.countDown();
        // Exceptions thrown after this run, once the handler is restored, are no longer captured.
        AppLauncher.run(1000);
        Thread.setDefaultUncaughtExceptionHandler(was);
        return thrown[0];
    }

    @Test
    public void rowsStoreTheirValuesAndPaidOnesOpenThePaymentLayer() throws Exception {
        start();
        RadioStation station = radioManager.getOrderedRadioStationList().get(0);
        // Makes this station the current one, so the ignore toggle below applies to it and
        // isStationIgnored can be checked against its fav key.
        radioManager.setActualStation(station);
        SettingsFragment f = settings(true);
        assertEquals(View.VISIBLE, f.binding.radioMenuLayer.getVisibility());
        assertEquals(networkManager.getLocalized("app-menu-rsettings"), f.binding.settingsTitle.getText().toString());
        // The "settings" preferences file is where the keys asserted below are stored.
        SharedPreferences p = main.getSharedPreferences("settings", Context.MODE_PRIVATE);

        f.binding.appStartwLastRadio.performClick();
        f.binding.appNotiIgnore.performClick();
        f.binding.bufferSizeSpinner.setSelection(2);
        f.binding.appWrongStreamBox.performClick();
        AppLauncher.run(100);
        // Reading with a default of true and getting false shows that the tap stored false, not
        // that the key is simply absent.
        assertFalse(p.getBoolean(SettingsFragment.SETTINGS_LOAD_LAST_RADIO_KEY, true));
        assertFalse(p.getBoolean(SettingsFragment.SETTINGS_APPLY_DUCKING_KEY, true));
        // A default of 0 separates a stored 2 from no write at all.
        assertEquals(2, p.getInt(SettingsFragment.LAST_BUFFER_KEY, 0));
        assertTrue(f.isStationIgnored(station.getFavKey()));

        // Unpaid: the paid rows end in the payment layer and store nothing.
        f.binding.appListFavRadio.performClick();
        // dialogTitle reads whichever dialog the previous tap opened, so each paid row is checked
        // against its own localized title in turn.
        assertEquals(networkManager.getLocalized("app-list-fav-radio"), dialogTitle());
        f.binding.appStationQuality.performClick();
        assertEquals(networkManager.getLocalized("app-station-quality"), dialogTitle());
        f.binding.subscribeMenuItem.performClick();
        assertEquals(networkManager.getLocalized("app-settings-subscription"), dialogTitle());
        // Both keys are read with a default of false, so the assertion holds only if neither paid
        // row wrote true.
        assertFalse(p.getBoolean(SettingsFragment.SETTINGS_SAVE_FAV_SELECTED_KEY, false) || p.getBoolean(SettingsFragment.SETTINGS_STATION_QUALITY_KEY, false));
        f.binding.settingsLyricsSetting.performClick();
        assertEquals(networkManager.getLocalized("app-lyrics-title"), dialogTitle());
        f.binding.appSettingsDatatraffic.performClick();
        assertEquals(networkManager.getLocalized("app-settings-datatraffic"), dialogTitle());

        // The order picked in the list's dialog is stored and sorts the list.
        f.binding.appOrderTitle.performClick();
        AlertDialog order = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item index 2 is stored as the string "2" in .defaultOrderBy, which the next line reads
        // back, and it sorts the list by name from Z to A.
        shadowOf(order).clickOnItem(2);
        assertEquals("2", networkManager.readFile(".defaultOrderBy"));
        assertSortedByNameDown(radioManager.getOrderedRadioStationList());
    }

    private static void assertSortedByNameDown(List<RadioStation> list) {
        List<RadioStation> sorted = new ArrayList<>(list);
        // Sorts a copy by name in descending order, ignoring case; List.sort is stable, so names
        // that differ only in case keep their order and don't fail the comparison.
        sorted.sort((a, b) -> b.getR_name().compareToIgnoreCase(a.getR_name()));
        // List equality compares element by element, so any station out of place fails.
        assertEquals(sorted, list);
    }

    @Test
    public void rowsOpenTheirScreensAndPagesAndTheHighlightFindsItsRow() throws Exception {
        start();
        SettingsFragment f = settings(false);
        assertEquals(View.GONE, f.binding.radioMenuLayer.getVisibility());
        f.binding.appPrivacyPolicyTitle.performClick();
        // The page addresses are built from the local server's host and port, so they change with
        // the port given to RadioServer.start.
        assertEquals("http://127.0.0.1:8765/pages/privacy", started().getDataString());
        f.binding.appTermsOfUseTitle.performClick();
        assertEquals("http://127.0.0.1:8765/pages/terms", started().getDataString());
        f.binding.settingsContact.performClick();
        // The contact address is built from R.string.apphost.
        assertEquals("mailto:info@" + main.getString(R.string.apphost), started().getDataString());
        f.binding.appNotiAllow.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started().getAction());
        f.binding.settingsVolumeSetting.performClick();
        assertEquals(VolumeActivity_.class.getName(), started().getComponent().getClassName());
        f.binding.settingsAlarmMenu.performClick();
        assertEquals(AlarmActivity_.class.getName(), started().getComponent().getClassName());
        f.binding.settingsAutoMenu.performClick();
        assertEquals(TimerActivity_.class.getName(), started().getComponent().getClassName());
        // The permission is granted before the tap, and the test then expects the
        // battery-optimization request intent to be started.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        f.binding.appSettingsDoze.performClick();
        Intent doze = started();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, doze.getAction());
        // Back from the battery screen, the user leaves the settings at once.
        shadowOf(main).receiveResult(doze, Activity.RESULT_OK, null);
        main.onBackPressed();
        AppLauncher.run(1500);

        // The fragment is told to highlight the row keyed "settings-alarm-menu"; after 2000 of run
        // time the row's background is expected back at transparent, meaning the flash has ended.
        main.getFragmentManager().beginTransaction().replace(R.id.settings_container,
                SettingsFragment_.builder().extraMenu(true).menuHighLight("settings-alarm-menu").build()).commit();
        AppLauncher.run(2000);
        View row = main.findViewById(R.id.settings_alarm_menu);
        assertEquals(main.getColor(R.color.transparent), ((ColorDrawable) row.getBackground()).getColor());

        // Left while the row still flashes (frames follow the clock).
        ShadowChoreographer.setPaused(true);
        main.getFragmentManager().beginTransaction().replace(R.id.settings_container,
                SettingsFragment_.builder().extraMenu(true).menuHighLight("settings-alarm-menu").build()).commit();
        AppLauncher.run(300);
        // Replaces the still-flashing fragment; the run afterwards lets its pending work run
        // before frames resume.
        main.showSettings(false);
        AppLauncher.run(1500);
        ShadowChoreographer.setPaused(false);

        // Restored before the window shows, as after a recreation.
        ActivityController<MainActivity_> again = Robolectric.buildActivity(MainActivity_.class).create();
        again.get().getFragmentManager().beginTransaction().replace(R.id.settings_container,
                SettingsFragment_.builder().extraMenu(true).menuHighLight("settings-alarm-menu").build()).commitNow();
        again.start().resume().visible();
        AppLauncher.run(2000);
        row = again.get().findViewById(R.id.settings_alarm_menu);
        assertEquals(main.getColor(R.color.transparent), ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void signInAppliesTheServersSettingsThenTheProfileLogsOut() throws Exception {
        start();
        // A returning user: the server keeps the order "2" (names Z to A) for this installation.
        String uuid = FirebaseInstallations.getInstance().getId().getResult();
        main.getSharedPreferences("radio.sheredprefs", Context.MODE_PRIVATE).edit().putString("uuid", uuid).commit();
        CountDownLatch saved = new CountDownLatch(1);
        // Stores order "2" on the server before sign-in, so "2" can only reach the local file
        // through the sign-in flow.
        networkManager.saveSetting(Collections.singletonMap("order", "2"), ok -> saved.countDown());
        assertTrue(saved.await(10, TimeUnit.SECONDS));

        SettingsFragment f = settings(false);
        f.binding.loginButton.performClick();
        // The login tap starts the sign-in screen for a result; that intent is used to build the
        // screen and later to deliver its result back to main.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        screen.findViewById(R.id.google_login_button).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("ann@example.com");
        // Confirms the address typed into the dialog the Google button opened; the run lets the
        // screen set its result code and intent.
        ask.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppLauncher.run(100);
        shadowOf(main).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        SharedPreferences settings = main.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The "User" key appears only once main has processed the sign-in result, so the checks
        // below wait for it.
        waitFor(() -> settings.getString("User", null) != null);
        assertEquals(View.VISIBLE, f.binding.settingsLoggedIn.getVisibility());
        // The name row shows the part of the entered address before the @.
        assertEquals("ann", f.binding.userNameText.getText().toString());
        // Proves that the server's stored order was applied locally, since nothing on this device
        // picked an order in this test.
        assertEquals("2", networkManager.readFile(".defaultOrderBy"));
        assertSortedByNameDown(radioManager.getOrderedRadioStationList());

        // A tap on the user's row reaches the innermost clickable view around it.
        View row = f.binding.userNameText;
        while (!row.isClickable()) row = (View) row.getParent();
        assertTrue(row.isShown());
        row.performClick();
        ProfileFragment profile = shown(ProfileFragment.class);
        assertEquals("ann@example.com", profile.binding.profileEmail.getText().toString());
        // The subscription section stays hidden for this user, who has no subscription in this
        // test.
        assertEquals(View.GONE, profile.binding.profileSubContainer.getVisibility());
        profile.binding.profileLogout.performClick();
        f = shown(SettingsFragment.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logout clears both the Firebase user and the stored "User" key, and the settings screen
        // shows its logged-out layer again.
        assertNull(settings.getString("User", null));
        assertEquals(View.VISIBLE, f.binding.settingsLoggedOut.getVisibility());

        // Signed in again, the server answers after the user has left the settings.
        FirebaseAuth.getInstance().signIn("ann@example.com", "google.com");
        // The network callbacks are parked first so the answer to buildFirebaseDataToServer cannot
        // arrive before the back press.
        CountDownLatch open = holdNetwork();
        f.buildFirebaseDataToServer("firebase", "token", null, uuid);
        main.onBackPressed();
        // Null means the late answer threw nothing on the network threads, even though the
        // settings screen was already gone.
        assertNull(release(open));
    }

    @Test
    public void likedSongsPageFilterDeleteAndOpen() throws Exception {
        start();
        // Twelve songs liked, half on each of two stations: two pages of the server's ten.
        List<Map<String, Object>> songs = new Gson().fromJson(new FileReader("stubs/server/data/songs.json"),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        List<RadioStation> stations = radioManager.getOrderedRadioStationList();
        CountDownLatch voted = new CountDownLatch(songs.size());
        for (int i = 0; i < songs.size(); i++) {
            // i % 2 alternates between the first two stations, so 12 songs give 6 votes to each;
            // the latch counts one per vote.
            networkManager.voteSong(stations.get(i % 2), true, (String) songs.get(i).get("rs_id"), ok -> voted.countDown());
        }
        assertTrue(voted.await(10, TimeUnit.SECONDS));
        FirebaseAuth.getInstance().signIn("ann@example.com", "google.com");

        settings(false).binding.userPlaylistsCamel.performClick();
        // Forces the replace transaction so the LikedSongsFragment can be looked up at once,
        // without running the app.
        main.getFragmentManager().executePendingTransactions();
        LikedSongsFragment f = (LikedSongsFragment) main.getFragmentManager().findFragmentById(R.id.settings_container);
        // The filter opened before the first page arrives: its stations come with the page.
        f.binding.filterIcon.performClick();
        AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView list = f.binding.likedSongList;
        // The first page brings 10 songs; scrolling to position 9, the last one, loads the second
        // page and brings the count to 12.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The dialog opened before any page arrived, yet its list now holds three entries, filled
        // from the pages as they came.
        assertEquals(3, shadowOf(filter).getAdapter().getCount());
        shadowOf(filter).clickOnItem(1);
        // Dialog item 1 and likedSongStations index 1 name the same station, so the filtered list
        // should hold only that station's 6 songs.
        String rid = f.likedSongStations.get(1).getRid();
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        for (int i = 0; i < 6; i++) assertEquals(rid, f.likedSongsAdapter.filteredSongList.get(i).getRid());

        // Swiping a song away: the server forgets it.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        AppLauncher.run(200);
        RecyclerView.ViewHolder first = list.getChildViewHolder(list.getChildAt(0));
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0))).onSwiped(first, ItemTouchHelper.LEFT);
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        // A day with no likes, then the date filter removed.
        f.binding.datePickIcon.performClick();
        View popup = latestPopup();
        ((DatePicker) popup.findViewById(R.id.datePicker)).updateDate(2020, 0, 1);
        popup.findViewById(R.id.okButton).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        f.binding.datePickIcon.performClick();
        // Deleting the date filter brings back the 5 songs, because the station filter is still
        // set.
        latestPopup().findViewById(R.id.deleteButton).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        AppLauncher.run(200);
        list.getChildAt(0).performClick();
        WebView video = latestPopup().findViewById(R.id.webview);
        // Tapping a song opens a popup whose WebView is loaded with HTML containing a YouTube
        // embed address.
        assertTrue(shadowOf(video).getLastLoadDataWithBaseURL().data.contains("https://www.youtube.com/embed/"));

        // The user leaves while a reload is under way.
        CountDownLatch open = holdNetwork();
        f.binding.datePickIcon.performClick();
        // Clearing the date filter starts a reload whose answer is held, and the back press leaves
        // before that answer arrives.
        latestPopup().findViewById(R.id.deleteButton).performClick();
        main.onBackPressed();
        assertNull(release(open));
    }
}
