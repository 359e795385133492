/*
 * Counts app starts per calendar day in the "userStatistic" preferences. The first getInstance
 * call in a process reads and raises today's count and saves it. Later calls return the same
 * instance and number.
 */
package hu.welvirel.onlineradioapplication.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the app's starts per day: each process counts once, when it first asks for the helper.
 */
public class UserStatisticHelper {
    private static UserStatisticHelper instance;
    private final int dailyUsage;

    private UserStatisticHelper(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("userStatistic", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // A stored day other than today resets the count. For example, day yesterday with count 5
        // gives today's first start 1.
        int count = today.equals(prefs.getString("day", "")) ? prefs.getInt("count", 0) : 0;
        dailyUsage = count + 1;
        // apply writes in the background; the value is already held in dailyUsage.
        prefs.edit().putString("day", today).putInt("count", dailyUsage).apply();
    }

    public static synchronized UserStatisticHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserStatisticHelper(context);
        }
        return instance;
    }

    public int getDailyUsage() {
        return dailyUsage;
    }
}
