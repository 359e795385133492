/*
 * Drives the MainActivity returned by AppLauncher.launch() under Robolectric, against a local
 * RadioServer on port 8765, and checks the station list by what is on screen: country headers that
 * open and close, ordering, favourites, search, refresh, taps into the player or payment dialogs,
 * and start-up prompts. Tests launch through start(), then act by clicking and assert on the texts
 * of the views currently shown. The view helpers walk the decor view tree afresh on each call, so
 * they follow the latest layout. waitFor polls AppLauncher.run until a condition holds.
 * Preferences and server-side state persist across relaunches within a test, which the order,
 * prompt and popup tests rely on.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import hu.welvirel.onlineradioapplication.AppLauncher;
import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.AuthBody;
import hu.welvirel.onlineradioapplication.model.Country;
import hu.welvirel.onlineradioapplication.model.NotificationPopup;
import hu.welvirel.onlineradioapplication.model.OrderState;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.util.Callback2;
import radioserver.RadioServer;

/** The station list as the launcher activity shows it, on the radio server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RadioListFragmentTest {

    /**
     * Italia's titles in the order the list shows them by default; the refresh and search tests
     * expect exactly this order back.
     */
    private static final List<String> IT = Arrays.asList("Radio Sole", "Città Jazz", "Notizie 24", "Àncora FM");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start() or by a test that launches itself; each relaunch replaces it, and the helpers
     * read whichever activity it holds at call time.
     */
    private MainActivity main;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class rather than per test, so whatever the server stores
        // carries across tests.
        RadioServer.start(8765);
    }

    private void start() throws Exception {
        // Italia is open at launch, so its four titles appearing marks that the list has loaded.
        main = (MainActivity) AppLauncher.launch();
        waitFor(() -> titles().containsAll(IT));
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 300 rounds of AppLauncher.run(100), stopping early once the condition holds; the
        // closing assert rechecks it so a timeout fails the test instead of passing silently.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) AppLauncher.run(100);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Collects shown views depth first, parents before children; children of a hidden group are
     * still visited but fail isShown, which also requires every ancestor to be visible.
     */
    private List<View> views(View view, List<View> out) {
        if (view.isShown()) out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /**
     * First shown view with the id in tree order, or null when none is shown, which is how
     * dialog() tells that no dialog is open.
     */
    private View view(int id) {
        for (View v : views(main.getWindow().getDecorView(), new ArrayList<>())) if (v.getId() == id) return v;
        return null;
    }

    /**
     * Every shown match must be a TextView or the cast throws; texts come out in tree order.
     */
    private List<String> texts(int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(main.getWindow().getDecorView(), new ArrayList<>()))
            if (v.getId() == id) out.add(((TextView) v).getText().toString());
        return out;
    }

    private List<String> titles() {
        return texts(R.id.radioStationTitle);
    }

    /**
     * Null means no app dialog is open.
     */
    private String dialog() {
        View title = view(R.id.dialogTitle);
        return title == null ? null : ((TextView) title).getText().toString();
    }

    /**
     * Takes the last shown TextView with exactly this text, climbs its ancestors until one sits
     * directly in a RecyclerView, and clicks that row; the text must be on screen, since with no
     * match v stays null and the climb throws.
     */
    private void tapRow(String text) {
        View v = null;
        for (View t : views(main.getWindow().getDecorView(), new ArrayList<>()))
            if (t instanceof TextView && ((TextView) t).getText().toString().equals(text)) v = t;
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void countryHeaderOpensAndClosesItsStations() throws Exception {
        start();
        // Both countries are listed, Italia above Magyarország, while Italia's stations are open.
        assertEquals(Arrays.asList("Italia", "Magyarország"), texts(R.id.country_name));
        tapRow("Magyarország");
        // Opening Magyarország closes Italia, so only the three Hungarian titles remain, and the
        // opened header moves to the top.
        waitFor(() -> titles().equals(Arrays.asList("Rádió Duna", "Balaton FM", "Hírek Rádió")));
        assertEquals("Magyarország", texts(R.id.country_name).get(0));
        tapRow("Magyarország");
        // A second tap on the open header closes it, leaving no station rows at all.
        waitFor(() -> titles().isEmpty());
    }

    /** A last opened country that the list no longer has leaves all closed; a tap opens one. */
    @Test
    public void countryOpensWhenNoneStartsOpen() throws Exception {
        // mt_MT is none of the two countries the server lists, so the saved country matches no
        // header; it is committed before the launch so the list finds it at start.
        app.getSharedPreferences("radio.sheredprefs", 0).edit().putString("lastExpandedCountry", "mt_MT").commit();
        main = (MainActivity) AppLauncher.launch();
        // Waits on the headers instead of calling start(), whose wait for Italia's titles would
        // never succeed here.
        waitFor(() -> texts(R.id.country_name).size() == 2);
        tapRow("Magyarország");
        waitFor(() -> titles().equals(Arrays.asList("Rádió Duna", "Balaton FM", "Hírek Rádió")));
    }

    /** A country opened from the third row goes to the top; the rows below keep their countries. */
    @Test
    public void countryOpenedFromTheThirdRowLeavesTheOthersTheirRows() throws Exception {
        start();
        // A copy of the cached config's countries plus a third, Malta, which borrows the first
        // country's url, giving the adapter three headers.
        List<Country> countries = new ArrayList<>(NetworkManager_.getInstance_(app).getAppConfigFromCache().getCountries());
        Country malta = new Country();
        malta.setFlag_title("Malta");
        malta.setLocale("mt_MT");
        malta.setUrl(countries.get(0).getUrl());
        countries.add(malta);
        List<String> asked = new ArrayList<>();
        // The stub records each country asked for and answers at once with no stations and null
        // popups, so the test checks which country each tap loads, not what it shows.
        CountryListAdapter adapter = new CountryListAdapter(main, countries, "", new CountryListAdapter.ExpandableListInterface() {
            public void loadChildDataAsync(Callback2<List<RadioStation>, List<NotificationPopup>> callback, Country country) {
                asked.add(country.getFlag_title());
                callback.handle(new ArrayList<>(), null);
            }
            public void expandedListItemLoaded(List<RadioStation> radioStations) {}
            public void scrollToTop() {}
        });
        // No child rows at first, and the fragment's adapter is replaced, so every row on screen
        // comes from this adapter.
        adapter.initChildItems(new ArrayList<>());
        main.getListFragment().binding.myRecyclerView.setAdapter(adapter);
        AppLauncher.run(500);
        tapRow("Malta");
        AppLauncher.run(500);
        tapRow("Magyarország");
        // Malta goes to the top; had the rows below shifted their countries, the second tap would
        // load something other than Magyarország, and the list of asked countries would differ.
        assertEquals(Arrays.asList("Malta", "Magyarország"), asked);
    }

    @Test
    public void onAirLinesOfAnExpandedCountryFollowTheAir() throws Exception {
        try {
            // Pins the server's clock at 10:30 before launch, so the lines read after opening
            // belong to that moment.
            at(10, 30);
            start();
            tapRow("Magyarország");
            waitFor(() -> titles().size() == 3 && onAir().size() == 3);
            List<String> lines = onAir();
            at(10, 35);
            // Idling the main looper 30 seconds lets timed main-thread work run after the clock
            // moves; every row's line must then differ from its 10:30 line.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            waitFor(() -> onAir().size() == 3 && IntStream.range(0, 3).noneMatch(i -> onAir().get(i).equals(lines.get(i))));
        } finally {
            // Cleared in finally so that even a failed assert leaves later tests in this JVM on
            // the real clock.
            System.clearProperty("radioserver.shift");
        }
    }

    /** The on-air lines of the rows (the hidden mini player's line is empty). */
    private List<String> onAir() {
        // remove drops only the first empty string; any further empty line stays and is counted.
        List<String> out = texts(R.id.radioStationSong);
        out.remove("");
        return out;
    }

    /** Moves the radio server's clock to the given time today: music is on air from 10:00. */
    private static void at(int hour, int minute) {
        // The shift is target minus now in whole seconds, negative once the time has passed: at
        // 14:00, at(10, 30) stores -12600.
        LocalDateTime now = LocalDateTime.now();
        System.setProperty("radioserver.shift", "" + Duration.between(now, now.toLocalDate().atTime(hour, minute)).getSeconds());
    }

    @Test
    public void orderIsSavedAndUsedAtTheNextStart() throws Exception {
        start();
        // Called directly rather than through a button; the dialog it opens is the latest one
        // ShadowAlertDialog holds.
        main.getListFragment().orderPressed(false);
        AlertDialog order = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Z - A", order.getListView().getAdapter().getItem(2).toString());
        shadowOf(order).clickOnItem(2);
        AppLauncher.run(1000);
        // CASE_INSENSITIVE_ORDER compares folded char values with no locale collation, so reversed
        // it puts Àncora FM first, as À has a higher char value than any ASCII letter, then Radio
        // Sole, Notizie 24, Città Jazz.
        List<String> desc = new ArrayList<>(IT);
        desc.sort(String.CASE_INSENSITIVE_ORDER.reversed());
        assertEquals(desc, titles());
        // The choice is stored twice: as its index in a local file and in the user's settings on
        // the server, which a fresh sign-in with the saved uuid returns.
        assertEquals("2", NetworkManager_.getInstance_(app).readFile(".defaultOrderBy"));
        AuthBody user = new AuthBody();
        user.setUuid(app.getSharedPreferences("radio.sheredprefs", 0).getString("uuid", null));
        CompletableFuture<UserResponse> stored = new CompletableFuture<>();
        NetworkManager_.getInstance_(app).authenticate(user, stored::complete);
        assertEquals("2", stored.get(10, TimeUnit.SECONDS).getUser().getSettings().getOrder());

        // Resetting the in-memory order before relaunching shows that the next start takes the
        // order from what was saved, not from RadioManager's current state.
        RadioManager_.getInstance_(app).setOrderState(OrderState.DEFAULT);
        start();
        assertEquals(desc, titles());
    }

    @Test
    public void likedViewShowsHintThenTheLikedStations() throws Exception {
        start();
        // With no liked stations yet, the liked view answers with the Favourites hint dialog.
        view(R.id.liked).performClick();
        waitFor(() -> "Favourites".equals(dialog()));
        view(R.id.dialogOkBtn).performClick();
        // Makes Città Jazz the only liked station by writing the list straight into the
        // preferences the liked view reads.
        app.getSharedPreferences("likedRadios", 0).edit().putString("LIKED_STATIONS", "[\"2-it_IT\"]").commit();
        view(R.id.liked).performClick();
        view(R.id.liked).performClick();
        waitFor(() -> titles().equals(Arrays.asList("Città Jazz")));
        // Once a liked station exists, the hint does not come back.
        assertNull(dialog());
    }

    @Test
    public void manualOrderOpensThePaymentLayerForUnpaid() throws Exception {
        start();
        view(R.id.liked).performClick();
        waitFor(() -> "Favourites".equals(dialog()));
        // For a user without a subscription, manual ordering leads to the payment dialog with a
        // one-month offer.
        view(R.id.manualOrderButton).performClick();
        AppLauncher.run(500);
        assertEquals("Order favourites", dialog());
        assertTrue(view(R.id.one_month_subscription).isShown());
    }

    @Test
    public void searchFiltersFoldingAccentsAndEmptyTextRestores() throws Exception {
        start();
        view(R.id.search).performClick();
        AppLauncher.run(700);
        EditText search = (EditText) view(R.id.searchEditText);
        search.setText("radio");
        // Matching ignores case and accents and spans countries: Rádió Duna and Hírek Rádió come
        // from the closed Hungarian country.
        waitFor(() -> titles().containsAll(Arrays.asList("Radio Sole", "Rádió Duna", "Hírek Rádió")) && titles().size() == 3);
        search.setText("");
        // Clearing the text brings back the default view, with Italia's four titles in their
        // order.
        waitFor(() -> titles().equals(IT));
    }

    @Test
    public void voiceSearchAsksThenPutsTheTextIntoTheSearch() throws Exception {
        start();
        view(R.id.search).performClick();
        AppLauncher.run(700);
        view(R.id.voice).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Notizie 24")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("Notizie 24", ((EditText) view(R.id.searchEditText)).getText().toString());
        waitFor(() -> titles().equals(Arrays.asList("Notizie 24")));
        view(R.id.voice).performClick();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("Radio Sole")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        AppLauncher.run(500);
        assertEquals("Radio Sole", RadioManager_.getInstance_(app).getActualStation().getR_name());
    }

    @Test
    public void pullToRefreshReloadsTheList() throws Exception {
        start();
        // Drops one loaded station's settings; after the refresh the rows must still be Italia's
        // four titles in order.
        RadioManager_.getInstance_(app).getRadioStationList().get(1).setSettings(null);
        main.getListFragment().onRefresh();
        // The swipe indicator switching off marks the reload as finished.
        waitFor(() -> !main.getListFragment().binding.swipeContainer.isRefreshing());
        assertEquals(IT, titles());
    }

    @Test
    public void tappedStationGoesToThePlayerOrThePaymentLayer() throws Exception {
        start();
        // A free station starts and the panel collapses to the mini player.
        tapRow("Città Jazz");
        AppLauncher.run(500);
        assertEquals("Città Jazz", RadioManager_.getInstance_(app).getActualStation().getR_name());
        assertEquals(PanelState.COLLAPSED, main.getSlidingUpPanelLayout().getPanelState());

        tapRow("Magyarország");
        waitFor(() -> titles().contains("Balaton FM"));
        // Balaton FM needs a subscription, so its tap opens the Subscription dialog instead of
        // playing.
        tapRow("Balaton FM");
        AppLauncher.run(500);
        assertEquals("Subscription", dialog());
        view(R.id.dialogCloseBtn).performClick();
        // Closing that dialog brings a Download dialog after a delay, and its OK opens the app's
        // store page.
        AppLauncher.run(1500);
        assertEquals("Download", dialog());
        view(R.id.dialogOkBtn).performClick();
        assertEquals("market://details?id=hu.welvirel.onlineradioapplication", shadowOf(main).getNextStartedActivity().getDataString());
        // The paid station never replaced the one already playing.
        assertEquals("Città Jazz", RadioManager_.getInstance_(app).getActualStation().getR_name());
    }

    @Test
    public void batteryPromptComesOnceThenThePrizeDrawOnce() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        start();
        // Each start() relaunches with the same preferences: the first launch asks about battery
        // optimisation, the second offers the prize draw, and once both are answered the third
        // shows no dialog.
        assertEquals("Battery optimisation", dialog());
        view(R.id.dialogOkBtn).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        start();
        assertEquals("Prize draw", dialog());
        view(R.id.dialogCloseBtn).performClick();
        start();
        assertNull(dialog());
    }

    @Test
    public void serverPopupShowsOnItsVisitOnce() throws Exception {
        // Presets the start counters in likedRadios so that the server's popup is due on this
        // launch.
        app.getSharedPreferences("likedRadios", 0).edit().putLong("starts", 1).putLong("starts1454", 1).commit();
        start();
        assertEquals("Benvenuto!", dialog());
        view(R.id.dialogClose).performClick();
        assertNull(dialog());
        main.getListFragment().onRefresh();
        AppLauncher.run(1000);
        // After closing it and a refresh, showPopup reports false, so the popup is not offered
        // again.
        assertFalse(main.getListFragment().notificationPopupManager.showPopup());
    }

    @Test
    public void logoOpensTheSite() throws Exception {
        start();
        view(R.id.logoImage).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("radio-site.example", site.getData().getHost());
    }

    @Test
    public void settingsButtonOpensTheSettingsOverTheList() throws Exception {
        start();
        view(R.id.settings).performClick();
        AppLauncher.run(500);
        // Settings open in their own container over the list, and back removes them again.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.settings_container) instanceof SettingsFragment);
        main.onBackPressed();
        AppLauncher.run(500);
        assertNull(main.getFragmentManager().findFragmentById(R.id.settings_container));
    }
}
