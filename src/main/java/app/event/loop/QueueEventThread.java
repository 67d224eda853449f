/*
 * Runs posted tasks on its own thread, taking them in order from a FIFO queue guarded by the
 * instance monitor. Posting adds to the queue and notifies the waiting loop; delayed posts go
 * through a Timer whose task posts the event when it fires. end clears the queue, cancels the
 * timer, sets stopped and wakes the loop so run can exit.
 */
package app.event.loop;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import app.ids.BaseTask;

public class QueueEventThread extends Thread implements EventLoop {

    private boolean stopped;
    private Queue queue;
    /**
     * Daemon timer, so pending delayed posts do not keep the process alive.
     */
    private final Timer timer = new Timer(true);


    public QueueEventThread(String name)
    {
        super(name);
        queue = new LinkedList();
        stopped = false;
    }

    @Override
    public synchronized void end()
    {
        queue.clear();
        timer.cancel();
        stopped = true;
        this.notify();
    }

    @Override
    public synchronized void postEvent(BaseTask event)
    {
        queue.add(event);
        this.notify();
    }

    @Override
    public synchronized void postEventDelayed(BaseTask event, long delay)
    {
        if (stopped) return;
        timer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                postEvent(event);
            }
        }, Math.max(0L, delay));
    }

    @Override
    public void removeEvents()
    {
        // doNothing;
    }

    @Override
    public void run()
    {
        Runnable runnable;

        while (!stopped)
        {
            try
            {
                synchronized (this)
                {
                    // After a wakeup with an empty queue, poll returns null and the loop rechecks
                    // stopped.
                    if (queue.isEmpty()) this.wait();
                    runnable = (BaseTask) queue.poll();
                }

                if (null != runnable)
                {
                    runnable.run();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void start() {
        super.start();
    }
}
