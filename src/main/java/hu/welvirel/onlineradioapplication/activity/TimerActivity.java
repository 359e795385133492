/*
 * Runs a countdown that pauses the player and closes the app when it reaches zero. All timer state
 * lives in this activity's private preferences. TIMER holds the target epoch milliseconds, with 0
 * meaning no timer. RUNNING is 1 or 0, and TIMER_H/M/S hold the remainder saved on pause. init
 * registers with PlayerManager, whose updated callbacks redraw the screen through updateView;
 * startPressed toggles between running and paused, and the stop button wipes every key. init must
 * run before the other methods because it assigns preferences.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowInsetsCompat;

import hu.welvirel.onlineradioapplication.R;
import hu.welvirel.onlineradioapplication.databinding.ActivityTimerBinding;
import hu.welvirel.onlineradioapplication.manager.FirebaseManager;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;
import hu.welvirel.onlineradioapplication.manager.RadioManager;
import hu.welvirel.onlineradioapplication.model.RadioStation;
import hu.welvirel.onlineradioapplication.util.Util;

import java.util.Calendar;
import java.util.Date;

/**
 * Receives updated() callbacks from PlayerManager once init has added it as a delegate.
 */
public class TimerActivity extends AppCompatActivity implements PlayerManager.TimerUpdate {

    /**
     * The managers are assigned by the generated subclass before super.onCreate runs, so they are
     * already set when init uses them.
     */
    NetworkManager networkManager;

    RadioManager radioManager;

    PlayerManager playerManager;

    FirebaseManager firebaseManager;

    /**
     * Assigned in init, not in onCreate; every timer key is read and written through it.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be assigned before setContentView, because in the generated subclass
        // setContentView triggers init, which reads it.
        binding = ActivityTimerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Makes inset dispatch to children behave the same on older API levels.
        ViewGroupCompat.installCompatInsetsDispatch(binding.getRoot());
        // Pads the root by the system bar and cutout insets, then consumes them so child views
        // receive none.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                            | WindowInsetsCompat.Type.displayCutout()
            );

            binding.getRoot().setPadding(insets.left, insets.top, insets.right, insets.bottom);

            return WindowInsetsCompat.CONSUMED;
        });
    }

    ActivityTimerBinding binding;

    /**
     * Toggles the timer. Pausing saves the on-screen remainder and stops PlayerManager's timer.
     * Starting computes a new target from either the pickers or that saved remainder.
     */
    public void startPressed() {
        // Started timer running
        if(preferences.getLong("RUNNING", 0l) == 1l) {
            // Set running state to stopped
            preferences.edit().putLong("RUNNING", 0l).apply();
            // Parse out time
            String[] time = binding.countdownTextView.getText().toString().split(":");
            // Save to preferences
            preferences.edit().putLong("TIMER_H", Integer.parseInt(time[0])).apply();
            preferences.edit().putLong("TIMER_M", Integer.parseInt(time[1])).apply();
            preferences.edit().putLong("TIMER_S", Integer.parseInt(time[2])).apply();
            // TIMER keeps its old nonzero target. That keeps the countdown shown instead of the
            // pickers and makes the next start resume from the saved remainder.
            playerManager.stopTimer();
        }
        else {
            // Set running state to running
            preferences.edit().putLong("RUNNING", 1l).apply();
            long h = preferences.getLong("TIMER_H", 0l);
            long m = preferences.getLong("TIMER_M", 0l);
            long s = preferences.getLong("TIMER_S", 0l);

            Calendar targetDate = Calendar.getInstance();
            targetDate.setTime(new Date());

            // Set time
            if(preferences.getLong("TIMER", 0l) == 0l) {
                // TIMER of 0 means no timer since the last reset, so the pickers give the
                // duration; 1 h 30 min 0 s started at 20:00 targets 21:30.
                targetDate.add(Calendar.MINUTE, binding.minSelector.getValue());
                targetDate.add(Calendar.SECOND, binding.secSelector.getValue());
                targetDate.add(Calendar.HOUR, binding.hourSelector.getValue());
            }
            else {
                // A paused timer resumes from its saved remainder, measured from now rather than
                // from the old target.
                targetDate.add(Calendar.MINUTE, (int) m);
                targetDate.add(Calendar.SECOND, (int) s);
                targetDate.add(Calendar.HOUR, (int) h);
            }
            // Start timer
            preferences.edit().putLong("TIMER", targetDate.getTimeInMillis()).apply();
            playerManager.startTimer(this);
        }

        updateButtons();
    }

    /**
     * Sets the start button label from RUNNING. In the paused or idle branch only the label
     * changes, and updateView decides which panel shows.
     */
    private void updateButtons() {
        // Started timer running
        if(preferences.getLong("RUNNING", 0l) == 1l) {
            binding.startButtonText.setText(networkManager.getLocalized("app-pause"));
            binding.countdownTextView.setVisibility(View.VISIBLE);
            binding.timepickerLayout.setVisibility(View.GONE);
        }
        else {
            binding.startButtonText.setText(networkManager.getLocalized("app-start"));
        }
    }

    /**
     * Zeroes all five timer keys; TIMER at 0 is what makes updateView show the pickers again.
     */
    private void resetTimers() {
        preferences.edit().putLong("TIMER", 0l).apply();
        preferences.edit().putLong("RUNNING", 0l).apply();
        preferences.edit().putLong("TIMER_H", 0l).apply();
        preferences.edit().putLong("TIMER_M", 0l).apply();
        preferences.edit().putLong("TIMER_S", 0l).apply();
    }

    /**
     * Redraws the countdown from preferences and ends the timer once a running target has passed.
     */
    private void updateView() {
        long now = new Date().getTime();
        long time = preferences.getLong("TIMER", 0l);

        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(time);
        local.add(Calendar.MILLISECOND, (int) - now);

        // A paused timer keeps the remainder saved on pause.
        long remainingMs = preferences.getLong("RUNNING", 0l) == 1l ? time - now : ((preferences.getLong("TIMER_H", 0l) * 60 + preferences.getLong("TIMER_M", 0l)) * 60 + preferences.getLong("TIMER_S", 0l)) * 1000;

        // Splits the remainder into running totals: 5,430,000 ms gives s=5430, m=90, h=1.
        long s = remainingMs / 1000;
        long m = s / 60;
        long h = m / 60;

        // Expiry acts only while RUNNING is 1: it stops and clears the timer, pauses playback,
        // then closes this screen and the task of PlayerManager's activity.
        if(time - now <= 0l && preferences.getLong("RUNNING", 0l) == 1l) {
            playerManager.stopTimer();
            resetTimers();
            updateButtons();
            playerManager.pause();
            finish();
            playerManager.getActivity().finishAndRemoveTask();
        }
        else if(remainingMs < 0l) {
            // A negative remainder clears all timer keys. A paused timer's saved remainder is
            // never negative, so it stays even past its old target.
            resetTimers();
            updateButtons();
        }
        // Reads TIMER again because either branch above may have just reset it to 0.
        if(preferences.getLong("TIMER", 0l) == 0l) {
            binding.countdownTextView.setVisibility(View.GONE);
            binding.timepickerLayout.setVisibility(View.VISIBLE);
            binding.stopButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            binding.stopButtonText.setText(networkManager.getLocalized("app-delete"));
            binding.stopButtonText.setTextColor(ContextCompat.getColor(this, R.color.unselectedColor));
            binding.stopButtonText.setEnabled(false);
        }
        else {
            //DeleteTimer
            binding.countdownTextView.setVisibility(View.VISIBLE);
            binding.timepickerLayout.setVisibility(View.GONE);
            binding.stopButton.setColorFilter(ContextCompat.getColor(this, R.color.red));
            binding.stopButtonText.setTextColor(ContextCompat.getColor(this, R.color.white));
            binding.stopButtonText.setEnabled(true);
            binding.stopButtonText.setText(networkManager.getLocalized("app-delete"));
        }

        // Minutes and seconds are reduced below the next unit. With s=5430, m=90, h=1 the fields
        // are 1, 90-60=30 and 5430-1800-3600=30, shown as "01:30:30".
        binding.countdownTextView.setText(String.format("%02d:%02d:%02d", h, m - h * 60, s - (m - h * 60) * 60 - h * 60 * 60));
    }

    /**
     * Runs once the content view is set, through the generated subclass. It binds preferences,
     * registers for timer updates, fills the localized labels and configures the three pickers.
     */
    public void init() {
        preferences = this.getPreferences(Context.MODE_PRIVATE);
        playerManager.addDelegate(this);

        RadioStation radioStation = radioManager.getActualStation();

        // Falls back to the plain title "Radio" when no station is selected.
        binding.radioTitleName.setText(String.format("%s - %s", networkManager.getLocalized("app-timer-title"), radioStation == null ? "Radio" : radioStation.getR_name()));
        binding.hourTxt.setText(networkManager.getLocalized("app-timer-hour"));
        binding.secTxt.setText(networkManager.getLocalized("app-timer-sec"));
        binding.minTxt.setText(networkManager.getLocalized("app-timer-min"));

        // Both run before any listener is set, restoring the saved running or paused state when
        // the screen reopens.
        updateButtons();
        updateView();

        binding.backLayout.setOnClickListener(v -> finish());

        // NumberPicker.setTextColor exists only from API 29, so older releases use the Util
        // helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.hourSelector.setTextColor(Color.WHITE);
        } else {
            Util.setNumberPickerTextColor(binding.hourSelector, Color.WHITE);
        }

        // Stop clears the timer whether it is running or paused and redraws back to the pickers.
        binding.stopButton.setOnClickListener(v -> {
            playerManager.stopTimer();
            resetTimers();
            updateButtons();
            updateView();
        });

        binding.startButton.setOnClickListener(v -> {
            startPressed();
        });

        Util.setDividerColor(binding.hourSelector, Color.WHITE);
        binding.hourSelector.setMinValue(0);
        // Hours range 0-23 and minutes and seconds 0-59, so the longest picked duration is
        // 23:59:59.
        binding.hourSelector.setMaxValue(23);
        binding.hourSelector.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker,
                                      int oldVal, int newVal)
            {

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.minSelector.setTextColor(Color.WHITE);
        } else {
            Util.setNumberPickerTextColor(binding.minSelector, Color.WHITE);
        }
        Util.setDividerColor(binding.minSelector, Color.WHITE);
        binding.minSelector.setMinValue(0);
        binding.minSelector.setMaxValue(59);
        binding.minSelector.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker,
                                      int oldVal, int newVal)
            {

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.secSelector.setTextColor(Color.WHITE);
        } else {
            Util.setNumberPickerTextColor(binding.secSelector, Color.WHITE);
        }
        Util.setDividerColor(binding.secSelector, Color.WHITE);
        binding.secSelector.setMinValue(0);
        binding.secSelector.setMaxValue(59);
        binding.secSelector.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker,
                                      int oldVal, int newVal)
            {

            }
        });
    }

    @Override
    public void updated() {
        // Each timer update from PlayerManager redraws the countdown and may end the timer.
        updateView();
    }
}
