package update;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a data update off the main thread and repeats it while updates are wanted. A subclass
 * says what one update does (runUpdate, 0 on success, an error code otherwise); the listener
 * hears each result on the main thread.
 */
public abstract class UpdateManager {
    /**
     * Time between two updates while requested: five minutes and fifteen seconds, the traffic
     * summary cycle of the engine.
     */
    public static final long UPDATE_PERIOD_MILLIS = (5 * 60 + 15) * 1000L;

    public interface UpdateStatusListener {
        public void onUpdateResult(boolean isSuccess, int statusCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UpdateStatusListener mListener;
    private boolean mRequested = false;
    private Thread mUpdateThread = null;

    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            startUpdateThread();
        }
    };

    /**
     * One update: 0 when it succeeded, an error code otherwise. Runs on a worker thread.
     */
    protected abstract int runUpdate();

    public void setUpdateStatusListener(UpdateStatusListener listener) {
        mListener = listener;
    }

    /**
     * Updates now and then every UPDATE_PERIOD_MILLIS until stopUpdate. A request while an
     * update is running waits for that update.
     */
    public synchronized void requestUpdate() {
        mRequested = true;
        mHandler.removeCallbacks(mUpdateRunnable);
        startUpdateThread();
    }

    /**
     * Stops the repetition. An update already running still finishes but its result is dropped.
     */
    public synchronized void stopUpdate() {
        mRequested = false;
        mHandler.removeCallbacks(mUpdateRunnable);
    }

    private synchronized void startUpdateThread() {
        if (!mRequested || (mUpdateThread != null && mUpdateThread.isAlive())) {
            return;
        }

        mUpdateThread = new Thread("UpdateManager") {
            @Override
            public void run() {
                final int statusCode = runUpdate();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (UpdateManager.this) {
                            if (!mRequested) {
                                return;
                            }
                            mHandler.postDelayed(mUpdateRunnable, UPDATE_PERIOD_MILLIS);
                        }

                        UpdateStatusListener listener = mListener;
                        if (listener != null) {
                            listener.onUpdateResult(statusCode == 0, statusCode);
                        }
                    }
                });
            }
        };
        mUpdateThread.start();
    }
}
