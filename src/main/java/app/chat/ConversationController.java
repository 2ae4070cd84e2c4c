package app.chat;

import android.content.Intent;
import android.net.Uri;

import analytics.AnalyticsEventManager;
import app.analytics.AnalyticsEventType;
import app.chat2.ChatLayoutHolder;
import app.config.ConfigStore;
import app.conversation.ConversationFooterState;
import app.conversation.LoadState;
import app.conversation.Message;
import app.conversation.task.UserConversationManager;
import app.conversation.task.ConversationManager;
import app.conversation.task.ConversationPresenter;
import app.conversation.task.ProgressView;
import app.conversation2.IssueConversation;
import app.core.AccountContext;
import app.environment.ChatEnvironment;
import app.error.AppException;
import app.error.AttachmentError;
import app.files.FileUtils;
import app.support.AppUtils;
import app.viewstate.AttachmentState;
import app.error.ConversationErrorType;
import app.observable.BooleanState;
import app.observable.ButtonState;
import app.observable.FooterState;
import app.observable.JumpButtonState;
import app.observable.ReplyInputState;
import app.observable.StatusUpdate;
import app.runtime.ResultKt;
import app.task.BaseTask;
import ui.SnackbarUtils;

import java.io.File;
import java.net.URLConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The chat screen's state behind ChatFragment: the reply box it drives (progressView), the inbox
 * presenter that reports to it, and the view states the fragment's observers and listeners read.
 */
public class ConversationController implements InboxListener, ChatViewListener, ConversationHolder {
    public ChatEnvironment environment;
    public AccountContext accountContext;
    /** The helpdesk's settings as the attach button reads them (the environment's configStore). */
    public ConfigStore sdkConfig;
    /** The reply box (a ChatLayoutHolder) while the screen shows; null when it is gone. */
    public ProgressView progressView;
    public ConversationPresenter presenter;
    /** The shown conversation's messages, ordered and grouped for the list. */
    public ChatTimeline timeline;

    /** Whether the jump-to-bottom button shows (the list is scrolled away from the bottom). */
    public final JumpButtonState scrollFlag = new JumpButtonState();
    /** Loading state of older messages (the loading row at the list's top). */
    public final StatusUpdate loadState = new StatusUpdate();
    /** Whether the reply box shows. */
    public final ButtonState replyBox = new ButtonState();
    /** Whether the question if the agent's resolution helped shows. */
    public final ButtonState resolutionQuestion = new ButtonState();
    /** Whether the attach button shows. */
    public final ButtonState attachmentButton = new ButtonState();
    /** What the list's footer row shows once the conversation ends. */
    public final FooterState footer = new FooterState();
    /** The attach button's state, by the name the attach button's click reads it. */
    public final ButtonState attachButtonState = attachmentButton;
    /** Where the list is scrolled. */
    public final ListState listState = new ListState();
    /** Runs the retry of a failed inbox poll. */
    public final PollScheduler scheduler = new PollScheduler();
    /** Whether a sync of the conversations is running. */
    public final SyncState syncState = new SyncState();
    /** Whether the send button is enabled (the reply field holds text). */
    public final BooleanState sendEnabledState = new BooleanState();

    /**
     * The presenter under the other names its callers use: the holder, source and provider of the
     * shown conversation. setPresenter sets them all.
     */
    public ConversationPresenter conversationHolder;
    public ConversationPresenter conversationSource;
    public ConversationPresenter conversationProvider;
    /** The timeline under the name the CSAT footer's click reads it by; setTimeline sets both. */
    public ChatTimeline messageList;
    /** The helpdesk's settings (resolution question, polling). */
    public ConfigStore config;
    /** Where the screen's analytics events go; none are kept while it is null. */
    public AnalyticsEventManager analyticsEventManager;
    /** Whether the reply state is on (the reply button turns it on, focusing the field off). */
    public final BooleanState replyEnabled = new BooleanState();
    /** The user's conversation manager: runs the tasks and sends the messages. */
    public UserConversationManager actionDispatcher;
    /** The same manager, by the name the CSAT dialog, adapter and presenter read it. */
    public ConversationManager conversationManager;
    /** The reply field's text, whether it takes input, and the kind of input the bot asked for. */
    public final ReplyInputState replyInput = new ReplyInputState();
    /** Searches the options of the bot's option question while its picker shows. */
    public SuggestionPresenter suggestionPresenter;
    /** The reply box's smart-intent side; the send button's click marks it loading. */
    public final EditorPresenter repository = new EditorPresenter(this);
    /** The user sent at least one of the shown messages. */
    public boolean userMessageSent;

    /** The message the reply answers: a text input the bot asked for, else any other message. */
    public Message currentMessage;
    public boolean connected;
    public boolean isActive;
    public boolean visible;
    public boolean inboxActive;
    public boolean scrollEnabled;
    public boolean hasScrolledUp;
    public boolean pollScheduled;
    public boolean preIssueInProgress;
    public boolean rejected;

    /** The list's scroll position as the presenter reads it. */
    /** Runs the screen's updates on the main thread (the tasks post through either name). */
    public final android.os.Handler uiPoster = new android.os.Handler(android.os.Looper.getMainLooper());
    public final android.os.Handler taskQueue = uiPoster;
    /** Tells whether the typed text must skip conversational filing (a pre-issue). */
    public final PreIssueChecker preissueChecker = new PreIssueChecker();
    /** The fewest characters a first message that files a pre-issue may have. */
    public final MinLengthProvider minLengthProvider = new MinLengthProvider();
    /** The conversations the screen can show (its inbox presenter's). */
    public final ConversationSource conversationStore = new ConversationSource();
    /** The attachment being picked for the reply (a screenshot a request asked for). */
    public final AttachmentState attachmentState = new AttachmentState();

    /**
     * A pre-issue is filed only for a conversation not yet on the server while conversational
     * filing is on; any other conversation blocks it and its text goes out as a message.
     */
    public class PreIssueChecker {
        public boolean isBlocked(IssueConversation conversation) {
            return conversation == null
                    || (actionDispatcher != null && actionDispatcher.isIssueCreated(conversation))
                    || !AppUtils.isBlank(conversation.email)
                    || config == null || !(config.isEnabled("conversationalIssueFiling")
                            || config.isEnabled("enableDefaultConversationalFiling"));
        }
    }

    /** The minimum length of a first message (the same as a new conversation's description). */
    public class MinLengthProvider {
        public int getMinLength() {
            return config != null ? config.getMinimumDescriptionLength() : 1;
        }
    }

    public class ConversationSource {
        /** Every conversation the presenter holds; none before it is set. */
        public List<IssueConversation> all() {
            return presenter != null ? presenter.getConversations() : new ArrayList<IssueConversation>();
        }
    }

    /** The send button was tapped: the reply box's text goes out as the send listener sends it. */
    public void sendMessage() {
        if (progressView != null) {
            new app.chat2.SendMessageClickListener((ChatLayoutHolder) progressView).onClick(null);
        }
    }

    /** The list was scrolled to its top: every conversation the presenter holds is shown. */
    public void loadMoreMessages() {
        setRefreshing(true);
        showConversations(conversationStore.all(), false);
        setRefreshing(false);
    }

    /** Redraws the screen: the shown conversation's messages and its footer. */
    public void refreshScreen() {
        refreshMessages(false);
        refreshUi();
    }

    /** Files a pre-issue with the user's first text and the smart-intent options picked, if any. */
    public void createPreIssue(IssueConversation conversation, String body, List<String> options) {
        preIssueInProgress = true;
        environment.taskRunner.submit(new PreIssueTask(this, conversation, body, options)).start();
    }

    /** The conversational flow's filing: the same pre-issue as createPreIssue. */
    public void createIssue(IssueConversation conversation, String body, List<String> options) {
        createPreIssue(conversation, body, options);
    }

    /**
     * Shows the user's first text in the conversation being filed. It is sent with the pre-issue
     * (PreIssueTask marks it sent), so it is only stored and shown here, after the filing ran.
     */
    public void sendIssueMessage(final IssueConversation conversation, final String body, List<String> options) {
        environment.taskRunner.submit(new BaseTask(4) {
            @Override
            public void execute() {
                androidx.core.util.Pair<String, Long> metadata = app.format.ConversationMapper.generateLocalMetadata(actionDispatcher.platform);
                app.conversation.UserTextMessage message = new app.conversation.UserTextMessage(body, metadata.first, metadata.second,
                        new app.conversation.AuthorInfo("mobile", "", app.conversation.AuthorInfo.AuthorType.LOCAL_USER));
                message.readTimestamp = conversation.readTimestamp;
                // Stored under the conversation's id, by which the chat opened again loads its messages.
                message.conversationId = conversation.readTimestamp;
                message.updateSendState(AppUtils.isBlank(conversation.email)
                        ? app.conversation.SendState.UNSENT_RETRYABLE : app.conversation.SendState.SENT);
                actionDispatcher.messageStore.insert(message);
                actionDispatcher.addMessage(conversation, message);
                // The timeline takes the new message and the list is redrawn, on the main thread.
                if (timeline != null) {
                    environment.post(new MessageUpdateTask(timeline, message));
                }
                environment.post(new BaseTask(4) {
                    @Override
                    public void execute() {
                        refreshMessages(true);
                    }
                });
            }
        }).start();
    }

    /**
     * The user asked for a new conversation below an ended one: the ended one's footer goes and
     * the reply box takes text again; the next text files the new conversation.
     */
    public void startNewConversation() {
        preIssueInProgress = false;
        clearPreIssue();
        enableReply();
        setReplyEnabled(true);
        refreshUi();
    }

    /** A rejected pre-issue: its id is dropped, so the next text files a new one. */
    public void clearPreIssue() {
        IssueConversation conversation = presenter != null ? presenter.getActiveConversation() : null;
        if (conversation != null && conversation.isPreissue()) {
            conversation.email = null;
        }
    }

    /** The pre-issue's state changed: the reply box takes text again unless one is being filed. */
    public void refreshPreIssueUi() {
        setReplyEnabled(!preIssueInProgress);
        refreshUi();
    }

    public static class ListState {
        /** The list shows its last row. */
        public boolean atBottom = true;
    }

    /** Runs a poll retry after the poller's interval (at once without a poller). */
    public class PollScheduler {
        public void schedule(Runnable retry) {
            long delay = presenter != null && presenter.poller != null ? presenter.poller.pollIntervalMillis : 0L;
            if (environment != null) {
                environment.runDelayed(retry, delay);
            }
        }
    }

    /** Whether the conversations are being synced with the server. */
    public static class SyncState {
        public boolean inProgress;
    }

    /**
     * The user tapped a sent attachment: the file on the device opens in an app that shows it;
     * without the file, the attachment's url opens; with neither, the chat says the file is gone.
     */
    public void onAttachmentTapped(String localPath, String url) {
        if (progressView == null) {
            return;
        }
        ChatLayoutHolder box = (ChatLayoutHolder) progressView;
        File file = FileUtils.getExistingFile(localPath);
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            box.openAttachment(AppUtils.createViewFileIntent(box.context, file, type != null ? type : "*/*"), file);
        } else if (url != null && !url.trim().isEmpty()) {
            box.openAttachment(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null);
        } else {
            SnackbarUtils.showErrorType(AttachmentError.FILE_NOT_FOUND, box.rootView);
        }
    }

    public void setPresenter(ConversationPresenter presenter) {
        this.presenter = presenter;
        this.conversationHolder = presenter;
        this.conversationSource = presenter;
        this.conversationProvider = presenter;
        if (presenter != null) {
            presenter.setListener(this);
        }
    }

    public void setActionDispatcher(UserConversationManager dispatcher) {
        this.actionDispatcher = dispatcher;
        this.conversationManager = dispatcher;
    }

    /** Empties the reply field. */
    public void resetReplyInput() {
        replyInput.setText("");
    }

    /** Empties the reply field once its text is taken for sending. */
    public void clearInput() {
        replyInput.setText("");
    }

    /** Clears an earlier validation error before the typed text is checked again. */
    public void resetState() {
        if (progressView != null) {
            ((ChatLayoutHolder) progressView).hideErrorText();
        }
    }

    /** Before a message goes out: the field empties and the list shows its newest row. */
    public void prepareForSend() {
        clearInput();
        scrollToBottom();
    }

    /** The timeline's messages changed: the list is redrawn, and scrolled down when asked. */
    public void refreshMessages(boolean scroll) {
        onTimelineChanged();
        if (scroll) {
            scrollToBottom();
        }
    }

    public void setTimeline(ChatTimeline timeline) {
        this.timeline = timeline;
        this.messageList = timeline;
        if (timeline != null) {
            timeline.listener = this;
        }
    }

    /** The timeline found a message of the user's among the shown ones. */
    public void onAnySent() {
        userMessageSent = true;
    }

    /** The timeline found none of the user's messages among the shown ones. */
    public void onNoneSent() {
        userMessageSent = false;
    }

    /** Shows or clears the loading row of the list's top. */
    public void setRefreshing(boolean refreshing) {
        loadState.setState(refreshing ? LoadState.LOADING : LoadState.NONE);
    }

    /** Redraws the list after the shown conversation's state changed. */
    public void refreshUi() {
        onTimelineChanged();
    }

    /** One of the shown conversation's messages changed (on any thread): the list is redrawn on the main thread. */
    public void refreshConversation() {
        uiPoster.post(this::onTimelineChanged);
    }

    /** The timeline's messages changed (a CSAT row left): the list is redrawn. */
    public void onMessagesChanged() {
        onTimelineChanged();
    }

    public void trackEvent(AnalyticsEventType type) {
        trackEvent(type, null);
    }

    public void trackEvent(AnalyticsEventType type, Map<String, Object> data) {
        if (analyticsEventManager != null) {
            analyticsEventManager.addEventInternal(type, data);
        }
    }

    public void sendAnalyticsEvent(AnalyticsEventType type) {
        trackEvent(type);
    }

    /** Shows or hides the reply box. */
    public void showReplyInput(boolean show) {
        replyBox.setVisible(show);
    }

    /** The conversation takes replies: the reply box shows, the question and footer go. */
    public void enableReply() {
        showReplyInput(true);
        resolutionQuestion.setVisible(false);
        showFooter(ConversationFooterState.NONE);
    }

    /** The conversation was rejected: its footer says so, and it takes no reply. */
    public void showRejectedState() {
        showReplyInput(false);
        resolutionQuestion.setVisible(false);
        showFooter(ConversationFooterState.REJECTED_MESSAGE);
    }

    public void setReplyEnabled(boolean enabled) {
        replyEnabled.setValue(enabled);
    }

    /** Shows the loaded conversations' messages in the timeline, oldest first. */
    public void showConversations(List<IssueConversation> conversations, boolean animate) {
        if (timeline == null) {
            return;
        }
        List<Message> messages = new ArrayList<>();
        for (IssueConversation conversation : conversations) {
            if (conversation.items != null) {
                messages.addAll(conversation.items);
            }
        }
        timeline.setMessages(messages, false);
        if (animate) {
            scrollToBottom();
        }
    }

    /**
     * A send failed: the reply box shows the no-connection footer for network failures (the
     * error is thrown on to the task's caller).
     */
    public static void handleError(final ConversationController controller, AppException error) {
        ResultKt.logException("Helpshift_ConvsatnlVM", "Send failed", error);
        boolean network = error.errorType == ConversationErrorType.NO_CONNECTION
                || error.errorType == ConversationErrorType.UNKNOWN_HOST;
        if (network && controller.environment != null) {
            controller.environment.post(new BaseTask(4) {
                @Override
                public void execute() {
                    if (controller.progressView != null) {
                        ((ChatLayoutHolder) controller.progressView).showNetworkError(1);
                    }
                }
            });
        }
    }

    /** The timeline inserted count messages at index start: the list shows them, if it is up. */
    public void onItemsInserted(int start, int count) {
        if (progressView != null) {
            ((ChatLayoutHolder) progressView).notifyItemsInserted(start, count);
        }
    }

    /** The timeline changed count messages from index start. */
    public void onItemsChanged(int start, int count) {
        if (progressView != null) {
            ((ChatLayoutHolder) progressView).onItemsChanged(start, count);
        }
    }

    /** The timeline changed as a whole: the list is redrawn. */
    public void onTimelineChanged() {
        if (progressView != null) {
            ((ChatLayoutHolder) progressView).refreshAdapter();
        }
    }

    /** Shows state in the list's footer row. */
    public void showFooter(ConversationFooterState state) {
        footer.setState(state);
    }

    /** Scrolls the list to its last row, if the list is up and has rows. */
    public void scrollToBottom() {
        if (progressView != null) {
            ChatLayoutHolder box = (ChatLayoutHolder) progressView;
            if (box.chatAdapter != null && box.chatAdapter.getItemCount() > 0) {
                box.conversationList.scrollToPosition(box.chatAdapter.getItemCount() - 1);
            }
        }
    }
}
