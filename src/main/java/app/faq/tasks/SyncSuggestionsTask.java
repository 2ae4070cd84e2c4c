/*
 * For each conversation in the list taken from repository.e.h(repository.c.a), sets firstSeenAt to
 * manager.c.a and passes it to manager.a.f when manager.a.O returns false.
 */
package app.faq.tasks;

import app.conversation2.IssueConversation;
import app.task.BaseTask;

import java.util.List;

public class SyncSuggestionsTask extends BaseTask {

    public final ConversationRepository manager;

    public SyncSuggestionsTask(ConversationRepository issueManager) {
        super(4);
        this.manager = issueManager;
    }

    @Override
    public void execute() {
        ConversationRepository repository = this.manager;
        List<IssueConversation> suggestions = (List<IssueConversation>) repository.e.h(repository.c.a).a;
        for (IssueConversation suggestion : suggestions) {
            // The timestamp is assigned before the O check, so items that f is not called for are
            // stamped too.
            suggestion.firstSeenAt = manager.c.a;
            if(!manager.a.O(suggestion)) {
                manager.a.f(suggestion);
            }
        }
    }
}
