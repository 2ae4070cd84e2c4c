package app.faq.sync;

import app.core.AccountContext;
import app.environment.ChatEnvironment;

/** Syncs the FAQs with the server (the faq sync tasks); Core makes one per environment. */
public class SyncExecutor {
    public final ChatEnvironment environment;
    public final AccountContext platform;

    public SyncExecutor(ChatEnvironment environment, AccountContext platform) {
        this.environment = environment;
        this.platform = platform;
    }
}
