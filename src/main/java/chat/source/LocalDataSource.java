/*
 * Reads pages of conversations and their messages from the local store in one of two modes chosen
 * by the constructor. Mode 1 loads one conversation by id and pages its messages with
 * selectMessages. Mode 0 loads every conversation of an identity and may continue the conversation
 * named by the cursor, using exclude as its message cursor. It then filters out isSynced,
 * isAvailable and empty rejected preissue conversations, walks back from the last conversation
 * until message counts reach pageSize, bulk-reads those messages in batches, and trims
 * conversations that would overflow the remaining page.
 */
package chat.source;

import app.runtime.ResultKt;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.validate.CollectionUtils;
import app.support.AppUtils;
import app.conversation2.IssueConversation;
import app.core.ConversationStore;
import data.MessageDatabase;
import issues.IssueUtils;
import app.format.ConversationMapper;
import app.conversation.Message;
import app.status.ConversationStatus;
import app.config.ObservableRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDataSource extends DataSource {

    // 0: all conversations of a user, 1: a single conversation by id
    public final int mode;
    /**
     * Holds an ObservableRecord in mode 0 and a Long conversation id in mode 1; fetchConversations
     * casts it according to mode.
     */
    public Object target;

    /**
     * Argument order selects the mode: store first builds mode 1 for the given conversation id.
     */
    public LocalDataSource(ConversationStore store, Long target) {
        super(store);
        this.mode = 1;
        this.target = target;
    }

    /**
     * Identity first builds mode 0 over every conversation stored under the identity's timestamp.
     */
    public LocalDataSource(ObservableRecord target, ConversationStore store) {
        super(store);
        this.mode = 0;
        this.target = target;
    }

    /**
     * The cursor names a conversation (it is compared to platformId and also parsed as a createdAt
     * date), while exclude is a message cursor passed to selectMessages; pageSize counts messages,
     * not conversations.
     */
    @Override
    public List<IssueConversation> fetchConversations(String cursor, String exclude,
                                                      long pageSize) {
        switch (mode) {
            case 0: {
                ObservableRecord target = (ObservableRecord) this.target;
                List<IssueConversation> availableIssueItems =
                        (List<IssueConversation>) store.findById(target.timestamp).value;
                if (availableIssueItems.isEmpty()) {
                    return new ArrayList<>();
                } else {
                    // The cursor loop below stops at the first issue created after the cursor, so
                    // it depends on this in-place sort ordering issues by createdAt.
                    IssueUtils.sortIssues(availableIssueItems);
                    // A blank cursor means a first page: no cursor filtering and no partially
                    // continued conversation.
                    boolean isOneTime = AppUtils.isBlank(cursor);
                    List<IssueConversation> chosenIssues = new ArrayList<>();
                    if (!isOneTime) {
                        // Keeps the prefix of issues created at or before the cursor time.
                        // Example: createdAt 100, 200, 300 with a cursor time of 200 keeps the
                        // first two.
                        if (!CollectionUtils.isEmpty(availableIssueItems) &&
                                !AppUtils.isBlank(cursor)) {
                            long cursorTime = ConversationMapper.toDate(cursor);
                            List<IssueConversation> filtered = new ArrayList<>();
                            int totalIssues = availableIssueItems.size();
                            for (int i = 0; i < totalIssues; i++) {
                                IssueConversation issue = availableIssueItems.get(i);
                                if (issue.createdAt > cursorTime) {
                                    break;
                                } else {
                                    filtered.add(issue);
                                }
                            }
                            availableIssueItems = filtered;
                        }
                        if (!CollectionUtils.isEmpty(availableIssueItems)) {
                            IssueConversation recentIssue =
                                    availableIssueItems.get(availableIssueItems.size() - 1);
                            // When the last remaining issue is the one the cursor names, its
                            // messages older than exclude start the page. pageSize shrinks by
                            // their count, and the issue is removed so the code below does not add
                            // it again.
                            if (recentIssue.platformId.equals(cursor)) {
                                List<Message> messageItems =
                                        (List<Message>) store.getMessages(recentIssue.readTimestamp).value;
                                List<Message> selectedMessages = selectMessages(exclude, pageSize,
                                        messageItems);
                                if (!CollectionUtils.isEmpty(selectedMessages)) {
                                    recentIssue.setItems(selectedMessages);
                                    chosenIssues.add(recentIssue);
                                    pageSize -= selectedMessages.size();
                                }
                                availableIssueItems.remove(recentIssue);
                            }
                        }
                    }
                    // Skipped entirely when the continued conversation already filled the page, so
                    // only that conversation is returned.
                    if (pageSize >= 1) {
                        if (isOneTime) {
                            int issueSequenceSize = availableIssueItems.size();
                            // On a first page the last issue is kept even if isSynced, while all
                            // earlier ones go through withoutHidden; with a single issue nothing
                            // is filtered.
                            if (issueSequenceSize > 1) {
                                IssueConversation recentIssue =
                                        availableIssueItems.get(issueSequenceSize - 1);
                                availableIssueItems = withoutHidden(availableIssueItems.subList(0,
                                        issueSequenceSize - 1));
                                availableIssueItems.add(recentIssue);
                            }
                        } else {
                            availableIssueItems = withoutHidden(availableIssueItems);
                        }
                        List<IssueConversation> permittedIssues = new ArrayList<>();
                        if (!availableIssueItems.isEmpty()) {
                            List<Long> searchIds = new ArrayList<>();
                            for (IssueConversation issue : availableIssueItems) {
                                // Rejected issues of type preissue are only candidates. One is
                                // dropped only when its user message count comes back as 0, and an
                                // id missing from the counts keeps the issue.
                                if (issue.resolutionStatus == ConversationStatus.REJECTED &&
                                        "preissue".equals(issue.type)) {
                                    searchIds.add(issue.readTimestamp);
                                }
                            }
                            if (searchIds.isEmpty()) {
                                permittedIssues.addAll(availableIssueItems);
                            } else {
                                Map<Long, Integer> messageCounts =
                                        IssueUtils.getUserMessageCounts(store, searchIds);
                                for (IssueConversation issue : availableIssueItems) {
                                    Integer count = messageCounts.get(issue.readTimestamp);
                                    if (count != null && count == 0) {
                                        continue;
                                    } else {
                                        permittedIssues.add(issue);
                                    }
                                }
                            }
                        }

                        List<IssueConversation> selectedIssues;
                        if (isOneTime) {
                            // The last issue with isAvailable true is remembered. withoutSettled
                            // then drops every such issue, and the remembered one is appended at
                            // the end, so a first page keeps at most one of them.
                            IssueConversation singleIssue = null;
                            if (!CollectionUtils.isEmpty(permittedIssues)) {
                                for (IssueConversation issue : permittedIssues) {
                                    if (issue.isAvailable()) {
                                        singleIssue = issue;
                                    }
                                }
                            }
                            selectedIssues = withoutSettled(permittedIssues);
                            if (singleIssue != null) {
                                selectedIssues.add(singleIssue);
                            }
                        } else {
                            selectedIssues = withoutSettled(permittedIssues);
                        }

                        List<Long> issueIds = new ArrayList<>();
                        for (IssueConversation issue : selectedIssues) {
                            issueIds.add(issue.readTimestamp);
                        }
                        Map<Long, Integer> messageCounts;
                        // Synchronizing on store serializes this count with any other block that
                        // locks the same store object.
                        synchronized (store) {
                            messageCounts = store.database.countByType(issueIds, null);
                        }
                        // iterate from last to first and add issues till pageSize number of messages
                        // OR till all issues exhausted. Do it by getting message counts for each
                        // issue efficiently
                        List<IssueConversation> filteredIssues = new ArrayList<>();
                        int itemCount = 0;
                        for (int i = selectedIssues.size() - 1; i >= 0; i--) {
                            IssueConversation issue = selectedIssues.get(i);
                            Long id = issue.readTimestamp;
                            int count = messageCounts.get(id);
                            filteredIssues.add(issue);
                            // Example: pageSize 10 and counts 4, 5, 3 from the last issue back
                            // give running totals of 4, 9 and 12, so three issues are taken and
                            // the loop stops at 12 >= 10.
                            itemCount += count;
                            if (itemCount >= pageSize) {
                                break;
                            }
                        }
                        // Reversing restores the sorted order, with the earliest of the chosen
                        // issues first.
                        Collections.reverse(filteredIssues);
                        List<Long> reqIssueIds = new ArrayList<>();
                        // Maps each conversation id to its issue so fetched messages can be
                        // attached by conversationId.
                        Map<Long, IssueConversation> issueIdMap = new HashMap<>();
                        for (IssueConversation issue : filteredIssues) {
                            reqIssueIds.add(issue.readTimestamp);
                            issueIdMap.put(issue.readTimestamp, issue);
                        }
                        // fetch messages for these issues. For each issue and its messages,
                        // add messages if no more messages to fill up to page size
                        // OR add a subset of messages to fill up to pageSize
                        MessageDatabase messageDb = store.database;
                        List<Message> messageItems;
                        // The whole read holds the MessageDatabase monitor and runs inside one
                        // transaction on the readable database.
                        synchronized (messageDb) {
                            messageItems = new ArrayList<>();
                            Cursor messageCursor = null;
                            SQLiteDatabase database = null;
                            try {
                                // query in batches to stay below the SQLite bind argument limit
                                List<List<Long>> batches =
                                        CollectionUtils.split(900, new ArrayList<>(reqIssueIds));
                                database = messageDb.openHelper.getReadableDatabase();
                                database.beginTransaction();
                                for (List<Long> batch : batches) {
                                    // Each batch gets one ? placeholder per id, and the ids are
                                    // bound as string arguments.
                                    String selection = "conversation_id IN ("
                                            + CollectionUtils.makePlaceholders(batch.size()) + ")";
                                    String[] selectionArgs = new String[batch.size()];
                                    for (int i = 0; i < batch.size(); i++) {
                                        selectionArgs[i] = String.valueOf(batch.get(i));
                                    }
                                    // Only the previous batch's cursor is closed here; the last
                                    // one is closed in the finally block.
                                    if (messageCursor != null) {
                                        messageCursor.close();
                                    }
                                    messageCursor = database.query("messages", null, selection,
                                            selectionArgs, null, null, null);
                                    if (messageCursor.moveToFirst()) {
                                        do {
                                            Message message = messageDb.readMessage(messageCursor);
                                            // Rows for which readMessage returns null are skipped.
                                            if (message != null) {
                                                messageItems.add(message);
                                            }
                                        } while (messageCursor.moveToNext());
                                    }
                                }
                                database.setTransactionSuccessful();
                            } catch (Exception e) {
                                ResultKt.logException("Helpshift_ConverDB", "Error in read messages", e);
                            } finally {
                                try {
                                    // endTransaction runs only if a transaction is open. If
                                    // setTransactionSuccessful was not reached, the transaction
                                    // ends as not successful.
                                    if (database != null && database.inTransaction()) {
                                        database.endTransaction();
                                    }
                                } catch (Exception e) {
                                    ResultKt.logException("Helpshift_ConverDB",
                                            "Error in read messages inside finally block, ", e);
                                } finally {
                                    if (messageCursor != null) {
                                        messageCursor.close();
                                    }
                                }
                            }
                        }
                        // Messages are appended to each issue's existing items list; rows whose
                        // conversation id is not among the requested issues are ignored.
                        for (Message message : messageItems) {
                            if (issueIdMap.containsKey(message.conversationId)) {
                                IssueConversation targetIssue =
                                        issueIdMap.get(message.conversationId);
                                targetIssue.items.add(message);
                            }
                        }
                        int requiredItems = 0;
                        // Walks from the last chosen issue back, keeping a running total in
                        // requiredItems. An issue that would overflow keeps only its last pageSize
                        // - requiredItems sorted messages. Example: with pageSize 10, a last issue
                        // with 6 messages gives requiredItems 6, and an earlier issue with 7 keeps
                        // its last 4.
                        for (int i = filteredIssues.size() - 1; i >= 0; i--) {
                            IssueConversation issue = filteredIssues.get(i);
                            if (issue.items.size() + requiredItems > pageSize) {
                                // select only needed(pageSize - size)
                                IssueUtils.sortMessages(issue.items);
                                List<Message> messages = new ArrayList<>(issue.items);
                                issue.items.clear();
                                List<Message> filtered = messages.subList(messages.size() -
                                        (int) (pageSize - requiredItems), messages.size());
                                issue.items.addAll(filtered);
                            } else {
                                requiredItems += issue.items.size();
                            }
                        }
                        // Inserted at index 0 so the continued cursor conversation, if any, stays
                        // last; every issue's messages are then sorted.
                        chosenIssues.addAll(0, filteredIssues);
                        for (IssueConversation issue : chosenIssues) {
                            IssueUtils.sortMessages(issue.items);
                        }
                    }
                    return chosenIssues;
                }
            }
            default: {
                // Mode 1 returns an empty list when the conversation is not stored. Otherwise it
                // returns a one-element immutable list whose issue holds one page of messages,
                // picked with exclude as the cursor.
                Long target = (Long) this.target;
                IssueConversation issue = store.getConversation(target);
                if (issue == null) {
                    return new ArrayList<>();
                } else {
                    List<Message> messageItems =
                            (List<Message>) store.getMessages(target).value;
                    List<Message> filtered = selectMessages(exclude, pageSize, messageItems);
                    issue.setItems(filtered);
                    IssueUtils.sortMessages(issue.items);
                    return Collections.singletonList(issue);
                }
            }
        }
    }

    /**
     * Returns a new list holding only the issues whose isSynced is false; the input is not
     * modified.
     */
    public List<IssueConversation> withoutHidden(List<IssueConversation> sourceItems) {
        List<IssueConversation> targetItems = new ArrayList<>();
        if (sourceItems.isEmpty()) {
            return targetItems;
        }
        int count = sourceItems.size();
        for (int i = 0; i < count; i++) {
            IssueConversation item = sourceItems.get(i);
            if (!item.isSynced) {
                targetItems.add(item);
            }
        }
        return targetItems;
    }

    /**
     * Returns a new list holding only the issues whose isAvailable is false; the input is not
     * modified.
     */
    public List<IssueConversation> withoutSettled(List<IssueConversation> sourceItems) {
        List<IssueConversation> targetItems = new ArrayList<>();
        if (sourceItems.isEmpty()) {
            return targetItems;
        }
        for (IssueConversation item : sourceItems) {
            if (!item.isAvailable()) {
                targetItems.add(item);
            }
        }
        return targetItems;
    }
}
