package app.chat;

import app.chat2.ChatLayoutHolder;
import app.conversation.ConversationFooterState;
import app.conversation.Message;
import app.conversation.task.ConversationPresenter;
import app.conversation.task.ProgressView;
import app.core.AccountContext;
import app.environment.ChatEnvironment;
import app.observable.BooleanState;
import app.observable.ButtonState;
import app.observable.FooterState;
import app.observable.JumpButtonState;
import app.observable.StatusUpdate;
import config.SdkConfig;

/**
 * The chat screen's state behind ChatFragment: the reply box it drives (progressView), the inbox
 * presenter that reports to it, and the view states the fragment's observers and listeners read.
 */
public class ConversationController implements InboxListener, ChatViewListener, ConversationHolder {
    public ChatEnvironment environment;
    public AccountContext accountContext;
    public SdkConfig sdkConfig;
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
    /** Whether the send button is enabled (the reply field holds text). */
    public final BooleanState sendEnabledState = new BooleanState();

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
