/*
 * Shows the clock time and the station saved with the alarm, or RadioManager's current station
 * when none is saved, then makes it the active station and starts playback through PlayerManager.
 * The managers come straight from their shared instances, so they are usable as soon as onCreate
 * runs.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import hu.welvirel.onlineradioapplication.databinding.ActivityAlarmModeBinding;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager_;
import hu.welvirel.onlineradioapplication.manager.NetworkManager_;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager_;
import hu.welvirel.onlineradioapplication.model.RadioStation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The ringing alarm: plays the alarm's station (else the last one). Snooze rings again in
 * SNOOZE_MINUTES; both buttons stop the radio and close the screen.
 */
public class AlarmModeActivity extends AppCompatActivity {

    /**
     * In minutes; snooze turns it into 10 * 60000 = 600000 ms.
     */
    static final int SNOOZE_MINUTES = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAlarmModeBinding binding = ActivityAlarmModeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        RadioManager radioManager = RadioManager_.getInstance_(this);
        PlayerManager playerManager = PlayerManager_.getInstance_(this);

        binding.titleTextView.setText(NetworkManager_.getInstance_(this).getLocalized("app-alarm-title"));
        // Formatted once, so the shown time does not advance while the screen stays open.
        binding.timeTextView.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
        // Gson returns null both for a missing entry and for the stored text null.
        RadioStation station = new Gson().fromJson(getSharedPreferences(AlarmActivity.PREFS, Context.MODE_PRIVATE).getString("station", null), RadioStation.class);
        if (station == null) {
            station = radioManager.getActualStation();
        }
        if (station != null) {
            // The radio, not a podcast of it.
            station.setStationType(0);
            binding.radioTextView.setText(station.getR_name());
            // Made the active station before playback is started.
            radioManager.setActualStation(station);
            playerManager.connect();
        }
        binding.snooze.setOnClickListener(v -> {
            // Uses AlarmActivity's single PendingIntent, so the snooze takes the place of any
            // alarm already set; the 60000L literal keeps the product in long.
            AlarmActivity.ringAt(this, System.currentTimeMillis() + SNOOZE_MINUTES * 60000L);
            playerManager.close();
            finish();
        });
        binding.close.setOnClickListener(v -> {
            playerManager.close();
            finish();
        });
    }
}
