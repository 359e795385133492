package hu.welvirel.onlineradioapplication.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import hu.welvirel.onlineradioapplication.manager.NetworkManager;
import hu.welvirel.onlineradioapplication.model.RadioListItemWrapper;
import hu.welvirel.onlineradioapplication.model.UserResponse;
import hu.welvirel.onlineradioapplication.model.events.SettingsUpdatedEvent;

public class Util {

    public static boolean NotNullOrEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Glide signature for remote images: changes once a day, so pictures are fetched again daily.
     */
    public static String getCacheTime(Context context) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * Stores the dragged favourites order as the liked list RadioManager reads ("likedRadios" /
     * "LIKED_STATIONS"); liked keys not shown in the list stay, after the shown ones.
     */
    public static void saveNewStationOrder(Activity activity, List<RadioListItemWrapper> items) {
        SharedPreferences prefs = activity.getSharedPreferences("likedRadios", Context.MODE_MULTI_PROCESS);
        List<String> order = new ArrayList<>();
        for (RadioListItemWrapper item : items) {
            if (item.getRadioStation() != null) order.add(item.getRadioStation().getFavKey());
        }
        List<String> old = new Gson().fromJson(prefs.getString("LIKED_STATIONS", null), new TypeToken<List<String>>() {
        }.getType());
        if (old != null) {
            for (String key : old) {
                if (!order.contains(key)) order.add(key);
            }
        }
        prefs.edit().putString("LIKED_STATIONS", new Gson().toJson(order)).apply();
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour up: 125 gives "02:05", 3725 gives "1:02:05".
     */
    public static String getAudioTime(int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * For systems before API 29, where NumberPicker has no setTextColor.
     */
    public static void setNumberPickerTextColor(NumberPicker picker, int color) {
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) ((EditText) picker.getChildAt(i)).setTextColor(color);
        }
        try {
            Field paint = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
            paint.setAccessible(true);
            ((Paint) paint.get(picker)).setColor(color);
        } catch (Exception e) {
            // the wheel keeps its colour where the field cannot be reached
        }
        picker.invalidate();
    }

    public static void setDividerColor(NumberPicker picker, int color) {
        try {
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(picker, new ColorDrawable(color));
            picker.invalidate();
        } catch (Exception e) {
            // the divider keeps its colour where the field cannot be reached
        }
    }

    public static Set<String> convertStationListToSet(List<String> stations) {
        return new LinkedHashSet<>(stations);
    }

    /**
     * A larger version of a sign-in profile photo (Google, Twitter or Facebook URL forms).
     */
    public static String extractQualityPhoto(Uri photoUrl) {
        String url = photoUrl.toString().replace("s96-c", "s400-c").replace("_normal", "");
        return url.contains("graph.facebook.com") && !url.contains("?") ? url + "?height=500" : url;
    }

    /**
     * Applies the settings of a signed-in user (stored by NetworkManager.saveUser): takes the
     * server's station order and tells the screens.
     */
    public static void updateSettings(Activity activity, UserResponse response, NetworkManager networkManager) {
        if (response.getUser() != null && response.getUser().getSettings() != null && NotNullOrEmpty(response.getUser().getSettings().getOrder())) {
            networkManager.saveFile(response.getUser().getSettings().getOrder(), activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/.defaultOrderBy");
        }
        EventBus.getDefault().post(new SettingsUpdatedEvent(response));
    }

    /**
     * Forgets the signed-in user; notify tells the screens (with a null response).
     */
    public static void logout(Activity activity, NetworkManager networkManager, boolean notify) {
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().remove("User").apply();
        if (notify) {
            EventBus.getDefault().post(new SettingsUpdatedEvent(null));
        }
    }
}
