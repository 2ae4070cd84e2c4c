package app.task;

/**
 * A unit of work posted to the helpdesk's dispatcher. The number tells the dispatcher how to run
 * it (the copy posts every task with 4). Running it calls execute(); tasks override either.
 */
public abstract class BaseTask implements Runnable {
    public final int kind;

    public BaseTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        execute();
    }

    public void execute() {
    }
}
