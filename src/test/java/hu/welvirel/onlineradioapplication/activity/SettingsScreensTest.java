/*
 * Three of the tests first call play, which loads the it_IT station list from the radio server
 * through NetworkManager, binds the media service, makes the first station the actual one and
 * connects PlayerManager, asserting that it plays. Each of them then opens its screen with a plain
 * intent and checks the screen's views together with what the screen left in SharedPreferences, in
 * the player or in the shadowed AlarmManager. The server is started once for the class.
 * nextAlarmTimeFollowsTimeAndDays needs neither server nor player and checks only
 * AlarmActivity.nextAlarmTime.
 */
package hu.welvirel.onlineradioapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.SeekBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import hu.welvirel.onlineradioapplication.AppLauncher;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.service.BackgroundAudioService;
import radioserver.RadioServer;

/**
 * The volume, sleep-timer and alarm screens as the settings rows' intents open them, while the
 * player plays the radio server's stations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppLauncher.Session.class, AppLauncher.Controls.class})
public class SettingsScreensTest {

    private Application app;
    private BackgroundAudioService service;
    private RadioManager radioManager;
    private PlayerManager playerManager;
    private RadioStation station;

    @BeforeClass
    public static void startServer() throws Exception {
        RadioServer.start(8765);
    }

    /** The first station plays; the shadowed MediaPlayer stands in for the audio device. */
    private void play() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
        NetworkManager networkManager = NetworkManager_.getInstance_(app);
        CompletableFuture<List<RadioStation>> stations = new CompletableFuture<>();
        // The callback's list completes the future; get waits at most 20 seconds and throws
        // TimeoutException otherwise.
        networkManager.getRadioStationsByLocale((list, popups) -> stations.complete(list), networkManager.getCountryByLocale("it_IT"), false);
        List<RadioStation> list = stations.get(20, TimeUnit.SECONDS);
        // Bound before PlayerManager connects, so a bind to the service gets this instance.
        service = AppLauncher.bindMediaService();
        radioManager = RadioManager_.getInstance_(app);
        // The station list and the actual station are set before connect, and the assert below
        // expects connect to leave the first station playing.
        radioManager.setRadioStationList(list);
        playerManager = PlayerManager_.getInstance_(app);
        station = list.get(0);
        radioManager.setActualStation(station);
        playerManager.connect();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    private int state() throws InterruptedException {
        // Three seconds of looper time and real waits before the state is read, so posted commands
        // and the stream start have run.
        AppLauncher.run(3000);
        return playerManager.getCurrentState().getState();
    }

    private <T extends android.app.Activity> T open(Class<T> screen) {
        // setup takes the activity through create, start and resume, so its bindings are ready to
        // click.
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    @Test
    public void volumeReachesThePlayerAndIsKeptWhenAsked() throws Exception {
        play();
        VolumeActivity_ volume = open(VolumeActivity_.class);
        // Clicked first: the LAST_VOLUME_KEY check below expects the level to be stored after
        // this.
        volume.binding.saveVolumeSetting.performClick();
        SeekBar bar = volume.binding.volumePercentSeekbar;
        bar.setProgress(40);
        // setProgress alone does not end a drag, so the listener's onStopTrackingTouch is called
        // by hand, as lifting a finger would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        AppLauncher.run(200);
        assertEquals("40%", volume.binding.volumePercent.getText().toString());
        Field player = BackgroundAudioService.class.getDeclaredField("player");
        player.setAccessible(true);
        // The private player field is read by reflection: progress 40 must give a left volume of
        // 0.4.
        assertEquals(0.4f, shadowOf((MediaPlayer) player.get(service)).getLeftVolume(), 0.001);
        assertEquals(40, app.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt(VolumeActivity.LAST_VOLUME_KEY, 100));
        // The player takes the kept level at its next start.
        Field kept = BackgroundAudioService.class.getDeclaredField("volume");
        kept.setAccessible(true);
        // A fresh service, created by setupService, must have read 0.4 into its volume field.
        assertEquals(0.4f, kept.getFloat(Robolectric.setupService(BackgroundAudioService.class)), 0.001);
    }

    /** The timer's stored state: a paused timer keeps its remainder, even past its old target. */
    @Test
    public void timerStartsPausesResumesAndStops() throws Exception {
        play();
        TimerActivity_ timer = open(TimerActivity_.class);
        // The activity's own preferences, where the timer keeps RUNNING, TIMER and the paused
        // hour, minute and second parts.
        SharedPreferences p = timer.getPreferences(Context.MODE_PRIVATE);
        timer.binding.hourSelector.setValue(1);
        timer.binding.startButton.performClick();
        assertEquals(1, p.getLong("RUNNING", 0));
        // One hour from now: TIMER minus the current time is 3600 seconds, within 2.
        assertEquals(3600, (p.getLong("TIMER", 0) - System.currentTimeMillis()) / 1000.0, 2);
        AppLauncher.run(1100);
        assertTrue(timer.binding.countdownTextView.getText().toString().startsWith("00:59:5"));
        // A second click on start pauses: RUNNING goes to 0 and the remainder is stored as hours,
        // minutes and seconds.
        timer.binding.startButton.performClick();
        assertEquals(0, p.getLong("RUNNING", 1));
        // For example 0 h, 59 m, 59 s gives (0 * 60 + 59) * 60 + 59 = 3599.
        long left = (p.getLong("TIMER_H", 0) * 60 + p.getLong("TIMER_M", 0)) * 60 + p.getLong("TIMER_S", 0);
        assertEquals(3599, left, 2);

        // Moving the target into the past checks that a paused timer shows its stored remainder
        // and not the time left to TIMER.
        p.edit().putLong("TIMER", System.currentTimeMillis() - 1000).commit();
        timer = open(TimerActivity_.class);
        // left - 3540 is the seconds part: left 3599 gives "00:59:59".
        assertEquals(String.format("00:59:%02d", left - 3540), timer.binding.countdownTextView.getText().toString());
        timer.binding.startButton.performClick();
        // Resuming sets TIMER to now plus the stored remainder.
        assertEquals(left, (p.getLong("TIMER", 0) - System.currentTimeMillis()) / 1000.0, 2);
        timer.binding.stopButton.performClick();
        // With defaults of 1, the sum is 0 only if all three keys are stored as 0.
        assertEquals(0, p.getLong("TIMER", 1) + p.getLong("RUNNING", 1) + p.getLong("TIMER_H", 1));
        assertEquals(View.VISIBLE, timer.binding.timepickerLayout.getVisibility());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    @Test
    public void alarmIsSetThenRingsTheStationWithSnoozeAndClose() throws Exception {
        play();
        AlarmActivity_ alarm = open(AlarmActivity_.class);
        assertTrue(alarm.binding.radioTitleName.getText().toString().endsWith(station.getR_name()));
        // 6:30, with the two day buttons clicked below; they must give the day string 1010000
        // expected at the check, Monday and Wednesday with Monday first.
        alarm.binding.timerPicker.setHour(6);
        alarm.binding.timerPicker.setMinute(30);
        alarm.binding.alarmH.performClick();
        alarm.binding.alarmSze.performClick();
        alarm.binding.alarmSetButton.performClick();
        assertTrue(alarm.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // The expected time is computed from the same days and the current time, so the check does
        // not depend on when it runs.
        assertEquals(AlarmActivity.nextAlarmTime(System.currentTimeMillis(), 6, 30, "1010000"), next.getTriggerAtMs());

        // Stopped first, so playing after the alarm shows that the ringing screen started it.
        playerManager.close();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        alarms.fireAlarm(next);
        AppLauncher.run(100);
        // The fired alarm's intent starts an activity; Robolectric records it instead of launching
        // it, so it is built from that intent below.
        Intent ring = shadowOf(app).getNextStartedActivity();
        // A repeating alarm is set again for its next day.
        assertEquals(next.getTriggerAtMs(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        AlarmModeActivity ringing = Robolectric.buildActivity(AlarmModeActivity.class, ring).setup().get();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
        assertEquals(station.getRid(), radioManager.getActualStation().getRid());
        ringing.findViewById(hu.welvirel.onlineradioapplication.R.id.snooze).performClick();
        // Snooze schedules the alarm 600000 ms (10 minutes) ahead, within a second, and the radio
        // stops.
        assertEquals(System.currentTimeMillis() + 600000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        assertTrue(ringing.isFinishing());
    }

    /** The alarm's next time from its time and days (Monday first). */
    @Test
    public void nextAlarmTimeFollowsTimeAndDays() {
        // The Wednesday at 8:00 set here is the current time for every case below.
        Calendar wednesday8 = Calendar.getInstance();
        wednesday8.set(2024, Calendar.MAY, 15, 8, 0, 0);
        wednesday8.set(Calendar.MILLISECOND, 0);
        long now = wednesday8.getTimeInMillis();
        // No day set: 7:00 has passed, so it rings the next day at 7:00; 9:15 is still ahead, so
        // it rings today.
        assertEquals("16 7:0", at(AlarmActivity.nextAlarmTime(now, 7, 0, "0000000")));
        assertEquals("15 9:15", at(AlarmActivity.nextAlarmTime(now, 9, 15, "0000000")));
        // Monday only gives the coming Monday, five days on.
        assertEquals("20 7:0", at(AlarmActivity.nextAlarmTime(now, 7, 0, "1000000")));
        // Wednesday at exactly 8:00, the current instant, counts as past and goes a week on.
        assertEquals("22 8:0", at(AlarmActivity.nextAlarmTime(now, 8, 0, "0010000")));
        // The last digit is Sunday, four days on.
        assertEquals("19 6:0", at(AlarmActivity.nextAlarmTime(now, 6, 0, "0000001")));
    }

    private static String at(long time) {
        // Day of month, hour and minute without padding, hence "7:0".
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
    }
}
