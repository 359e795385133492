/*
 * Plays stations in MainActivity_ under Robolectric against the local RadioServer, with
 * AppLauncher's session and control shadows, and checks the player panel: opening and closing,
 * transport controls, tabs, paid features, favourites, reminders, and the mini player's line and
 * image. Before each test the activity is built and resumed, and the test waits until RadioManager
 * holds the station list. Afterwards the billing singleton is cleared, the player disconnected and
 * the activity torn down. open() starts playback through the list fragment's click listener and
 * waits for PlayerManager to report playing. Assertions read PlayerManager's state, RadioManager's
 * current station and server, and the fragment's bindings.
 */
package hu.welvirel.onlineradioapplication.activity.fragment;

import static hu.welvirel.onlineradioapplication.AppLauncher.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import hu.welvirel.onlineradioapplication.AppLauncher;
import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.activity.MainActivity_;
import hu.welvirel.onlineradioapplication.activity.fragment.player.NowPlayingFragment;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.model.ShazamData;
import hu.welvirel.onlineradioapplication.service.BillingFactory;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.ActualProgram;
import hu.welvirel.onlineradioapplication.model.LikedSong;
import hu.welvirel.onlineradioapplication.model.PodcastDetails;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.model.SongDetails;
import hu.welvirel.onlineradioapplication.util.SongPagerView;
import radioserver.RadioServer;

/**
 * The player as MainActivity_ shows it, on the radio server's data: the shadowed MediaPlayer
 * stands in for the audio device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppLauncher.Session.class, AppLauncher.Controls.class})
public class RadioPlayerFragmentTest {

    // Recreated in start() for every test; player is the RadioPlayerFragment the activity holds at
    // that point.
    private ActivityController<MainActivity_> controller;
    private MainActivity_ activity;
    private RadioManager radioManager;
    private PlayerManager playerManager;
    private RadioPlayerFragment player;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class; the picture URL built in miniPlayerLineAndImage points at this
        // same port.
        RadioServer.start(8765);
    }

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.bindMediaService();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Every source reports one hour of duration and finishes preparing after 100 ms, so
        // streams reach playing within the waits below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
        // The ad places, which the server's extra-ads flag turns on, are AdsTest's.
        NetworkManager_.getInstance_(app).getAppConfigFromCache().setExtraAds(0);
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = controller.get();
        radioManager = RadioManager_.getInstance_(app);
        // Up to 100 rounds of run(200) for the station list to arrive; the tests assume it has.
        for (int i = 0; i < 100 && radioManager.getRadioStationList().isEmpty(); i++) run(200);
        playerManager = PlayerManager_.getInstance_(app);
        player = activity.getPlayerFragment();
    }

    @After
    public void stop() {
        // Drops any BillingFactory a test installed, so a subscriber stub cannot reach the next
        // test.
        ReflectionHelpers.setStaticField(BillingFactory.class, "instance", null);
        // The player is disconnected before the activity is paused, stopped and destroyed.
        playerManager.disconnect();
        controller.pause().stop().destroy();
    }

    /** Taps the station's row in the list and lets its stream start. */
    private RadioStation open(String rid) throws InterruptedException {
        // Goes through the list fragment's listener rather than a row view, so the station need
        // not be on screen; every station with the rid is clicked, and an unknown rid clicks none.
        for (RadioStation station : radioManager.getRadioStationList())
            if (station.getRid().equals(rid)) activity.getListFragment().onclick.onItemClick(station);
        run(1000);
        // Up to 40 rounds of run(200) until playing; the result is RadioManager's current station,
        // which is not checked against rid.
        for (int i = 0; i < 40 && state() != PlaybackStateCompat.STATE_PLAYING; i++) run(200);
        return radioManager.getActualStation();
    }

    private int state() {
        // 0 equals PlaybackStateCompat.STATE_NONE and is returned while PlayerManager has no state
        // yet, so callers compare plain ints.
        return playerManager.getCurrentState() == null ? 0 : playerManager.getCurrentState().getState();
    }

    private static int image(ImageView view) {
        // The drawable resource the shadow recorded as the image's source, so icons compare
        // against R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private String dialogTitle() {
        return ((TextView) activity.findViewById(R.id.dialogTitle)).getText().toString();
    }

    @Test
    public void opensExpandsCollapsesAndClosesThePlayer() throws Exception {
        open("1");
        assertEquals(PanelState.COLLAPSED, activity.getSlidingUpPanelLayout().getPanelState());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        assertEquals("Radio Sole", player.miniPlayerBinding.miniTitle.getText().toString());
        assertEquals("Radio Sole", player.binding.radioTitleName.getText().toString());
        SongDetails song = playerManager.getSongDetails();
        // The mini line shows artist - track when song details are known, else the station's
        // current programme title.
        assertEquals(song != null ? song.getArtist() + " - " + song.getTrack() : radioManager.getActualStation().getActProgram().getTitle(),
                player.miniPlayerBinding.radioStationSong.getText().toString());
        assertEquals(R.drawable.pause, image(player.miniPlayerBinding.playerStopPlay));

        // Expanding hides the mini player; a tap on the big player's title bar brings it back.
        activity.getSlidingUpPanelLayout().setPanelState(PanelState.EXPANDED);
        run(1000);
        assertEquals(View.GONE, player.miniPlayerBinding.getRoot().getVisibility());
        player.binding.titleLayout.performClick();
        run(1000);
        assertEquals(View.VISIBLE, player.miniPlayerBinding.getRoot().getVisibility());

        // Closing from the mini player hides the whole panel and stops playback.
        player.miniPlayerBinding.playerClose.performClick();
        run(1000);
        assertEquals(PanelState.HIDDEN, activity.getSlidingUpPanelLayout().getPanelState());
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
    }

    @Test
    public void playToggleNextPrevAndServerChoice() throws Exception {
        open("1");
        NowPlayingFragment now = activity.getNowPlayingFragment();
        View controls = now.getView();
        // The play toggle stops and restarts the stream, showing the play icon while stopped.
        controls.findViewById(R.id.playToggleControl).performClick();
        run(1000);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        assertEquals(R.drawable.play, image(controls.findViewById(R.id.playToggleControl)));
        controls.findViewById(R.id.playToggleControl).performClick();
        run(2000);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

        // Next and previous step through the list: station 1, Radio Sole, to 2, Città Jazz, and
        // back.
        controls.findViewById(R.id.nextControl).performClick();
        run(2000);
        assertEquals("2", radioManager.getActualStation().getRid());
        assertEquals("Città Jazz", player.miniPlayerBinding.miniTitle.getText().toString());
        controls.findViewById(R.id.prevControl).performClick();
        run(2000);
        assertEquals("1", radioManager.getActualStation().getRid());

        // The server picker lists the station's two streams; picking the second switches to server
        // 12 and playback continues.
        controls.findViewById(R.id.serverItem).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        run(2000);
        assertEquals("12", radioManager.getActualServer().getRsu_id());
        assertEquals("Mobile - 64 Kbps", ((TextView) controls.findViewById(R.id.serverName)).getText().toString());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    /** The mini player's button stops and starts the stream; the player stays. */
    @Test
    public void miniPlayerButtonTogglesPlayback() throws Exception {
        open("1");
        player.miniPlayerBinding.playerStopPlay.performClick();
        run(1000);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        assertEquals(PanelState.COLLAPSED, activity.getSlidingUpPanelLayout().getPanelState());
        player.miniPlayerBinding.playerStopPlay.performClick();
        run(2000);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    @Test
    public void tabsSongsWithVotesProgramPodcastAndWebcam() throws Exception {
        open("1");
        player.binding.songlist.performClick();
        run(2000);
        // The songs tab shows its list with more than one entry.
        assertEquals(View.VISIBLE, player.binding.songsFragmentContainer.getVisibility());
        RecyclerView songs = activity.findViewById(R.id.songListR);
        assertTrue(songs.getAdapter().getItemCount() > 1);

        player.binding.nowPlaying.performClick();
        ViewGroup pager = activity.findViewById(R.id.album_cover_container);
        // The current page's title is read first; the third child of the pager's second child is
        // pressed, and the server's liked songs must then start with that title.
        String song = SongPagerView.title(activity.getNowPlayingFragment().partAlbumSectionBinding.albumCoverContainer.getCurrentSong());
        ((ViewGroup) pager.getChildAt(1)).getChildAt(2).performClick();
        run(1000);
        CompletableFuture<List<LikedSong>> liked = new CompletableFuture<>();
        NetworkManager_.getInstance_(activity).getLikedSongs(1, new Date(), null, r -> liked.complete(r.getRecords()));
        assertEquals(song, liked.get(10, TimeUnit.SECONDS).get(0).getRsv_name());

        player.binding.program.performClick();
        assertEquals(View.VISIBLE, player.binding.programFragmentContainer.getVisibility());
        player.binding.podcast.performClick();
        assertEquals(View.VISIBLE, player.binding.podcastFragmentContainer.getVisibility());

        // The webcam tab turns the activity to landscape and stops the stream; its web view sits
        // in the window manager's latest window and gets HTML sized to the full width.
        player.binding.webCam.performClick();
        run(3000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        WebView webView = windows.get(windows.size() - 1).findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("width=\"100%\""));
    }

    @Test
    public void paidFeaturesOpenThePaymentLayer() throws Exception {
        // With the default billing, recording, song recognition and lyrics each open the payment
        // dialog titled after the feature.
        open("1");
        NowPlayingFragment now = activity.getNowPlayingFragment();
        now.getView().findViewById(R.id.recordControl).performClick();
        run(500);
        assertEquals("Recording", dialogTitle());
        now.getView().findViewById(R.id.shazamControl).performClick();
        run(500);
        assertEquals("Song recognition", dialogTitle());
        now.lyricsPressed();
        run(500);
        assertEquals("Lyrics", dialogTitle());
    }

    /** A subscriber's song recognition shows the server's answer (tests alone may set paid). */
    @Test
    public void songRecognitionForASubscriber() throws Exception {
        // A BillingFactory that allows the restricted area; stop() resets the static field to
        // null.
        ReflectionHelpers.setStaticField(BillingFactory.class, "instance", new BillingFactory() {
            @Override
            public boolean allowRestrictedArea() {
                return true;
            }
        });
        open("1");
        String before = recognised();
        activity.getNowPlayingFragment().getView().findViewById(R.id.shazamControl).performClick();
        run(500);
        // When an alert dialog is shown its positive button is pressed; otherwise the step is
        // skipped.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(1500);
        String shown = ShadowToast.getTextOfLatestToast();
        // The answer follows the song on air, which may change between the two asks.
        assertTrue(shown, shown.equals(before) || shown.equals(recognised()));
    }

    // Asks the server for the current station and server, waiting up to 10 s, and formats the
    // answer as artist - title, or the localized failure text when the answer is null.
    private String recognised() throws Exception {
        CompletableFuture<ShazamData> answer = new CompletableFuture<>();
        NetworkManager_.getInstance_(activity).getShazam(radioManager.getActualStation(), radioManager.getActualServer(), answer::complete);
        ShazamData data = answer.get(10, TimeUnit.SECONDS);
        return data == null ? NetworkManager_.getInstance_(activity).getLocalized("app-shazam-fail") : data.getArtist() + " - " + data.getTitle();
    }

    @Test
    public void heartAndBell() throws Exception {
        // The heart puts the station's favourite key into RadioManager's liked stations at once
        // and fills the icon.
        RadioStation station = open("2");
        player.binding.heart.performClick();
        assertTrue(radioManager.getLikedStations().contains(station.getFavKey()));
        assertEquals(R.drawable.sziv_full, image(player.binding.heart));

        // The bell asks to confirm a programme reminder; after OK its icon turns solid.
        player.binding.bell.performClick();
        run(500);
        assertEquals("Programme reminder", dialogTitle());
        activity.findViewById(R.id.dialogOkBtn).performClick();
        run(2000);
        assertEquals(R.drawable.bell_solid, image(player.binding.bell));
    }

    /** The user the radio server keeps for this device, favourites included, as its sign-in answers. */
    private String serverUser() throws Exception {
        // POSTs a JSON body with the saved uuid to api/auth under the server URL from resources
        // and returns the raw reply; callers only search it for the favourite key.
        HttpURLConnection c = (HttpURLConnection) new URL(activity.getString(R.string.server_url) + "api/auth").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"uuid\":\"" + activity.getSharedPreferences("radio.sheredprefs", 0).getString("uuid", null) + "\"}").getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void mediaClientHeartLikesAndUnlikesThePlayingStation() throws Exception {
        RadioStation station = open("2");
        // Goes through the media session's transport controls, as a media client would, rather
        // than through the app's views.
        MediaControllerCompat.TransportControls controls = MediaControllerCompat.getMediaController(activity).getTransportControls();
        controls.setRating(RatingCompat.newHeartRating(true));
        // The server is asked again each round, up to 50 rounds of run(100), until the like
        // reaches it.
        for (int i = 0; i < 50 && !serverUser().contains(station.getFavKey()); i++) run(100);
        assertTrue(serverUser().contains(station.getFavKey()));
        assertEquals(R.drawable.sziv_full, image(player.binding.heart));
        activity.findViewById(R.id.liked).performClick();
        run(1000);
        // The liked view's first title is the liked station.
        assertEquals("Città Jazz", ((TextView) activity.findViewById(R.id.radioStationTitle)).getText().toString());

        controls.setRating(RatingCompat.newHeartRating(false));
        // Unrating removes the key on the server and empties the heart icon.
        for (int i = 0; i < 50 && serverUser().contains(station.getFavKey()); i++) run(100);
        assertFalse(serverUser().contains(station.getFavKey()));
        assertEquals(R.drawable.sziv, image(player.binding.heart));
    }

    @Test
    public void searchTopBarTimerAlarmSettingsAndRotation() throws Exception {
        open("1");
        // The dots open the top action bar; closeBar returns to the navigation bar.
        player.binding.dots.performClick();
        run(1000);
        assertEquals(View.VISIBLE, player.binding.topActionBar.getVisibility());
        player.binding.closeBar.performClick();
        run(1000);
        assertEquals(View.VISIBLE, player.binding.topNaviBar.getVisibility());

        player.binding.timerButton.performClick();
        // The regex strips everything up to the last dot, so a name ending in .TimerActivity_
        // compares as TimerActivity_.
        assertEquals("TimerActivity_", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        player.binding.alarmButton.performClick();
        assertEquals("AlarmActivity_", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));

        activity.getNowPlayingFragment().getView().findViewById(R.id.partPlayerSettings).performClick();
        run(500);
        // Settings opened from the player carry the extraMenu argument set to true.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.settings_container).getArguments().getBoolean("extraMenu"));
        activity.onBackPressed();

        activity.getSlidingUpPanelLayout().setPanelState(PanelState.EXPANDED);
        run(1500);
        // Search from the expanded player collapses the panel and puts the list in its SEARCH
        // state.
        player.binding.search.performClick();
        run(2000);
        assertEquals(PanelState.COLLAPSED, activity.getSlidingUpPanelLayout().getPanelState());
        assertEquals("SEARCH", activity.getListFragment().getListState().name());

        NowPlayingFragment before = activity.getNowPlayingFragment();
        Configuration land = new Configuration(activity.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A landscape change yields a new NowPlayingFragment; the RadioPlayerFragment captured in
        // start() must point at the new one, whose layout then runs horizontally.
        controller.configurationChange(land);
        run(500);
        assertTrue(before != activity.getNowPlayingFragment());
        assertTrue(player.actualFragment == activity.getNowPlayingFragment());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.now_playing_container_layout)).getOrientation());
    }

    @Test
    public void castButtonFindsNoDevices() throws Exception {
        open("1");
        activity.findViewById(R.id.castButton).performClick();
        // Even with no devices found, the cast button opens a dialog.
        assertNotNull(ShadowAlertDialog.getLatestDialog());
    }

    /** The mini player's line and image: a song, a podcast, or the programme. */
    @Test
    public void miniPlayerLineAndImage() throws Exception {
        RadioStation station = open("2");
        TextView line = player.miniPlayerBinding.radioStationSong;
        ImageView image = player.miniPlayerBinding.radioImage;
        // Song details are set by hand and the views redrawn; with artist and track the line joins
        // them, the music icon shows, and the image is the station's 250x250 play picture.
        SongDetails song = new SongDetails();
        song.setArtist("Artist");
        song.setTrack("Track");
        song.setType("1");
        playerManager.setSongDetails(song);
        player.updateSongDetails();
        assertEquals("Artist - Track", line.getText().toString());
        assertEquals(R.drawable.music_icon, image(player.miniPlayerBinding.typeIndicator));
        assertTrue(model(image).endsWith(station.getSettings().getPlay_250_250()));
        // An empty track leaves the artist alone, and the song's picture replaces the station's.
        song.setTrack("");
        song.setItunes_pic("http://127.0.0.1:8765/site/it_IT/img/song_101.jpg");
        player.updateSongDetails();
        assertEquals("Artist", line.getText().toString());
        assertTrue(model(image).endsWith("song_101.jpg"));

        PodcastDetails podcast = new PodcastDetails();
        podcast.setA_title("Podcast");
        // Station type 1 with a podcast set shows the podcast title; the type is reset to 0 so the
        // later steps take the programme path.
        station.setActPodcast(podcast);
        station.setStationType(1);
        player.updateSongDetails();
        assertEquals("Podcast", line.getText().toString());
        station.setStationType(0);

        // With no song details the programme title fills the line, the sound icon shows, and the
        // image is a list picture.
        playerManager.setSongDetails(null);
        station.setActProgram(new ActualProgram(0, "Talk"));
        player.updateAllViews();
        assertEquals("Talk", line.getText().toString());
        assertEquals(R.drawable.sound_icon, image(player.miniPlayerBinding.typeIndicator));
        assertTrue(model(image).contains("_list_"));
        // A programme titled with the text null leaves the line empty and makes the type icon
        // invisible while it keeps its space.
        station.setActProgram(new ActualProgram(1, "null"));
        player.updateAllViews();
        assertEquals("", line.getText().toString());
        assertEquals(View.INVISIBLE, player.miniPlayerBinding.typeIndicator.getVisibility());
    }

    private static String model(ImageView view) {
        String request = String.valueOf(view.getTag(R.id.glide_custom_view_target_tag));
        return request.substring(request.indexOf("[model=") + 7, request.indexOf(", transcodeClass"));
    }
}
