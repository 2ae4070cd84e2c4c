/*
 * Renders an admin app-review request in the chat list. It inflates the review layout, then binds
 * fixed request text, a review button, a themed bubble background, an optional date and the
 * sender's avatar. The message's accepted flag decides whether the button shows, and its
 * actionable flag decides whether taps reach ReviewRequestClickListener. Its bubble state picks
 * the background shape and whether the date is visible.
 */
package app.chat3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.kaz.braunthermometer.R;
import app.util.ThemeHelper;
import app.conversation.AppReviewRequest;
import app.conversation.BubbleState;
import app.conversation.Message;

public class ReviewRequestAdapter extends MessageAdapter {

    public ReviewRequestAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_review_request, parent, false);
        return new ReviewRequestAdapter.ReviewRequestViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Message message) {
        // Both casts assume the holder came from createViewHolder and the message is an
        // AppReviewRequest.
        ReviewRequestAdapter.ReviewRequestViewHolder viewHolder = (ReviewRequestAdapter.ReviewRequestViewHolder) holder;
        final AppReviewRequest appReviewRequest = (AppReviewRequest) message;
        // The text comes from a fixed string resource, not from the message body.
        viewHolder.requestText.setText(R.string.hs__review_request_message);
        // Visibility is set in both branches so a recycled holder never keeps the button state of
        // a previously bound message.
        if (appReviewRequest.accepted) {
            viewHolder.reviewButton.setVisibility(View.GONE);
        } else {
            viewHolder.reviewButton.setVisibility(View.VISIBLE);
        }
        final BubbleState bubble = appReviewRequest.bubbleState;
        // Rounded bubbles use the rounded drawable; all others use the second resource.
        int drawable = bubble.rounded ? R.drawable.hs__chat_bubble_rounded : 2131231053;
        // The chosen drawable is applied together with the admin bubble background colour
        // attribute, so both bubble shapes get the same theme colour.
        ThemeHelper.setBackgroundAttr(
                context,
                viewHolder.container,
                drawable,
                R.attr.hs__chatBubbleAdminBackgroundColor
        );
        // The date text is only refreshed when it will be shown; setVisible below hides it
        // otherwise.
        if (bubble.visible) {
            viewHolder.dateText.setText(appReviewRequest.getDate());
        }
        setVisible(viewHolder.dateText, bubble.visible);
        // Non-actionable requests get a null listener, so a recycled button stops calling back for
        // an earlier message.
        if (appReviewRequest.actionable) {
            viewHolder.reviewButton.setOnClickListener(new ReviewRequestClickListener(this, appReviewRequest));
        } else {
            viewHolder.reviewButton.setOnClickListener(null);
        }
        viewHolder.messageLayout.setContentDescription(describe(appReviewRequest));
        loadAvatar(appReviewRequest, viewHolder.avatarImage);
    }

    /**
     * Looks up the review row's child views once per inflated layout for reuse across binds.
     */
    public final class ReviewRequestViewHolder extends RecyclerView.ViewHolder {

        public final View messageLayout;
        public final TextView requestText;
        public final Button reviewButton;
        public final TextView dateText;
        public final View container;
        public final ShapeableImageView avatarImage;

        public ReviewRequestViewHolder(View view) {
            super(view);
            messageLayout = view.findViewById(R.id.admin_review_message_layout);
            requestText = (TextView) view.findViewById(R.id.review_request_message);
            reviewButton = (Button) view.findViewById(R.id.review_request_button);
            dateText = (TextView) view.findViewById(R.id.review_request_date);
            container = view.findViewById(R.id.review_request_message_container);
            avatarImage = (ShapeableImageView) view.findViewById(R.id.avatar_image_view);
        }
    }
}
