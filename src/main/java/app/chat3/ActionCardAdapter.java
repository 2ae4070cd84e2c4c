/*
 * Renders admin action-card messages in a chat RecyclerView by inflating the card layout and
 * binding an ImageCardMessage into it. Binding derives three flags from the message's title and
 * image state: title present, image shown and progress shown. These flags drive the visibility of
 * the image, title, separator and progress bar. A fresh ActionCardClickListener is attached to the
 * action button, and that listener carries the card's action on a tap. The MessageAdapter base
 * supplies the context, visibility toggling, date binding, the accessibility description and
 * padding.
 */
package app.chat3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaz.braunthermometer.R;
import app.conversation.BubbleState;
import app.conversation.ImageCardMessage;
import app.conversation.Message;
import app.image.ImageLoader;
import app.support.AppUtils;

public class ActionCardAdapter extends MessageAdapter {

    public ActionCardAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.hs__msg_admin_action_card, parent, false);
        return new ActionCardViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Message message) {
        // The holder must come from createViewHolder and the message must be an ImageCardMessage,
        // otherwise the casts throw.
        ActionCardAdapter.ActionCardViewHolder viewHolder = (ActionCardAdapter.ActionCardViewHolder) holder;
        final ImageCardMessage imageCardMessage = (ImageCardMessage) message;

        boolean hasTitle = AppUtils.isNotBlank(imageCardMessage.imageData.title);
        // These are the starting values: image hidden and progress shown; each branch of the
        // switch below overrides one or both of them.
        boolean imageReady = false;
        boolean downloadInProgress = true;

        // The placeholder is set before the switch, so a recycled holder never keeps the previous
        // card's picture while this card's state is evaluated.
        viewHolder.imageView.setImageResource(2131231075);

        // imageState must not be null, since a switch on a null enum throws. Traced outcomes:
        // IMAGE_DOWNLOADED shows the image without progress; DOWNLOAD_NOT_STARTED does the same;
        // IMAGE_DOWNLOADING shows the image and the progress bar; any other state hides both.
        switch (imageCardMessage.imageState) {
            case IMAGE_DOWNLOADED:
                // The image is loaded from the message's label, and the same placeholder resource
                // is passed as a drawable.
                ImageLoader.getInstance().display(imageCardMessage.imageData.label, viewHolder.imageView,
                        this.context.getResources().getDrawable(2131231075), null);
                // falls through: a loaded image is shown like a not yet started one, without progress
            case DOWNLOAD_NOT_STARTED:
                downloadInProgress = false;
                imageReady = true;
                break;
            case IMAGE_DOWNLOADING:
                imageReady = true;
                break;
            default:
                downloadInProgress = false;
                break;
        }

        setVisible(viewHolder.imageContainer, imageReady);
        // The title and separator share one flag, so a blank or null title hides both together.
        setVisible(viewHolder.actionTitle, hasTitle);
        setVisible(viewHolder.separator, hasTitle);
        setVisible(viewHolder.progressBar, downloadInProgress);

        // A new listener is created on every bind so that the tap acts on this message, not on one
        // bound earlier to the same recycled holder.
        viewHolder.actionButton.setOnClickListener(new ActionCardClickListener(this, imageCardMessage));

        // The text is only written when a title exists; when none exists the view is hidden above,
        // so any stale text stays invisible.
        if (hasTitle) {
            viewHolder.actionTitle.setText(imageCardMessage.imageData.title);
            viewHolder.actionTitle.setContentDescription(imageCardMessage.imageData.title);
        }
        BubbleState bubble = imageCardMessage.bubbleState;
        bindDate(viewHolder.dateText, bubble, imageCardMessage.getDate());
        // imageData.owner must be non-null, since its label becomes both the button text and its
        // spoken description.
        viewHolder.actionButton.setText(imageCardMessage.imageData.owner.label);
        viewHolder.actionButton.setContentDescription(imageCardMessage.imageData.owner.label);

        viewHolder.container.setContentDescription(describe(imageCardMessage));
        // Layout params are only adjusted for messages that report needing padding.
        if (imageCardMessage.needsPadding()) {
            applyLayoutParams(viewHolder.cardView.getLayoutParams());
        }
    }

    /**
     * Looks up the card's child views once per inflated layout, so each bind avoids repeated
     * findViewById calls.
     */
    public final class ActionCardViewHolder extends RecyclerView.ViewHolder {

        public final TextView actionTitle;
        public final TextView dateText;
        public final TextView actionButton;
        public final ProgressBar progressBar;
        public final ImageView imageView;
        public final View imageContainer;
        public final View separator;
        public final View container;
        public final View cardView;

        public ActionCardViewHolder(View view) {
            super(view);
            actionTitle = (TextView) view.findViewById(R.id.action_card_title);
            dateText = (TextView) view.findViewById(R.id.admin_date_text);
            actionButton = (TextView) view.findViewById(R.id.action_card_action);
            progressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
            imageView = (ImageView) view.findViewById(R.id.action_card_imageview);
            imageContainer = view.findViewById(R.id.action_card_imageview_container);
            separator = view.findViewById(R.id.action_card_separator);
            container = view.findViewById(R.id.action_card_container);
            cardView = view.findViewById(R.id.action_card_cardview);
        }
    }
}
