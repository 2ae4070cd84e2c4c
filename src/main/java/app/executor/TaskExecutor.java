package app.executor;

import java.util.concurrent.Executor;

/**
 * Runs the helpdesk's background work on one executor: submit wraps a task in a Job, and the job's
 * start hands it to the executor.
 */
public class TaskExecutor {
    private final Executor executor;

    public TaskExecutor(Executor executor) {
        this.executor = executor;
    }

    public Job submit(Runnable task) {
        return new Job(task);
    }

    /** One submitted task, run when started. */
    public final class Job {
        private final Runnable task;

        Job(Runnable task) {
            this.task = task;
        }

        public void start() {
            executor.execute(task);
        }
    }
}
