package app.chat3;

import android.view.View;

import app.chat2.ChatFragment;
import app.chat2.ConversationAdapter;
import app.chat2.ConversationListener;
import app.conversation.AppReviewRequest;

/**
 * The review button of an agent's review request was tapped: the chat fragment opens the app's
 * store page and answers the request. Nothing happens without the adapter's listener or its
 * fragment.
 */
public class ReviewRequestClickListener implements View.OnClickListener {
    public final ReviewRequestAdapter adapter;
    public final AppReviewRequest request;

    public ReviewRequestClickListener(ReviewRequestAdapter adapter, AppReviewRequest request) {
        this.adapter = adapter;
        this.request = request;
    }

    @Override
    public void onClick(View view) {
        MessageAdapter.Listener host = adapter.listener;
        if (host != null) {
            ConversationListener parent = ((ConversationAdapter) host).listener;
            if (parent != null) {
                ((ChatFragment) parent).handleReviewRequest(request);
            }
        }
    }
}
