package app.chat2;

import app.chat.ConversationController;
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
}
