package hu.welvirel.onlineradioapplication.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import hu.welvirel.onlineradioapplication.activity.AlarmActivity;
import hu.welvirel.onlineradioapplication.activity.AlarmModeActivity;

/**
 * The alarm went off: sets its next time (a one-day alarm turns off) and opens the ringing screen.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences(AlarmActivity.PREFS, Context.MODE_PRIVATE);
        if (!preferences.getString("days", "").contains("1")) {
            preferences.edit().putBoolean("on", false).apply();
        }
        AlarmActivity.schedule(context);
        context.startActivity(new Intent(context, AlarmModeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
