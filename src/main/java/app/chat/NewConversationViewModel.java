package app.chat;

import app.config.ConfigStore;
import app.environment.ChatEnvironment;
import app.faq.tasks.ConversationRepository;
import app.observable.BooleanState;
import app.viewstate.AttachmentState;
import app.viewstate.TextInputState;

import java.lang.ref.WeakReference;

/**
 * The new-conversation form: its three fields, the view states its tasks switch, and whether an
 * FAQ search may run before a conversation is created.
 */
public class NewConversationViewModel {
    public ChatEnvironment environment;
    /** The helpdesk's settings (the description's minimum length). */
    public ConfigStore config;
    /** The form's attachment (a picked image). */
    public final AttachmentState attachmentState = new AttachmentState();
    public final TextInputState descriptionField = new TextInputState();
    public final TextInputState nameField = new TextInputState();
    public final TextInputState emailField = new TextInputState();
    public final BooleanState progressVisible = new BooleanState();
    public final BooleanState startConversationEnabled = new BooleanState();
    public final BooleanState attachImageButtonVisible = new BooleanState();
    public boolean searchEnabled;
    /** The user's conversations: the open one, and where a new one is created. */
    public ConversationRepository repository;
    /** The screen; held weakly, so it may be gone when a task reports to it. */
    public WeakReference<NewConversationRenderer> listener = new WeakReference<>(null);

    /** Whether the description is searched among the FAQs before a conversation is created. */
    public boolean canSearch() {
        return searchEnabled;
    }
}
