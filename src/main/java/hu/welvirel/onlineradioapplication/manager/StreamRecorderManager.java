/*
 * Only one recording runs at a time, held in the static recorder field; both entry points
 * synchronize on the class to guard it. startRecording first stops any earlier recording, then
 * builds the target file and starts a new Recorder thread. stopRecording sets that thread's
 * stopped flag, drops its connection, then waits up to 2000 ms for it to finish before forgetting
 * it.
 */
package hu.welvirel.onlineradioapplication.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import hu.welvirel.onlineradioapplication.activity.MainActivity;

/**
 * Records a stream: a background thread copies its bytes into Music/BASE_PATH/name, one recording
 * at a time. A failure before the stop is logged and ends in the now-playing screen's record error.
 */
public class StreamRecorderManager {

    private static Recorder recorder;

    public static synchronized void startRecording(Context context, String url, String name, NetworkManager networkManager) {
        stopRecording(context);
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), NetworkManager.BASE_PATH), name);
        recorder = new Recorder(context, url, file, networkManager);
        recorder.start();
    }

    /**
     * Closes the stream and waits until the file is closed.
     */
    public static synchronized void stopRecording(Context context) {
        if (recorder == null) {
            return;
        }
        // stopped is set before the disconnect so that the read failure the disconnect can cause
        // is treated as a requested stop, not reported.
        recorder.stopped = true;
        if (recorder.connection != null) {
            recorder.connection.disconnect();
        }
        try {
            recorder.join(2000);
        } catch (InterruptedException ignored) {
        }
        recorder = null;
    }

    private static class Recorder extends Thread {
        final Context context;
        final String url;
        final File file;
        final NetworkManager networkManager;
        /**
         * Both flags are volatile because the caller's thread writes them and the recorder thread
         * reads them.
         */
        volatile boolean stopped;
        volatile HttpURLConnection connection;

        Recorder(Context context, String url, File file, NetworkManager networkManager) {
            super("StreamRecorder");
            this.context = context;
            this.url = url;
            this.file = file;
            this.networkManager = networkManager;
        }

        @Override
        public void run() {
            try {
                file.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // stopped is checked before each read; read returning -1 means the server
                    // closed the stream.
                    for (int n; !stopped && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // A stream that ends without a stop request is turned into an IOException so it
                // takes the error path below.
                if (!stopped) {
                    throw new IOException("stream ended: " + url);
                }
            } catch (IOException e) {
                // Failures after a stop request are expected and stay silent.
                if (!stopped) {
                    networkManager.sendLogToAdmin(e);
                    MainActivity activity = PlayerManager_.getInstance_(context).getActivity();
                    if (activity != null && activity.getNowPlayingFragment() != null) {
                        activity.getNowPlayingFragment().handleRecordError();
                    }
                }
            }
        }
    }
}
