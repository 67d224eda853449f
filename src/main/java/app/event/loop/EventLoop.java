/*
 * Contract for starting and ending a loop that runs posted tasks, either immediately or after a
 * delay.
 */
package app.event.loop;

import app.ids.BaseTask;

public interface EventLoop
{
    void start();
    void end();
    void postEvent(BaseTask event);
    void postEventDelayed(BaseTask event, long delay);
    void removeEvents();
}
