/*
 * Runs posted tasks on an Android HandlerThread: start launches the thread and binds a Handler to
 * its Looper, and every post goes through that Handler.
 */
package app.event.loop;

import android.os.Handler;
import android.os.HandlerThread;

import app.ids.BaseTask;

public class HandlerEventThread extends HandlerThread implements EventLoop {

    private Handler handler;

    public HandlerEventThread(String name)
    {
        super(name);
    }

    @Override
    public synchronized void end()
    {
        // Looper quit drops any messages still pending rather than running them.
        super.quit();
    }

    @Override
    public synchronized void postEvent(BaseTask event)
    {
        // Posts made before start are dropped silently, because the handler is only created there.
        if(handler != null) {
            handler.post(event);
        }
    }

    @Override
    public synchronized void postEventDelayed(BaseTask event, long delay)
    {
        if(handler != null) {
            handler.postDelayed(event, delay);
        }
    }

    @Override
    public void removeEvents()
    {
        if(handler != null) {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public synchronized void start()
    {
        super.start();
        handler = new Handler(super.getLooper());
    }

}
