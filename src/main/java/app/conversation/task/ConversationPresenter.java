/*
 * Abstract base that turns a user's conversations into inbox display data, drives a
 * ConversationController when statuses change or a poll fails, and starts live polling. Subclasses
 * own the conversation list and the current conversation through the abstract getters and
 * updateConversations; the concrete methods here build previews, summaries and identity matches on
 * top of them. Wherever the listener is used it is first null-checked and then cast to
 * ConversationController. onConversationsLoaded prepares each conversation's messages through the
 * manager before publishing the list. subscribeToConversation registers this presenter as the
 * poller's PollListener, so a failed poll comes back to onInboxPollFailure.
 */
package app.conversation.task;

import app.analytics.AnalyticsEventType;
import app.chat.ConversationController;
import app.chat.InboxListener;
import app.chat.InboxPollRunnable;
import app.runtime.ResultKt;
import app.config.ObservableRecord;
import app.conversation.ConversationFooterState;
import app.conversation.LoadState;
import app.conversation.Message;
import app.core.AccountContext;
import app.core.ConversationItem;
import app.core.SupportComponents;
import app.environment.ChatEnvironment;
import app.conversation2.IssueConversation;
import app.storage.DataResult;
import app.config.ConfigStore;
import app.status.ConversationStatus;
import app.support.AppUtils;
import app.validate.CollectionUtils;
import chat.source.SyncSource;
import issues.IssueUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ConversationPresenter implements ConversationView, ConversationLiveUpdates.PollListener {

    /**
     * Assumed to be a ConversationController whenever non-null; each method that uses it returns
     * or skips its UI work when it is null.
     */
    public InboxListener listener;
    public AccountContext api;
    public ObservableRecord bus;
    public SyncSource storage;
    public UserConversationManager controller;

    /**
     * Cleared by onConversationsLoaded on both its empty and non-empty paths; this class never
     * sets it to true.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);
    public ConfigStore settings;
    public ChatEnvironment sdk;
    /**
     * Left null by the constructor; while null, isPolling returns false and
     * subscribeToConversation does nothing.
     */
    public ConversationLiveUpdates poller;

    public enum ViewMode {HISTORY, SINGLE}

    public ConversationPresenter(final AccountContext bridge, final ChatEnvironment env,
                                 final ObservableRecord eventBus,
                                 final SyncSource repo,
                                 final UserConversationManager controller) {
        this.api = bridge;
        this.sdk = env;
        this.bus = eventBus;
        this.storage = repo;
        // Read from env during construction, so env must be non-null.
        this.settings = env.configStore;
        this.controller = controller;
    }

    public abstract ViewMode getViewMode();

    public abstract void setListener(final InboxListener listener);

    public abstract void updateConversations(final List<IssueConversation> conversations);

    public abstract void onConversationUpdated(final IssueConversation updatedConversation);

    public abstract void onPause();

    public abstract void onResume();

    public abstract List<IssueConversation> getConversations();

    public abstract IssueConversation getCurrentConversation();

    public abstract ConversationItem getDisplayInfo();

    /** getCurrentConversation under the names the controller's callers use. */
    public IssueConversation getActiveConversation() { return getCurrentConversation(); }
    public IssueConversation getCurrent() { return getCurrentConversation(); }
    public IssueConversation getConversation() { return getCurrentConversation(); }

    public abstract boolean isResolutionPending();

    /**
     * Builds the inbox row for a conversation with platformId as its title, choosing the preview
     * in three ways. Stored items present: the first item's body, hidden or not. Published, or the
     * manager says not to show history: the title itself. Otherwise the latest visible message
     * read back from storage. Returns null for a null conversation.
     */
    public ConversationItem toDisplayItem(final IssueConversation conversation) {
        if (conversation == null) {
            return null;
        }
        String title = conversation.platformId;
        final List<Message> messages = conversation.items;

        if (!CollectionUtils.isEmpty(messages)) {
            final String preview = messages.get(0).body;
            return new ConversationItem(title, preview, 1);
        } else if (conversation.isPublished || !controller
            .shouldShowMessageHistory(conversation)) {
            return new ConversationItem(title, title, 1);
        } else {
            // Starts as the title so that no visible message, a failed read or a blank body all
            // fall back to it.
            String preview = title;

            // Requires api to be a SupportComponents; any other AccountContext fails with
            // ClassCastException.
            DataResult result =
                ((SupportComponents) api)
                    .getConversationHandler()
                    .readMessages(conversation.readTimestamp);

            // A failed read falls back to conversation.items, which is empty on this branch, so
            // the preview then stays the title.
            final List<Message> cached = result.success ? (List<Message>) result.value : messages;
            if (!CollectionUtils.isEmpty(cached)) {
                // Sorting happens in place on the list the read returned, before walking it from
                // the end.
                IssueUtils.sortMessages(cached);
                int start = cached.size() - 1;

                // The preview comes from the last non-hidden message.
                for (int i = start; i >= 0; i--) {
                    final Message message = cached.get(i);
                    if (message.hidden) {
                        continue;
                    }

                    preview = message.body;
                    break;
                }
            }

            if (AppUtils.isBlank(preview)) {
                preview = title;
            }

            return new ConversationItem(title, preview, 1);
        }
    }

    @Override
    public void onInboxPollFailure() {
        if (listener != null) {
            final ConversationController conversationController = (ConversationController) listener;
            ResultKt.debug("Helpshift_ConvsatnlVM", "On conversation inbox poll failure");
            conversationController.setRefreshing(false);
            if (((SupportComponents) conversationController.accountContext).isOnline()
                && !conversationController.preIssueInProgress
                && !conversationController.syncState.inProgress
                && conversationController.conversationHolder.getActiveConversation().isAvailable()
                && (conversationController.visible
                    || conversationController.conversationHolder.getActiveConversation().isPreissue())) {
                conversationController.scheduler.schedule(new InboxPollRunnable(conversationController));
                conversationController.pollScheduled = true;
            }
        }
    }

    /**
     * Never returns null: an empty or null conversation list gives an empty list.
     */
    public List<ConversationSummary> getConversationSummaries() {
        final List<IssueConversation> conversations = getConversations();
        final ArrayList<ConversationSummary> summaries = new ArrayList<>();
        if (CollectionUtils.isEmpty(conversations)) {
            return summaries;
        }
        final int size = conversations.size();
        for (int i = 0; i < size; i++) {
            final IssueConversation conversation = conversations.get(i);
            // Arguments go to ConversationSummary by position: readTimestamp becomes id,
            // platformId becomes preview, lastSeenAt becomes lastUpdated, isPreissue() becomes
            // hasUnread, resolutionStatus becomes status and isPublished becomes archived. The
            // title is passed but not kept. A null readTimestamp throws here.
            summaries.add(new ConversationSummary(conversation.readTimestamp.longValue(),
                i,
                conversation.platformId,
                conversation.lastSeenAt,
                conversation.title,
                conversation.isPreissue(),
                conversation.resolutionStatus,
                conversation.isPublished));
        }
        return summaries;
    }

    /**
     * Matches by reference first, then by uid if the current conversation has a non-blank uid,
     * otherwise by email. Example: current uid blank, email "x" matches any conversation whose
     * email equals "x"; if the current one has neither a uid nor an email the result is false even
     * for an otherwise equal object.
     */
    public boolean isCurrentConversation(final IssueConversation inboxConversation) {
        if (inboxConversation == null) {
            return false;
        }

        final IssueConversation current = getCurrentConversation();
        if (current == null) {
            return false;
        } else if (current == inboxConversation) {
            return true;
        }

        if (!AppUtils.isBlank(current.uid)) {
            return current.uid.equals(inboxConversation.uid);
        } else if (!AppUtils.isBlank(current.email)) {
            return current.email.equals(inboxConversation.email);
        } else {
            return false;
        }
    }

    public boolean isPolling() {
        // True only when a poller exists, it reports itself running and polling is enabled in
        // settings.
        return poller != null && poller.running && settings.isPollingEnabled();
    }

    public boolean isInboxActive() {
        return listener != null && ((ConversationController) listener).inboxActive;
    }


    /**
     * Pre-issues react only to RESOLUTION_ACCEPTED (new-conversation footer) and REJECTED
     * (pre-issue cleared, rejected state shown); refreshPreIssueUi runs after every status. Other
     * conversations start from defaults (refresh UI, hide reply input, not rejected, input mode
     * -1) and each status overrides only what it needs.
     */
    public void setConversationStatus(ConversationStatus status) {
        if (listener == null) {
            return;
        }

        ConversationController conversationActionHandler = (ConversationController) listener;
        final boolean isPre = conversationActionHandler.conversationHolder.getActiveConversation().isPreissue();
        if (isPre) {
            switch (status) {
                case RESOLUTION_ACCEPTED:
                    conversationActionHandler.preIssueInProgress = false;
                    conversationActionHandler.showFooter(ConversationFooterState.START_NEW_CONVERSATION);
                    conversationActionHandler.refreshUi();
                    break;
                case REJECTED:
                    conversationActionHandler.preIssueInProgress = false;
                    conversationActionHandler.clearPreIssue();
                    conversationActionHandler.showRejectedState();
                    conversationActionHandler.refreshUi();
                    break;
                default:
                    break;
            }
            conversationActionHandler.refreshPreIssueUi();
        } else {
            ResultKt.info("Helpshift_ConvsatnlVM", "Changing conversation status to: " + status, null, null);

            final IssueConversation conversation = conversationActionHandler.conversationHolder
                .getActiveConversation();
            boolean shouldRefresh = true;
            boolean hideReplyInput = true;
            boolean rejected = false;
            int inputMode = -1;

            // Active statuses and RESOLUTION_REJECTED are the only ones that keep the reply input
            // and set input mode 2.
            if (IssueUtils.isActiveStatus(status)) {
                conversationActionHandler.enableReply();
                hideReplyInput = false;
                inputMode = 2;
            } else if (status == ConversationStatus.RESOLUTION_REQUESTED) {
                // Skips refreshUi and scrolls to the bottom; the resolution question is hidden
                // while the conversation is loading, shown if enabled in config, and otherwise the
                // reply box is left unchanged.
                if (conversation.isLoading) {
                    conversationActionHandler.replyBox.setVisible(false);
                    conversationActionHandler.resetReplyInput();
                    conversationActionHandler.resolutionQuestion
                        .setVisible(false);
                    conversationActionHandler.footer.setState(ConversationFooterState.NONE);
                } else if (conversationActionHandler.config.isResolutionQuestionEnabled()) {
                    conversationActionHandler.replyBox.setVisible(false);
                    conversationActionHandler.resetReplyInput();
                    conversationActionHandler.resolutionQuestion.setVisible(true);
                    conversationActionHandler.footer.setState(ConversationFooterState.NONE);
                }

                if (!conversationActionHandler.listState.atBottom) {
                    conversationActionHandler.scrollToBottom();
                }
                shouldRefresh = false;
            } else if (status == ConversationStatus.REJECTED) {
                conversationActionHandler.showRejectedState();
                rejected = true;
            } else if (status == ConversationStatus.RESOLUTION_ACCEPTED || status == ConversationStatus.RESOLUTION_EXPIRED) {
                conversationActionHandler.replyInput.setText("");
                if (conversationActionHandler.conversationManager
                    .shouldShowCsat(conversation)) {
                    conversationActionHandler.showFooter(ConversationFooterState.CSAT_RATING);
                    conversationActionHandler.trackEvent(AnalyticsEventType.CSAT_REQUESTED);
                } else {
                    conversationActionHandler.showFooter(ConversationFooterState.START_NEW_CONVERSATION);
                }
            } else if (status == ConversationStatus.RESOLUTION_REJECTED) {
                conversationActionHandler.replyInput
                    .setActive(false);
                conversationActionHandler.enableReply();
                conversationActionHandler.conversationManager
                    .setResolutionRejected(conversation, true);

                hideReplyInput = false;
                inputMode = 2;
            } else if (status == ConversationStatus.ARCHIVED) {
                conversationActionHandler.showFooter(ConversationFooterState.ARCHIVAL_MESSAGE);
            } else if (status == ConversationStatus.AUTHOR_MISMATCH) {
                conversationActionHandler.showFooter(ConversationFooterState.AUTHOR_MISMATCH);
            } else if (status == ConversationStatus.CLOSED && conversation.isLoading) {
                conversationActionHandler.showFooter(ConversationFooterState.START_NEW_CONVERSATION);
            }

            if (shouldRefresh) {
                conversationActionHandler.refreshUi();
            }

            if (hideReplyInput) {
                conversationActionHandler.showReplyInput(false);
            }

            // Both this and the rejected flag are written on every non-pre-issue status, so values
            // left by an earlier status are always replaced.
            conversationActionHandler.replyInput.inputMode =
                inputMode;

            conversationActionHandler.rejected = rejected;

            // Applies to every status whenever the screen is visible.
            if (conversationActionHandler.visible) {
                conversationActionHandler.attachmentButton.setVisible(false);
            }
        }
    }

    /**
     * Resets the controller's load state before anything else. An empty or null list shows an
     * empty inbox without calling updateConversations, so the subclass keeps its previous list.
     */
    public void onConversationsLoaded(final List<IssueConversation> conversations,
                                      final boolean shouldAnimate) {
        if (listener != null) {
            ((ConversationController) listener).loadState
                .setState(LoadState.NONE);
        }

        if (CollectionUtils.isEmpty(conversations)) {
            loading.set(false);

            if (listener != null) {
                final List<IssueConversation> items = new ArrayList<>();
                ((ConversationController) listener).showConversations(items, shouldAnimate);
            }
            return;
        }

        final List<IssueConversation> items = new ArrayList<>();
        for (IssueConversation inboxConversation : conversations) {
            // Every loaded conversation gets the same firstSeenAt, taken from the event bus's
            // timestamp.
            inboxConversation.firstSeenAt = bus.timestamp;
            final boolean isCurrent = isCurrentConversation(inboxConversation);
            // True only for the current conversation while the manager reports it visible; it
            // decides how each message's seen state is updated.
            final boolean siu = isCurrent && controller.isConversationVisible(getCurrentConversation());

            final UserConversationManager controller = this.controller;

            // Prepared before its messages are walked, then each message receives its dependencies
            // before its seen state is set and it is attached.
            controller.prepareConversation(inboxConversation);
            for (final Message message : inboxConversation.items) {
                message.setDependencies(controller.environment, controller.accountContext);
                controller.updateMessageSeenState(message, siu);
                controller.attachMessage(inboxConversation, message);
            }

            items.add(inboxConversation);
        }

        // The subclass receives the prepared list before the controller displays it, so
        // getConversations reflects it when the UI renders.
        updateConversations(items);

        if (listener != null) {
            ((ConversationController) listener)
                .showConversations(items, shouldAnimate);
        }

        loading.set(false);
    }

    /**
     * Starts polling only if a poller exists and polling is enabled; a pre-issue is polled too, as
     * the retry after a failed poll (onInboxPollFailure) expects. The current conversation must be
     * non-null once a poller exists.
     */
    public void subscribeToConversation() {
        final IssueConversation conversation = getCurrentConversation();

        if (poller != null) {
            if (settings.isPollingEnabled()) {
                final ConversationLiveUpdates poller = this.poller;
                String uid = conversation.uid;

                // Locking on the poller lets only one caller attach a listener; while one is
                // attached, later calls return without starting another poll.
                synchronized (poller) {
                    if (poller.listener != null) {
                        return;
                    }

                    poller.listener = this;
                    poller.conversationId = uid;
                    poller.stopped = false;
                    poller.failed = false;

                    final ChatEnvironment environment = poller.environment;
                    // Each start takes a new value from the request counter for its PollTask, then
                    // starts what the task runner returned.
                    environment.taskRunner.submit(poller.new PollTask(poller.requestCounter.incrementAndGet())).start();
                }
            }
        }
    }
}
