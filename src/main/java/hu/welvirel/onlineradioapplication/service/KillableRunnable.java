package hu.welvirel.onlineradioapplication.service;

/**
 * A posted task that can be made inert: after kill(), run() does nothing.
 */
public abstract class KillableRunnable implements Runnable {
    private volatile boolean killed = false;

    public abstract void doWork();

    public void kill() {
        killed = true;
    }

    @Override
    public void run() {
        if (!killed) {
            doWork();
        }
    }
}
