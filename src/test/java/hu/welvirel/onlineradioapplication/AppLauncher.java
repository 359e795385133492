/*
 * main starts the local radio server on port 8765, runs one of the two nested JUnit classes,
 * prints each failure's trace and exits with a status that tells whether it passed. Both test
 * classes install the Session and Controls shadows through @Config, so a media controller's
 * commands reach the app's BackgroundAudioService inside the same process. The helpers keep one
 * order: bind the service before a browser connects or the activity starts, then drive everything
 * with run, which moves the main looper's clock on. Commands sent through Controls are posted to
 * the session's handler rather than run at once, so they take effect during a later run.
 */
package hu.welvirel.onlineradioapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;

import hu.welvirel.onlineradioapplication.service.BackgroundAudioService;

import radioserver.RadioServer;

/**
 * Host side of the start: runs the radio server, then, as Android would, the manifest's launcher
 * activity under Robolectric; prints the texts on screen and writes a screenshot. With "browse" it
 * is a car head unit instead: it browses the app's media service and plays stations through it.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        // Started before any test runs, so network calls made during the tests have a server on
        // port 8765 to reach.
        RadioServer.start(8765);
        // Only an exact first argument "browse" picks Browse; no argument or any other value runs
        // Screen.
        Result result = JUnitCore.runClasses(args.length > 0 && args[0].equals("browse") ? Browse.class : Screen.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        // Status 0 when every test passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Robolectric has no system media session service: Session and Controls stand in for it, handing
     * a media controller's commands to the session's callback as Android does; Session keeps the
     * metadata that media clients show.
     */
    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        /**
         * Static because the Controls shadow has no link to a session instance; the session that
         * set a callback last is the one commands reach.
         */
        static MediaSession.Callback callback;
        static Handler handler;
        /**
         * The last metadata the app published; Browse reads the title, artist and heart rating
         * from it.
         */
        public static MediaMetadata metadata;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            Session.callback = callback;
            Session.handler = handler;
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            Session.metadata = metadata;
        }
    }

    @Implements(className = "android.media.session.MediaController$TransportControls")
    public static class Controls {
        private static void send(Consumer<MediaSession.Callback> command) {
            // Posting to the session's handler, as an incoming binder call would, runs the
            // callback later on that handler's thread instead of inside the caller.
            Session.handler.post(() -> command.accept(Session.callback));
        }

        @Implementation
        protected void play() {
            send(MediaSession.Callback::onPlay);
        }

        @Implementation
        protected void pause() {
            send(MediaSession.Callback::onPause);
        }

        @Implementation
        protected void stop() {
            send(MediaSession.Callback::onStop);
        }

        @Implementation
        protected void skipToNext() {
            send(MediaSession.Callback::onSkipToNext);
        }

        @Implementation
        protected void skipToPrevious() {
            send(MediaSession.Callback::onSkipToPrevious);
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            // The media id and extras pass through unchanged, as do the query, rating, position
            // and custom action below.
            send(c -> c.onPlayFromMediaId(mediaId, extras));
        }

        @Implementation
        protected void playFromSearch(String query, Bundle extras) {
            send(c -> c.onPlayFromSearch(query, extras));
        }

        @Implementation
        protected void setRating(Rating rating) {
            send(c -> c.onSetRating(rating));
        }

        @Implementation
        protected void seekTo(long position) {
            send(c -> c.onSeekTo(position));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            send(c -> c.onCustomAction(action, args));
        }
    }

    /** Binds the app's media service as Android does when the app asks for it; returns the service. */
    public static BackgroundAudioService bindMediaService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs onCreate; its binder for the media-browser
        // interface is then registered, so any bindService for this component receives this
        // instance.
        BackgroundAudioService service = Robolectric.setupService(BackgroundAudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundAudioService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return service;
    }

    /** Connects a media browser to the app's media service, as a head unit does. */
    public static MediaBrowserCompat connectBrowser() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MediaBrowserCompat browser = new MediaBrowserCompat(app, new ComponentName(app, BackgroundAudioService.class),
                new MediaBrowserCompat.ConnectionCallback(), null);
        browser.connect();
        // Up to 100 rounds of run(100), about 10 seconds; the browser is returned even if it never
        // connected.
        for (int i = 0; i < 100 && !browser.isConnected(); i++) run(100);
        return browser;
    }

    /** The items of a folder of the media service's tree. */
    public static List<MediaBrowserCompat.MediaItem> children(MediaBrowserCompat browser, String parentId) throws InterruptedException {
        List<List<MediaBrowserCompat.MediaItem>> items = new ArrayList<>();
        browser.subscribe(parentId, new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String id, List<MediaBrowserCompat.MediaItem> children) {
                items.add(children);
            }
        });
        // Waits up to 200 rounds, about 20 seconds; if nothing has loaded, items.get(0) throws and
        // the test fails.
        for (int i = 0; i < 200 && items.isEmpty(); i++) run(100);
        // Unsubscribing lets a later call for the same folder, such as liked, subscribe again and
        // load its current children.
        browser.unsubscribe(parentId);
        return items.get(0);
    }

    /**
     * What Android does at a start: binds the media service the app asks for, has the shadowed
     * MediaPlayer play any stream (it stands in for the audio device) and starts the manifest's
     * launcher activity.
     */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bindMediaService();
        // Every data source reports a one-hour duration and a 100 ms preparation delay, so the
        // shadow player can prepare any stream URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
        // The manifest's launcher activity for this package, found as the home screen would find
        // it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs the activity through create, start, post-create and resume and makes it
        // visible.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /**
     * Lets the main looper run for the given time, in steps, with real waits for the network, and
     * draws the resumed activity as the display would (the panel's slide moves on in its drawing).
     */
    public static void run(long millis) throws InterruptedException {
        // Steps of 100 ms: run(3000) makes 30 steps, run(150) makes two (200 ms), run(0) makes
        // none.
        for (long t = 0; t < millis; t += 100) {
            // A real sleep gives background threads, such as network calls, time to finish before
            // the looper's clock moves on.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drawing into a 1x1 bitmap is enough to run each resumed activity's draw pass.
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
                activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    /** Prints the texts the screen shows. */
    public static void printTexts(View view) {
        // Only non-empty text that is shown and lies at least partly inside the visible window is
        // printed; the walk then goes on depth-first through the child views.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Session.class, Controls.class})
    public static class Screen {

        @Test
        public void show() throws Exception {
            Activity activity = launch();
            // Five seconds of looper time and real waits for the app to load before the screen is
            // read.
            run(5000);
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The bitmap takes the decor view's laid-out size, so the screenshot covers the whole
            // window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Relative to the working directory; mkdirs creates target if it is missing.
            File file = new File("target/screenshot.png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
    }

    /**
     * A car head unit: browses the media service's tree, plays stations by media id and by search,
     * likes and unlikes the playing one with the session's heart.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {Session.class, Controls.class})
    public static class Browse {
        // Names indexed by the PlaybackStateCompat constants STATE_NONE (0) to STATE_BUFFERING
        // (6); print handles STATE_ERROR on its own.
        private static final String[] STATES = {"none", "stopped", "paused", "playing", "fast-forwarding", "rewinding", "buffering"};

        @Test
        public void browse() throws Exception {
            // No activity is started: the service is bound directly and driven only through the
            // browser and a controller.
            bindMediaService();
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
            MediaBrowserCompat browser = connectBrowser();
            // Two levels: each of the root's children is printed as a folder, followed by its
            // stations indented.
            for (MediaBrowserCompat.MediaItem folder : children(browser, browser.getRoot())) {
                System.out.println(folder.getDescription().getTitle() + " [" + folder.getMediaId() + "]");
                for (MediaBrowserCompat.MediaItem station : children(browser, folder.getMediaId()))
                    System.out.println("    " + station.getDescription().getTitle() + " - " + station.getDescription().getSubtitle()
                            + " [" + station.getMediaId() + "] " + station.getDescription().getIconUri());
            }
            // The controller uses the session token the browser received on connecting; its
            // transport commands go through the Controls shadow.
            MediaControllerCompat controller = new MediaControllerCompat(RuntimeEnvironment.getApplication(), browser.getSessionToken());
            System.out.println("play media id 1-it_IT:");
            controller.getTransportControls().playFromMediaId("1-it_IT", null);
            print(controller);
            System.out.println("play from search \"jazz\":");
            controller.getTransportControls().playFromSearch("jazz", null);
            print(controller);
            // Heart on, then off; after each, the session's rating and the liked folder show
            // whether the change reached both.
            for (boolean heart : new boolean[]{true, false}) {
                System.out.println("heart " + (heart ? "on" : "off") + ":");
                controller.getTransportControls().setRating(RatingCompat.newHeartRating(heart));
                run(1000);
                System.out.print("    session's heart: " + Session.metadata.getRating(MediaMetadata.METADATA_KEY_USER_RATING).hasHeart() + ", liked:");
                for (MediaBrowserCompat.MediaItem station : children(browser, "liked")) System.out.print(" " + station.getDescription().getTitle());
                System.out.println();
            }
            System.out.println("play media id 5-hu_HU:");
            controller.getTransportControls().playFromMediaId("5-hu_HU", null);
            print(controller);
        }

        private static void print(MediaControllerCompat controller) throws InterruptedException {
            // Three seconds for the posted command and the stream to start before the state is
            // read.
            run(3000);
            PlaybackStateCompat state = controller.getPlaybackState();
            // On STATE_ERROR the error message is printed; otherwise the state name with the title
            // and artist from the session's metadata.
            System.out.println(state.getState() == PlaybackStateCompat.STATE_ERROR ? "    error: " + state.getErrorMessage()
                    : "    " + STATES[state.getState()] + ": " + Session.metadata.getString(MediaMetadata.METADATA_KEY_TITLE)
                    + " - " + Session.metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
        }
    }
}
