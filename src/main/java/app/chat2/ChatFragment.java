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
