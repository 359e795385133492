package hu.welvirel.onlineradioapplication.service;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * In-memory log of recent messages, sent to the admin with error reports. Keeps the last
 * MAX_CHARS characters.
 */
public class MyLog {
    private static final int MAX_CHARS = 20000;
    private static final StringBuilder buffer = new StringBuilder();

    public static synchronized void addMessage(String message) {
        Log.d("MyLog", String.valueOf(message));
        buffer.append(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date())).append(' ').append(message).append('\n');
        if (buffer.length() > MAX_CHARS) {
            buffer.delete(0, buffer.length() - MAX_CHARS);
        }
    }

    public static void addMessage(String message, Exception e) {
        addMessage(message + ": " + Log.getStackTraceString(e));
    }

    /**
     * The collected text; clear empties the buffer after reading.
     */
    public static synchronized String getBuffer(boolean clear) {
        String text = buffer.toString();
        if (clear) {
            buffer.setLength(0);
        }
        return text;
    }
}
