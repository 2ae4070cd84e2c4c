/*
 * Orders IssueConversation objects by createdAt, ascending. It compares explicitly and returns -1,
 * 0 or 1, so large long values cannot overflow as a subtraction might.
 */
package issues;

import app.conversation2.IssueConversation;

import java.util.Comparator;

public final class CreatedAtComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj2) {
        IssueConversation issueConversation = (IssueConversation) obj;
        IssueConversation issueConversation2 = (IssueConversation) obj2;
        long j = issueConversation.createdAt;
        long j2 = issueConversation2.createdAt;
        if (j > j2) {
            return 1;
        }
        if (j < j2) {
            return -1;
        }
        return 0;
    }
}
