/*
 * Shows a volume slider for the shared player and can remember the level between visits. init runs
 * after the layout is set. If the remember switch is on, it loads the level from the "settings"
 * preferences, otherwise it uses 100, and applies it as a 0-1 factor. Slider moves change the
 * player volume at once, held to at least 5 percent. The stored level follows the volume field
 * through persistVolumeSetting, which writes only while the switch is on.
 */
package hu.welvirel.onlineradioapplication.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.core.view.WindowInsetsCompat;

import hu.welvirel.onlineradioapplication.databinding.ActivityVolumeBinding;
import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.manager.PlayerManager;

public class VolumeActivity extends AppCompatActivity {

    NetworkManager networkManager;

    PlayerManager playerManager;

    SharedPreferences preferences;

    /**
     * Lowest percentage the slider may rest at.
     */
    final int minValue = 5;
    /**
     * Last loaded or released level in percent; this, not the live slider position, is what
     * persistVolumeSetting stores.
     */
    int volume = 100;

    /**
     * Public keys into the "settings" file, so other code can read the remembered level.
     */
    public static String LAST_VOLUME_KEY = "app_last_volume";
    public static String VOLUME_LOAD_LAST_VOLUME_KEY = "app_load_last_volume";

    ActivityVolumeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVolumeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ViewGroupCompat.installCompatInsetsDispatch(binding.getRoot());
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                            | WindowInsetsCompat.Type.displayCutout()
            );

            binding.getRoot().setPadding(insets.left, insets.top, insets.right, insets.bottom);

            return WindowInsetsCompat.CONSUMED;
        });
    }

    public void init() {
        preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);

        binding.toolbarTitle.setText(networkManager.getLocalized("app-volume-settings"));
        binding.progressTitleText.setText(networkManager.getLocalized("app-volume-settings"));
        binding.saveVolumeSettingText.setText(networkManager.getLocalized("app-volume-store"));

        // With the switch on and 60 stored this gives 60; with the switch off it gives 100
        // whatever is stored.
        volume = preferences.getBoolean(VOLUME_LOAD_LAST_VOLUME_KEY, false) ? preferences.getInt(LAST_VOLUME_KEY, 100) : 100;

        // Set before the listener is attached, like setChecked below, so these initial values
        // trigger no preference writes.
        binding.volumePercentSeekbar.setProgress(volume);
        // A level of 75 percent becomes 0.75f.
        playerManager.setVolumeTo((float) volume/ 100);
        binding.volumePercent.setText(volume + " %");

        binding.backLayout.setOnClickListener(v -> finish());

        binding.saveVolumeSetting.setChecked(preferences.getBoolean(VOLUME_LOAD_LAST_VOLUME_KEY, false));

        binding.saveVolumeSetting.setOnCheckedChangeListener((compoundButton, b) -> {
            preferences.edit().putBoolean(VOLUME_LOAD_LAST_VOLUME_KEY, b).apply();
            // Turning saving on stores the level the slider shows; turning it off writes nothing,
            // since persistVolumeSetting checks the switch.
            if(b) {
                volume = binding.volumePercentSeekbar.getProgress();
            }
            persistVolumeSetting();
        });

        binding.volumePercentSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Keep the volume from going below the minimum
                if(i <= minValue) {
                    // Progress of exactly 5 also lands here; pulling a lower value back to 5 fires
                    // this callback once more with 5.
                    binding.volumePercentSeekbar.setProgress(minValue);
                    binding.volumePercent.setText(minValue + "%");
                    playerManager.setVolumeTo((float) minValue / 100);
                }
                else {
                    playerManager.setVolumeTo((float) i / 100);
                    binding.volumePercent.setText(i + "%");
                }
                // During a drag, volume still holds the previously released level, so this repeats
                // the old value until onStopTrackingTouch updates it.
                persistVolumeSetting();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress already reflects the clamp, so releasing below 5 stores 5.
                volume = seekBar.getProgress();
                persistVolumeSetting();
            }
        });
    }

    /**
     * Writes only while the remember switch is on, so switching it off leaves the last stored
     * value untouched.
     */
    void persistVolumeSetting() {
        if(binding.saveVolumeSetting.isChecked()) {
            preferences.edit().putInt(LAST_VOLUME_KEY, volume).apply();
        }
    }
}
