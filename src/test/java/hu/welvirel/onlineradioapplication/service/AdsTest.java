/*
 * Robolectric tests of the ads shown by MainActivity_'s player: the album banner and its ad/cover
 * switch, a retry after no fill, the sticky bottom banner on other tabs, an interstitial on a tab
 * tap, consent with extra ads off, no ads for a subscriber, and the daily-start rule for extra
 * ads. A RadioServer on port 8765 serves the data; setUp clears the AdmobHelper singleton and the
 * consent status, tearDown restores ad fill and the BillingFactory singleton and closes the
 * activity. Ad outcomes are read from FirebaseAnalytics log lines that ShadowLog captures.
 */
package hu.welvirel.onlineradioapplication.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import hu.welvirel.onlineradioapplication.AppLauncher;
import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.databinding.PartAlbumSectionBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import radioserver.RadioServer;

/** The ads of the player as MainActivity_ shows it; ad requests fill unless a test says not. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Application app;
    private ActivityController<MainActivity_> controller;
    private MainActivity_ activity;

    @BeforeClass
    public static void startServer() throws Exception {
        RadioServer.start(8765);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppLauncher.bindMediaService();
        // Every media source reports one hour of duration and prepares after 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
        // A fresh install: no ad state, no consent asked yet.
        set(AdmobHelper.class, null, "instance", null);
        set(ConsentInformation.class, UserMessagingPlatform.getConsentInformation(app), "consentStatus", ConsentInformation.ConsentStatus.UNKNOWN);
    }

    @After
    public void tearDown() throws Exception {
        // The fill flag is static, so a no-fill test would otherwise leak into the next one.
        MobileAds.fill = true;
        set(BillingFactory.class, null, "instance", null);
        // The controller stays null when a test never opens the player.
        if (controller != null) {
            // The player is disconnected before the activity is torn down.
            PlayerManager_.getInstance_(app).disconnect();
            controller.pause().stop().destroy();
        }
    }

    /**
     * A null target sets a static field, as for the singletons cleared here.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Sets how many times the app was started today, this start included (a new process). */
    private void startsToday(int starts, String day) throws Exception {
        // The count stored is one less than starts, because the helper, recreated on its next use,
        // counts this start itself; starts of 2 stores 1.
        app.getSharedPreferences("userStatistic", 0).edit().putString("day", day).putInt("count", starts - 1).commit();
        set(UserStatisticHelper.class, null, "instance", null);
    }

    private static String today() {
        // The same yyyyMMdd form is written for the day, so a match means the start is from today.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static void run(long millis) throws InterruptedException {
        // Each 100 ms step sleeps for real, so other threads advance, and moves the main looper
        // clock by the same amount; 4000 ms gives 40 steps.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the app with the server's extra-ads flag as given and opens station 1 from the list. */
    private PartAlbumSectionBinding openPlayer(int starts, boolean extraAds) throws Exception {
        startsToday(starts, today());
        // The flag is set on the cached config before the activity is built so the activity sees
        // it.
        NetworkManager_.getInstance_(app).getAppConfigFromCache().setExtraAds(extraAds ? 1 : 0);
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = controller.get();
        View row = null;
        // Up to 100 rounds of 200 ms wait for the "Radio Sole" row; if it never appears, row stays
        // null and the climb below throws.
        for (int t = 0; row == null && t < 100; t++) {
            run(200);
            row = find(activity.findViewById(R.id.myRecyclerView), "Radio Sole");
        }
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        run(4000);
        // Logs are cleared after opening so logged() sees only what follows.
        ShadowLog.clear();
        return activity.getNowPlayingFragment().partAlbumSectionBinding;
    }

    private static View find(View view, String text) {
        // Depth-first search; the first matching TextView in child order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private boolean logged(String event) {
        // Matching is by prefix, so "mads" matches every mads event.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            if (item.msg.startsWith(event)) return true;
        return false;
    }

    private void tab(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        run(1000);
    }

    @Test
    public void albumBannerWithAdCoverSwitch() throws Exception {
        // Two starts today with extra ads on: the banner shows and hides the cover, and the cover
        // and ad buttons swap the two.
        PartAlbumSectionBinding album = openPlayer(2, true);
        assertEquals(View.VISIBLE, album.buttonsLayout.getVisibility());
        assertTrue(album.albumAdsViewAD.getInnerAdView() != null);
        assertEquals(View.VISIBLE, album.albumAdsViewAD.getVisibility());
        assertEquals(View.GONE, album.albumCoverContainer.getVisibility());
        assertEquals(View.VISIBLE, album.noAdsButton.getVisibility());
        album.boritoButton.performClick();
        assertEquals(View.GONE, album.albumAdsViewAD.getVisibility());
        assertEquals(View.VISIBLE, album.albumCoverContainer.getVisibility());
        album.adButton.performClick();
        assertEquals(View.VISIBLE, album.albumAdsViewAD.getVisibility());
        assertEquals(View.GONE, album.albumCoverContainer.getVisibility());
    }

    @Test
    public void noFillRetriesTheBanner() throws Exception {
        MobileAds.fill = false;
        PartAlbumSectionBinding album = openPlayer(2, true);
        // 36 s of looper time passes without real sleep; the failure must be logged within it, and
        // after fill is restored the next 36 s must bring a loaded banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        assertTrue(logged("madsplayer_fail"));
        MobileAds.fill = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36));
        assertTrue(logged("madsplayer_loaded"));
        assertEquals(View.VISIBLE, album.albumAdsViewAD.getVisibility());
    }

    @Test
    public void stickyBannerOnTheOtherTabs() throws Exception {
        openPlayer(2, true);
        // Leaving the player tab shows the bottom container holding an AdView; returning empties
        // it and hides it.
        View cont = activity.findViewById(R.id.bottomStickyAdsCont);
        ViewGroup sticky = activity.findViewById(R.id.bottomStickyAds);
        tab(R.id.songlist);
        assertEquals(View.VISIBLE, cont.getVisibility());
        assertTrue(sticky.getChildAt(0) instanceof AdView);
        assertTrue(logged("madsbottom_loaded"));
        tab(R.id.nowPlaying);
        assertEquals(View.GONE, cont.getVisibility());
        assertEquals(0, sticky.getChildCount());
    }

    @Test
    public void interstitialOnATabTap() throws Exception {
        // A first start of the day: a tab tap opens a full-screen ad and no sticky banner is
        // shown.
        openPlayer(1, true);
        tab(R.id.songlist);
        assertTrue(logged("madsfullscreen_opened"));
        assertEquals(View.GONE, activity.findViewById(R.id.bottomStickyAdsCont).getVisibility());
    }

    @Test
    public void consentIsCheckedWithAdsOff() throws Exception {
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(app);
        // With extra ads off, consent is still resolved (to NOT_REQUIRED), the ad/cover buttons
        // hide and the cover shows.
        PartAlbumSectionBinding album = openPlayer(2, false);
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, consent.getConsentStatus());
        assertEquals(View.GONE, album.buttonsLayout.getVisibility());
        assertEquals(View.VISIBLE, album.albumCoverContainer.getVisibility());
    }

    @Test
    public void noAdsForASubscriber() throws Exception {
        set(BillingFactory.class, null, "instance", new BillingFactory() {
            @Override
            public boolean allowRestrictedArea() {
                return true;
            }
        });
        PartAlbumSectionBinding album = openPlayer(2, true);
        tab(R.id.songlist);
        assertEquals(View.GONE, album.buttonsLayout.getVisibility());
        assertEquals(View.GONE, album.albumAdsViewAD.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomStickyAdsCont).getVisibility());
        // No mads event of any kind, and consent is never asked, so it stays UNKNOWN.
        assertFalse(logged("mads"));
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, UserMessagingPlatform.getConsentInformation(app).getConsentStatus());
    }

    @Test
    public void extraAdsFromTheSecondStartOfTheDay() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // The stored day is not today, so the count of 9 is discarded: this start counts as 1 and
        // extra ads are refused.
        startsToday(9, "20000101");
        assertFalse(AdmobHelper.getInstance().allowExtraAds(any));
        assertEquals(1, UserStatisticHelper.getInstance(any).getDailyUsage());
        set(UserStatisticHelper.class, null, "instance", null);
        // After the helper is cleared again, as a new process would be, the count reaches 2 and
        // extra ads are allowed.
        assertTrue(AdmobHelper.getInstance().allowExtraAds(any));
        assertEquals(2, UserStatisticHelper.getInstance(any).getDailyUsage());
    }
}
