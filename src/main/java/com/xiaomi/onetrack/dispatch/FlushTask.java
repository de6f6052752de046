/*
 * A Runnable that, when its task is an event batch, passes each event in order to the dispatcher's
 * static handleEvent. It then tells the shared task manager that a task has finished. That report
 * is made for any task type and for a null or empty event list, so the manager is notified even
 * when nothing was flushed.
 */
package com.xiaomi.onetrack.dispatch;

import com.xiaomi.onetrack.dispatch.batch.EventBatchTask;
import com.xiaomi.onetrack.dispatch.batch.Event;
import com.xiaomi.onetrack.dispatch.manager.TaskManager;
import com.xiaomi.onetrack.task.EventTask;

import java.util.List;

class FlushTask implements Runnable {

    final EventDispatcher dispatcher;
    final EventTask task;

    FlushTask(EventDispatcher dispatcher, EventTask task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public void run() {
        if (task instanceof EventBatchTask) {
            EventBatchTask batchTask = (EventBatchTask) this.task;

            List<Event> events = batchTask.getEvents();
            if (events != null && events.size() > 0) {
                for (Event event : events) {
                    EventDispatcher.handleEvent(this.dispatcher, event);
                }
            }
        }

        TaskManager.getInstance().onTaskFinished();
    }
}
