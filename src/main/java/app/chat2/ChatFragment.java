package app.chat2;

import app.chat.ConversationController;
import app.conversation.AppReviewRequest;
import app.conversation.FileMessage;
import app.conversation.ImageMessage;
import app.search.BaseFragment;

/**
 * The helpdesk's chat screen. The message rows, reply box and scroll listener report to it, and it
 * hands their events on to its ConversationController and its reply box (layoutHolder).
 */
public class ChatFragment extends BaseFragment implements ConversationListener, ScrollStateListener.ScrollTarget {
    public ConversationController conversationController;
    public ChatLayoutHolder layoutHolder;
    /** Id of the screenshot request an attachment being picked answers; null for a plain one. */
    public String attachmentRefersId;
    /** Kind of attachment being picked: 1 answers a screenshot request. */
    public int attachmentType;

    @Override
    public android.view.View createView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        return inflater.inflate(com.kaz.braunthermometer.R.layout.hs__conversation_fragment, container, false);
    }

    /**
     * Joins the chat: the user's open conversation (else a new one, filed by the user's first
     * text) behind its presenter, the user's conversation manager, the timeline the list shows and
     * the reply box, whose send button sends the typed text.
     */
    @Override
    public void setUpViews(android.view.View rootView, android.os.Bundle savedInstanceState) {
        if (!(app.runtime.AppContext.core instanceof app.install.Core)) {
            return;
        }
        app.install.Core core = (app.install.Core) app.runtime.AppContext.core;
        app.environment.ChatEnvironment environment = core.container;
        app.faq.tasks.ConversationRepository repository = core.getSessionConfig();
        app.conversation2.IssueConversation conversation = repository.getOpenConversation();
        if (conversation == null) {
            conversation = new app.conversation2.IssueConversation(null, app.status.ConversationStatus.NEW, null,
                    System.currentTimeMillis(), null, null, null, null, null);
            conversation.readTimestamp = repository.record.timestamp;
        }
        ConversationController controller = new ConversationController();
        controller.environment = environment;
        controller.accountContext = core.config;
        controller.config = environment.configStore;
        controller.sdkConfig = environment.configStore;
        controller.analyticsEventManager = environment.analyticsManager;
        app.conversation.task.ActionDispatcher dispatcher = new app.conversation.task.ActionDispatcher(core.config, environment,
                repository.record, repository.conversationStore);
        controller.setActionDispatcher(dispatcher);
        controller.setPresenter(new app.conversation.task.SingleConversationPresenter(core.config, environment,
                repository.record, null, dispatcher, conversation));
        app.chat.ChatTimeline timeline = new app.chat.ChatTimeline(core.config, environment);
        timeline.messages = new java.util.ArrayList<>();
        controller.setTimeline(timeline);

        androidx.recyclerview.widget.RecyclerView list = rootView.findViewById(com.kaz.braunthermometer.R.id.hs__messagesList);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext()));
        layoutHolder = new ChatLayoutHolder(getContext(), requireActivity().getWindow(), list, rootView, rootView,
                false, false, null, null, null, null, this);
        layoutHolder.chatAdapter = new ConversationAdapter(getContext(), timeline.messages, false, this);
        list.setAdapter(layoutHolder.chatAdapter);
        layoutHolder.sendButton.setOnClickListener(new SendMessageClickListener(layoutHolder));
        controller.progressView = layoutHolder;
        conversationController = controller;
        controller.showConversations(controller.conversationStore.all(), false);
    }

    /**
     * An agent's image was tapped: the full image opens from the device once it is there, else
     * from its url (the message body).
     */
    public void handleImageMessageClick(boolean open, ImageMessage message) {
        if (open && conversationController != null) {
            conversationController.onAttachmentTapped(message.getImagePath(), message.body);
        }
    }

    /**
     * An agent's file was tapped: a file on the device opens in an app that shows it; one not yet
     * downloaded (notStarted) opens from its url (the message body).
     */
    public void handleDownload(boolean notStarted, FileMessage message) {
        if (conversationController != null) {
            conversationController.onAttachmentTapped(notStarted ? null : message.getLocalPath(), message.body);
        }
    }

    /**
     * The user agreed to review the app: its store page opens, and on the helpdesk's runner the
     * request is answered (no longer actionable) with an accepted-review message that is added to
     * the conversation and sent.
     */
    public void handleReviewRequest(final AppReviewRequest request) {
        android.content.Context context = getContext();
        if (context != null) {
            android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse("market://details?id=" + context.getPackageName()));
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException e) {
                app.runtime.ResultKt.logException("Helpshift_ConvsatnlVM", "No app shows the store page", e);
            }
        }
        final ConversationController controller = conversationController;
        if (controller == null || controller.environment == null || controller.actionDispatcher == null) {
            return;
        }
        controller.environment.taskRunner.submit(new app.task.BaseTask(4) {
            @Override
            public void execute() {
                app.conversation.task.ActionDispatcher dispatcher = controller.actionDispatcher;
                app.conversation.AcceptedAppReviewMessage accepted = request.acceptReview(dispatcher.environment, dispatcher.accountContext);
                app.conversation2.IssueConversation conversation = controller.conversationSource != null
                        ? controller.conversationSource.getConversation() : null;
                if (accepted == null || conversation == null) {
                    return;
                }
                dispatcher.addMessage(conversation, accepted);
                try {
                    accepted.send(dispatcher.userContext, conversation);
                } catch (app.error.AppException e) {
                    app.runtime.ResultKt.logException("Helpshift_ConvsatnlVM", "Sending the accepted review failed", e);
                }
                // The list is redrawn on the main thread.
                controller.environment.post(new app.task.BaseTask(4) {
                    @Override
                    public void execute() {
                        controller.refreshMessages(true);
                    }
                });
            }
        }).start();
    }
}
