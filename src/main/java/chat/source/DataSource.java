/*
 * Base for paged local conversation sources. Subclasses implement fetchConversations. The shared
 * selectMessages cuts one page of messages out of a list: either the newest ones, or the newest
 * ones older than a cursor. canLoadMore is public state that SyncSource clears when a fetch
 * returns no messages.
 */
package chat.source;

import app.validate.CollectionUtils;
import app.support.AppUtils;
import app.conversation2.IssueConversation;
import app.core.ConversationStore;
import issues.IssueUtils;
import app.format.ConversationMapper;
import app.conversation.Message;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSource {
    public ConversationStore store;
    public boolean canLoadMore = true;

    public DataSource(ConversationStore store) {
        this.store = store;
    }

    public List<Message> selectMessages(String cursor, long pageSize,
                                        List<Message> availableItems) {
        if (CollectionUtils.isEmpty(availableItems) || pageSize < 1) {
            return new ArrayList<>();
        }
        // Sorts the caller's list in place before slicing, so the caller sees the new order.
        IssueUtils.sortMessages(availableItems);
        if (AppUtils.isBlank(cursor)) {
            int totalSize = availableItems.size();
            // Takes the last pageSize items. Example: 10 items with pageSize 4 give indices 6 to
            // 9, and pageSize 20 clamps the start to 0. The result is a subList view over the
            // sorted input, not a copy.
            return availableItems.subList(Math.max(0, (int) (totalSize - pageSize)), totalSize);
        } else {
            long cursorTime = ConversationMapper.toDate(cursor);
            List<Message> filtered = new ArrayList<>();
            int totalItems = availableItems.size();
            for (int i = 0; i < totalItems; i++) {
                Message message = availableItems.get(i);
                // Stops at the first message not older than the cursor, which relies on the sort
                // leaving timestamp ascending.
                if (cursorTime > message.timestamp) {
                    filtered.add(message);
                } else {
                    break;
                }
            }
            if (CollectionUtils.isEmpty(filtered)) {
                return new ArrayList<>();
            } else {
                totalItems = filtered.size();
                return filtered.subList(Math.max(0, (int) (totalItems - pageSize)), totalItems);
            }
        }
    }

    public abstract List<IssueConversation> fetchConversations(String cursor, String exclude,
                                                               long pageSize);
}
