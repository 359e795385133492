/*
 * Lets the user set a wake-up time, weekdays and on/off for the current station, saves them in
 * preferences and arms a system alarm that fires AlarmReceiver. init() needs networkManager and
 * radioManager set beforehand, and it loads the stored values into the picker and the day buttons.
 * OK saves everything; schedule() then reads it back and either passes nextAlarmTime's result to
 * ringAt or, when the alarm is off, cancels it. ringAt and the cancel path build the same
 * PendingIntent, so each new alarm takes the place of the last.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.databinding.ActivityAlarmBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.service.AlarmReceiver;

import java.util.Calendar;

/**
 * Alarm screen. The alarm lives in the preferences file PREFS: "hour", "minute", "on", the
 * station to play (Gson) and "days", seven '0'/'1' flags from Monday to Sunday (none set: once).
 */
public class AlarmActivity extends AppCompatActivity {

    public static final String PREFS = "alarm";

    NetworkManager networkManager;

    RadioManager radioManager;

    SharedPreferences preferences;

    ActivityAlarmBinding binding;

    /**
     * Editable copy of the stored day flags, index 0 for Monday. init() appends to it, so it must
     * be empty when init() runs, and the buttons flip its characters in place until OK saves it.
     */
    final StringBuilder days = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, whose subclass override calls init().
        binding = ActivityAlarmBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    public void init() {
        preferences = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        RadioStation station = radioManager.getActualStation();
        String title = networkManager.getLocalized("app-alarm-title");
        binding.radioTitleName.setText(String.format("%s - %s", title, station == null ? "Radio" : station.getR_name()));
        binding.checkbox.setText(title);
        // Checked by default here, while schedule() treats a missing "on" as off, so nothing rings
        // until OK has been pressed once.
        binding.checkbox.setChecked(preferences.getBoolean("on", true));
        binding.alarmSetButton.setText(networkManager.getLocalized("app-ok"));
        binding.timerPicker.setIs24HourView(true);
        binding.timerPicker.setHour(preferences.getInt("hour", 7));
        binding.timerPicker.setMinute(preferences.getInt("minute", 0));
        days.append(preferences.getString("days", "0000000"));
        Button[] buttons = {binding.alarmH, binding.alarmK, binding.alarmSze, binding.alarmCs, binding.alarmP, binding.alarmSzo, binding.alarmV};
        for (int i = 0; i < 7; i++) {
            final int day = i;
            // Full opacity marks a selected day and 0.4 an unselected one; for example "1010000"
            // lights Monday and Wednesday.
            buttons[i].setAlpha(days.charAt(i) == '1' ? 1f : .4f);
            buttons[i].setOnClickListener(v -> {
                days.setCharAt(day, days.charAt(day) == '1' ? '0' : '1');
                v.setAlpha(days.charAt(day) == '1' ? 1f : .4f);
            });
        }
        binding.backLayout.setOnClickListener(v -> finish());
        binding.alarmSetButton.setOnClickListener(v -> {
            // Gson writes a null station as the text null, which AlarmModeActivity reads back as
            // null and replaces with the station current at that time.
            preferences.edit().putInt("hour", binding.timerPicker.getHour()).putInt("minute", binding.timerPicker.getMinute())
                    .putString("days", days.toString()).putBoolean("on", binding.checkbox.isChecked())
                    .putString("station", new Gson().toJson(station)).apply();
            // apply() updates the in-memory preferences at once, so schedule() already reads the
            // new values.
            schedule(this);
            finish();
        });
    }

    /**
     * The first hour:minute after now on one of the days; with no day set, the first one at all.
     */
    public static long nextAlarmTime(long now, int hour, int minute, String days) {
        // Example in the default time zone: now is Wednesday 08:00, the alarm is 7:00 and days is
        // "1000000". Wednesday 07:00 is not after now, so a day is added. Thursday gives
        // DAY_OF_WEEK 5, index (5+5)%7 = 3, flag '0', and the loop goes on until Monday, index
        // (2+5)%7 = 0, flag '1'. With "0000000" the loop stops at Thursday 07:00. When days holds
        // a '1', it needs at least seven characters.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(now);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK counts from Sunday = 1, so Monday becomes 0.
        while (at.getTimeInMillis() <= now || (days.contains("1") && days.charAt((at.get(Calendar.DAY_OF_WEEK) + 5) % 7) != '1')) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at.getTimeInMillis();
    }

    /**
     * Sets the stored alarm at its next time, or cancels it when it is off.
     */
    public static void schedule(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (p.getBoolean("on", false)) {
            ringAt(context, nextAlarmTime(System.currentTimeMillis(), p.getInt("hour", 7), p.getInt("minute", 0), p.getString("days", "0000000")));
        } else {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(ringIntent(context));
        }
    }

    /**
     * Exact where the system allows it (the user may refuse exact alarms from Android 12 on).
     */
    public static void ringAt(Context context, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setAlarmClock fires at the exact time even in Doze; the fallback may be delayed by the
        // system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, null), ringIntent(context));
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, ringIntent(context));
        }
    }

    /**
     * Request code 0 and an identical receiver intent give the same PendingIntent on every call;
     * FLAG_IMMUTABLE supplies the mutability flag that Android 12 requires.
     */
    private static PendingIntent ringIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
