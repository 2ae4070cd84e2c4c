/*
 * Sorts conversations and messages into ascending time order, using comparators created on first
 * use and kept in static fields. Also classifies conversations by resolution status and time.
 * isAutoCloseable and isAutoAcceptable share the static status sets and compare
 * ConversationMapper's current time against endSeq or startSeq. getUserMessageCounts counts
 * messages of five fixed types for a list of conversation ids while holding the store's lock.
 */
package issues;

import app.conversation.Message;
import app.conversation.MessageType;
import app.core.AccountContext;
import app.core.ConversationStore;
import app.conversation2.IssueConversation;
import app.format.ConversationMapper;
import app.status.ConversationStatus;
import sync.SyncStatus;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IssueUtils {
    public static Comparator<IssueConversation> issueComparator;
    public static Comparator<Message> messageComparator;
    public static Set<ConversationStatus> pendingResolutionStatuses;
    public static Set<ConversationStatus> closedResolutionStatuses;

    static {
        // RESOLUTION_REJECTED is in both sets, so a rejected conversation can pass both the
        // auto-accept and the auto-close checks.
        pendingResolutionStatuses = new HashSet(Arrays.asList(new ConversationStatus[]{ConversationStatus.RESOLUTION_REQUESTED, ConversationStatus.RESOLUTION_REJECTED}));
        closedResolutionStatuses = new HashSet(Arrays.asList(new ConversationStatus[]{ConversationStatus.RESOLUTION_ACCEPTED, ConversationStatus.RESOLUTION_REJECTED, ConversationStatus.RESOLUTION_EXPIRED}));
    }

    /**
     * Returns the conversation with the largest createdAt. Collections.max throws
     * NoSuchElementException on an empty collection.
     */
    public static IssueConversation findNewest(Collection<IssueConversation> collection) {
        if (issueComparator == null) {
            issueComparator = new CreatedAtComparator();
        }
        return Collections.max(collection, issueComparator);
    }

    public static Map<Long, Integer> getUserMessageCounts(ConversationStore conversationStore, List<Long> list) {
        Map<Long, Integer> countByType;
        String[] strArr = {MessageType.USER_TEXT.getValue(), MessageType.ACCEPTED_APP_REVIEW.getValue(), MessageType.SCREENSHOT.getValue(), MessageType.USER_RESP_FOR_TEXT_INPUT.getValue(), MessageType.USER_RESP_FOR_OPTION_INPUT.getValue()};
        // Holding the store's monitor keeps this count from running alongside other code that
        // synchronizes on the same store.
        synchronized (conversationStore) {
            countByType = conversationStore.database.countByType(list, strArr);
        }
        return countByType;
    }

    /**
     * True only when the conversation is not loading, its state is not SUBMITTED_SYNCED, its
     * resolution is accepted, rejected or expired, and endSeq is set and already passed. With
     * endSeq 1000, a current time of 1000 gives false and 1001 gives true.
     */
    public static boolean isAutoCloseable(AccountContext sdkContext, IssueConversation issueConversation) {
        if (issueConversation.isLoading) {
            return false;
        }
        if (issueConversation.state == SyncStatus.SUBMITTED_SYNCED) {
            return false;
        }
        Set<ConversationStatus> set = closedResolutionStatuses;
        if (!set.contains(issueConversation.resolutionStatus)) {
            return false;
        }
        if (issueConversation.endSeq == null || ConversationMapper.currentTime(sdkContext) <= issueConversation.endSeq) {
            return false;
        }
        return true;
    }

    /**
     * Any status not listed, including all four resolution statuses, returns false.
     */
    public static boolean isActiveStatus(ConversationStatus conversationStatus) {
        if (conversationStatus == ConversationStatus.NEW || conversationStatus == ConversationStatus.NEW_FOR_AGENT || conversationStatus == ConversationStatus.AGENT_REPLIED || conversationStatus == ConversationStatus.WAITING_FOR_AGENT || conversationStatus == ConversationStatus.PENDING_REASSIGNMENT || conversationStatus == ConversationStatus.COMPLETED_ISSUE_CREATED) {
            return true;
        }
        return false;
    }

    /**
     * An expired resolution qualifies at once, with no time check. A requested or rejected one
     * qualifies only once startSeq is set and the current time exceeds it.
     */
    public static boolean isAutoAcceptable(AccountContext sdkContext, IssueConversation issueConversation) {
        if (issueConversation.isLoading) {
            return false;
        }
        ConversationStatus conversationStatus = issueConversation.resolutionStatus;
        if (conversationStatus == ConversationStatus.RESOLUTION_EXPIRED) {
            return true;
        }
        if (!pendingResolutionStatuses.contains(conversationStatus)) {
            return false;
        }
        if (issueConversation.startSeq == null || ConversationMapper.currentTime(sdkContext) <= issueConversation.startSeq.longValue()) {
            return false;
        }
        return true;
    }

    /**
     * A null list or one with fewer than two items is left untouched. Collections.sort is stable,
     * so issues with equal createdAt keep their order.
     */
    public static void sortIssues(List<IssueConversation> list) {
        if (list != null && list.size() > 1) {
            if (issueComparator == null) {
                issueComparator = new CreatedAtComparator();
            }
            Collections.sort(list, issueComparator);
        }
    }


    public static void sortMessages(List<Message> list) {
        // Orders messages by timestamp, ascending, returning -1, 0 or 1.
        if (messageComparator == null) {
            messageComparator = new Comparator() {
                @Override
                public int compare(Object obj, Object obj2) {
                    Message message = (Message) obj;
                    Message message2 = (Message) obj2;
                    long j = message.timestamp;
                    long j2 = message2.timestamp;
                    if (j > j2) {
                        return 1;
                    }
                    if (j < j2) {
                        return -1;
                    }
                    return 0;
                }
            };
        }
        Collections.sort(list, messageComparator);
    }

}
