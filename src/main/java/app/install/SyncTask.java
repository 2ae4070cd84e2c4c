/*
 * Sends the pending app-launch events for the current user, skipping the send when Core has no
 * analytics manager.
 */
package app.install;

import app.task.BaseTask;

public class SyncTask extends BaseTask {
    public final Core core;

    public SyncTask(Core core) {
        super(4);
        this.core = core;
    }

    @Override
    public void run() {
        if (core.analytics != null) {
            core.analytics.sendAppLaunchEvent(core.userStore.current());
        }
    }
}
