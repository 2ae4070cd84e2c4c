/*
 * Handles a tap on an action card's button in three steps. It finds the conversation the card
 * belongs to, records an ACTION_CARD_CLICKED analytics event, and then opens the action's target
 * through an ACTION_VIEW intent. Control runs from the adapter's listener to the
 * ConversationAdapter's listener, which is cast to ChatFragment. That fragment's
 * conversationController supplies the presenter's conversation list and the ProgressView used to
 * start the activity. A null listener at either step makes the tap do nothing.
 */
package app.chat3;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.analytics.AnalyticsEventType;
import app.chat.ConversationController;
import app.chat2.ChatFragment;
import app.chat2.ConversationAdapter;
import app.chat2.ConversationListener;
import app.chat2.ChatLayoutHolder;
import app.conversation.ImageCardMessage;
import app.conversation2.Action;
import app.conversation2.IssueConversation;
import app.conversation2.LinkType;
import app.error.AttachmentError;
import java.util.HashMap;
import java.util.Iterator;
import app.conversation.task.ConversationPresenter;
import app.conversation.task.ProgressView;
import ui.SnackbarUtils;

public class ActionCardClickListener implements View.OnClickListener {

    public final ActionCardAdapter adapter;
    public final ImageCardMessage item;

    public ActionCardClickListener(ActionCardAdapter adapter, ImageCardMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        MessageAdapter.Listener host = this.adapter.listener;
        ImageCardMessage imageCardMessage = this.item;
        // A missing adapter listener short-circuits to null, so the whole handler is skipped.
        ConversationListener parent = host == null ? null : ((ConversationAdapter) host).listener;
        if (parent != null) {
            ConversationController controller = ((ChatFragment) parent).conversationController;
            ConversationPresenter presenter = controller.presenter;
            long conversationId = imageCardMessage.conversationId;
            // A linear search that stops at the first conversation whose readTimestamp equals the
            // card's conversationId. It leaves issue null when nothing matches, and reading
            // issue.uid below then requires that a match exists.
            Iterator<IssueConversation> iterator = presenter.getConversations().iterator();
            IssueConversation issue;
            do {
                if (!iterator.hasNext()) {
                    issue = null;
                    break;
                }
                issue = iterator.next();
            } while (!issue.readTimestamp.equals(conversationId));
            Action action = imageCardMessage.imageData.owner;
            LinkType type = action.type;
            if (type == LinkType.CALL) {
                String phoneNumber = action.data.get("phone_number");
            } else if (type == LinkType.LINK) {
                String url = action.data.get("url");
            }
            // The event payload is the issue uid, the message id, the action id and the numeric
            // link type.
            HashMap<String, Object> map = new HashMap<>();
            map.put("issue_id", issue.uid);
            map.put("mid", imageCardMessage.id);
            map.put("a", action.actionId);
            map.put("type", action.type.getValue());
            imageCardMessage.environment.analyticsManager.addEventInternal(AnalyticsEventType.ACTION_CARD_CLICKED, map);
            ProgressView renderer = controller.progressView;
            Action clickedAction = imageCardMessage.imageData.owner;
            LinkType clickedType = clickedAction.type;
            // Builds the target from the action type. For CALL with phone_number "555" the result
            // is "tel:555"; for LINK it is the stored url; for any other type it is the empty
            // string.
            String target = clickedType == LinkType.CALL
                    ? new StringBuilder("tel:").append(clickedAction.data.get("phone_number")).toString()
                    : clickedType == LinkType.LINK ? clickedAction.data.get("url") : "";
            ChatLayoutHolder fragmentRenderer = (ChatLayoutHolder) renderer;
            Uri uri = Uri.parse(target);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra("origin", "helpshift");
            // startActivity throws when no app can handle the URI. Every exception caught here is
            // turned into the no-apps-for-attachment snackbar on the fragment's root view.
            try {
                fragmentRenderer.context.startActivity(intent);
            } catch (Exception e) {
                SnackbarUtils.showErrorType(AttachmentError.NO_APPS_FOR_OPENING_ATTACHMENT, fragmentRenderer.rootView);
            }
        }
    }
}
