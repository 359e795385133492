/*
 * Inflates the app's generated view-binding classes under Robolectric and checks a few starting
 * view properties, so a layout that stops matching its binding fails here. The second test looks
 * up settings rows by id name at run time and climbs each row's parent chain to check that the
 * first scroll view above it is the binding's own settingsScrollview.
 */
package hu.welvirel.onlineradioapplication.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import hu.welvirel.onlineradioapplication.R;

/** Each bind() throws when its layout lacks a view or has the wrong type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsBindTest {

    /**
     * Wrapping the application in AppTheme gives inflated views the app's theme attributes, since
     * the runner uses a plain Application class.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void layoutsBindThroughTheirBindings() {
        // The timer countdown starts hidden and the volume bar spans 0–100; the calls after these
        // two only check that inflate and bind succeed.
        assertEquals(View.GONE, ActivityTimerBinding.inflate(inflater).countdownTextView.getVisibility());
        assertEquals(100, ActivityVolumeBinding.inflate(inflater).volumePercentSeekbar.getMax());
        DialogBoxBinding.inflate(inflater);
        CustomTimepickerBinding.inflate(inflater);
        CountryCellBinding.inflate(inflater);
        BufferItemCellBinding.inflate(inflater);
        FragmentLikedSongsBinding.inflate(inflater);
        ActivityAlarmBinding.inflate(inflater);
    }

    @Test
    public void settingsRowsSitInsideTheScrollView() {
        FragmentSettingsBinding b = FragmentSettingsBinding.inflate(inflater);
        assertEquals(View.GONE, b.radioMenuLayer.getVisibility());
        // SettingsFragment.handleMenuHighlight finds a row by id name and walks up to a ScrollView.
        for (String name : new String[] {"settings_alarm_menu", "app_noti_allow", "app_privacy_policy_title"}) {
            // getIdentifier returns 0 for an unknown name, so findViewById gives null and the loop
            // below throws, failing the test.
            View v = b.getRoot().findViewById(b.getRoot().getResources()
                    .getIdentifier(name, "id", "hu.welvirel.onlineradioapplication"));
            // If a row has no ScrollView above it, the climb reaches a null parent and throws
            // instead of looping forever.
            while (!(v.getParent() instanceof ScrollView)) {
                v = (View) v.getParent();
            }
            // Identity comparison: the first ScrollView above the row must be the binding's
            // settingsScrollview itself, not some other scroll view.
            assertTrue(v.getParent() == b.settingsScrollview);
        }
    }
}
