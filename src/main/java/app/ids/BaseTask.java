package app.ids;

/**
 * A unit of work posted to an EventLoop (app.event.loop). Subclasses put the work in run().
 */
public abstract class BaseTask implements Runnable {

    @Override
    public abstract void run();
}
