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
    /** How often the open chat asks the helpdesk server for the conversation's new messages. */
    static final long POLL_INTERVAL_MILLIS = 5000L;
    /** The most stored messages the chat shows when it opens. */
    static final long PAGE_SIZE = 100L;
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
     * Joins the chat: the user's open conversation (else a new one, stored for the user and filed
     * by the user's first text) behind its presenter, which loads its stored messages through the
     * conversation's sync source and polls the server for new ones; the user's conversation
     * manager, the timeline the list shows and the reply box, whose send button sends the typed
     * text.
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
            conversation.firstSeenAt = repository.record.timestamp;
            repository.conversationStore.insertConversations(java.util.Collections.singletonList(conversation));
        }
        ConversationController controller = new ConversationController();
        controller.environment = environment;
        controller.accountContext = core.config;
        controller.config = environment.configStore;
        controller.sdkConfig = environment.configStore;
        controller.analyticsEventManager = environment.analyticsManager;
        app.conversation.task.UserConversationManager dispatcher = new app.conversation.task.UserConversationManager(core.config, environment,
                repository.record, repository.conversationStore);
        controller.setActionDispatcher(dispatcher);
        chat.source.SyncSource source = new chat.source.ConversationSyncSource(core.config, repository.record, conversation.readTimestamp,
                new chat.source.SyncManager(core.config, environment, repository.record, dispatcher), System.currentTimeMillis());
        app.conversation.task.SingleConversationPresenter presenter = new app.conversation.task.SingleConversationPresenter(core.config,
                environment, repository.record, source, dispatcher, conversation);
        presenter.poller = new app.conversation.task.ConversationLiveUpdates(environment, this::pollMessages, POLL_INTERVAL_MILLIS);
        controller.setPresenter(presenter);
        app.chat.ChatTimeline timeline = new app.chat.ChatTimeline(core.config, environment);
        timeline.messages = new java.util.ArrayList<>();
        controller.setTimeline(timeline);

        androidx.recyclerview.widget.RecyclerView list = rootView.findViewById(com.kaz.braunthermometer.R.id.hs__messagesList);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(getContext()));
        layoutHolder = new ChatLayoutHolder(getContext(), requireActivity().getWindow(), list, rootView, rootView,
                false, false, null, null, null, null, this);
        layoutHolder.configureInputField();
        layoutHolder.chatAdapter = new ConversationAdapter(getContext(), timeline.messages, false, this);
        list.setAdapter(layoutHolder.chatAdapter);
        layoutHolder.sendButton.setOnClickListener(new SendMessageClickListener(layoutHolder));
        controller.progressView = layoutHolder;
        conversationController = controller;
        presenter.onConversationsLoaded(source.dataSource.fetchConversations(null, null, PAGE_SIZE), false);
        presenter.subscribeToConversation();
    }

    /** The chat is gone: its poll ends. */
    @Override
    public void onDestroyView() {
        if (conversationController != null) {
            conversationController.presenter.poller.stopped = true;
        }
        super.onDestroyView();
    }

    /**
     * The poller's fetch, which runs when the chat opens and then every interval: the open
     * conversation's messages as the helpdesk server keeps them (nothing to fetch before the user's
     * first text files it). While the sync source can sync, the user's conversations that the
     * server holds are first merged into the stored ones (SyncManager). The messages are merged
     * into the conversation: new ones are stored and shown, and a text of the user's that the
     * server now holds under its id gives way to the server's copy, in the store too.
     */
    boolean pollMessages() throws org.json.JSONException {
        ConversationController controller = conversationController;
        app.conversation.task.UserConversationManager dispatcher = controller.actionDispatcher;
        app.conversation2.IssueConversation conversation = controller.presenter.getCurrentConversation();
        String id = conversation.isPreissue() ? conversation.email : conversation.uid;
        if (id == null) {
            return true;
        }
        if (controller.presenter.storage.canSync()) {
            controller.presenter.storage.manager.sync();
        }
        String route = (conversation.isPreissue() ? "/preissues/" : "/issues/") + id + "/messages/";
        org.json.JSONArray kept = new org.json.JSONObject(new app.network.AnalyticsRequest(route, dispatcher.environment, dispatcher.accountContext)
                .makeRequest(new requests.AnalyticsRequest(network.FragmentTransactions.getUserRequestData(dispatcher.userContext))).label)
                .getJSONArray("messages");
        java.util.List<app.conversation.Message> incoming = new java.util.ArrayList<>();
        for (int i = 0; i < kept.length(); i++) {
            incoming.add(new app.core.MessageParser().parse(kept.getJSONObject(i)));
        }
        app.conversation.task.OutgoingQueue merged = new app.conversation.task.OutgoingQueue();
        dispatcher.update(conversation, true, incoming, merged);
        dispatcher.messageStore.saveMessages(merged.newMessages);
        ((app.core.ConversationStore) dispatcher.messageStore).database.deleteMessages(merged.sending);
        controller.timeline.removeMessages(merged.sending);
        for (app.conversation.Message message : merged.newMessages) {
            controller.environment.post(new app.chat.MessageUpdateTask(controller.timeline, message));
        }
        return true;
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
                app.conversation.task.UserConversationManager dispatcher = controller.actionDispatcher;
                app.conversation.AcceptedAppReviewMessage accepted = request.acceptReview(dispatcher.environment, dispatcher.accountContext);
                app.conversation2.IssueConversation conversation = controller.conversationSource != null
                        ? controller.conversationSource.getConversation() : null;
                if (accepted == null || conversation == null) {
                    return;
                }
                dispatcher.addMessage(conversation, accepted);
                try {
                    accepted.send(dispatcher.userContext, conversation);
                    request.accept(dispatcher.accountContext);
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
