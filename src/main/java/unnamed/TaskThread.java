/*
 * Thread whose run() calls execute() on the BackgroundTask given at construction.
 */
package unnamed;

public final class TaskThread extends Thread {

    public final BackgroundTask task;

    public TaskThread(BackgroundTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.execute();
    }
}
