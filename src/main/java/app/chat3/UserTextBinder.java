/*
 * Renders text messages sent by the user. createViewHolder inflates the row, applies the text
 * layout to the bubble container once, and registers the holder for context menus on the message
 * text. bindViewHolder sets the formatted body, then maps sendState to a date or status line, date
 * colour, bubble alpha, text enablement, retry-button visibility and an accessibility description.
 * It applies the bubble state for shape and date visibility. The holder also handles retry taps,
 * sending them to the adapter by position.
 */
package app.chat3;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaz.braunthermometer.R;

import app.conversation.BubbleState;
import app.conversation.Message;
import app.conversation.SendState;
import app.conversation.UserTextMessage;
import app.util.ThemeHelper;
import app.chat2.ConversationAdapter;

public class UserTextBinder extends MessageAdapter {

    public UserTextBinder(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Message message) {
        UserTextViewHolder viewHolder = (UserTextViewHolder) holder;
        UserTextMessage textMessage = (UserTextMessage) message;
        SendState sendState = textMessage.sendState;
        // The body is set for every state before the switch, so even failed or unknown messages
        // show their text.
        viewHolder.messageText.setText(formatText(textMessage.body));

        float alpha = 1.0f;
        boolean enable = true;
        // Link handling is reset only for messages that are not pending
        boolean clearTextLinks = true;
        // Only UNSENT_RETRYABLE turns this on, and then the holder becomes the retry button's
        // listener.
        boolean showRetryButton = false;
        // Stays empty in the default branch, so unknown states show a blank date line.
        String dateText = "";
        int dateTextColor = ui.ThemeUtils.getThemeColor(context, android.R.attr.textColorSecondary);
        String containerContentDescription = "";

        switch (sendState) {
            case SENDING:
                dateText = context.getString(R.string.hs__sending_msg);
                alpha = 0.5f;
                // SENDING is the only state that disables the text view; every other state
                // re-enables it.
                enable = false;
                clearTextLinks = false;
                containerContentDescription = context.getString(R.string.hs__user_sending_message_voice_over);
                break;
            case SENT:
                dateText = textMessage.getText();
                containerContentDescription = context.getString(R.string.hs__user_sent_message_voice_over, textMessage.getSenderName());
                break;
            // Retryable failures keep their link callback and show the retry button. The row is
            // dimmed to 0.5 and the date line becomes an error-coloured failure notice.
            case UNSENT_RETRYABLE:
                dateText = context.getString(R.string.hs__sending_fail_msg);
                dateTextColor = ui.ThemeUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                showRetryButton = true;
                alpha = 0.5f;
                clearTextLinks = false;
                containerContentDescription = context.getString(R.string.hs__user_failed_message_voice_over);
                break;
            // Same notice and colour as the retryable case, but with no retry button, and the link
            // callback is cleared.
            case UNSENT_NOT_RETRYABLE:
                dateText = context.getString(R.string.hs__sending_fail_msg);
                containerContentDescription = context.getString(R.string.hs__user_failed_message_voice_over);
                dateTextColor = ui.ThemeUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                alpha = 0.5f;
                break;
            // Unknown states are dimmed to 0.5, with an empty date line and an empty description.
            default:
                alpha = 0.5f;
                break;
        }
        viewHolder.textMessageLayout.setContentDescription(containerContentDescription);
        viewHolder.dateText.setTextColor(dateTextColor);
        viewHolder.messageContainer.setAlpha(alpha);
        // Clearing happens for SENT, UNSENT_NOT_RETRYABLE and unknown states. SENDING and
        // UNSENT_RETRYABLE keep whatever callback the view already holds.
        if(clearTextLinks) {
            setTextLinkCallback(viewHolder.messageText, null);
        }
        viewHolder.messageText.setEnabled(enable);
        setVisible(viewHolder.retryButton, showRetryButton);
        BubbleState messageState = textMessage.bubbleState;
        // The bubble state decides the container's look; its visible flag also governs the date
        // line below.
        applyBubbleState(viewHolder.messageContainer, messageState);
        TextView userDateText = viewHolder.dateText;
        userDateText.setText(dateText);
        setVisible(userDateText, messageState.visible);
        if (showRetryButton) {
            viewHolder.retryButton.setOnClickListener(viewHolder);
        } else {
            viewHolder.retryButton.setOnClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_txt_user, parent, false);
        UserTextViewHolder viewHolder = new UserTextViewHolder(view);
        // The layout params are adjusted once, when the holder is created, and are not reapplied
        // on rebind.
        applyTextLayout(viewHolder.messageContainer.getLayoutParams());
        viewHolder.messageText.setOnCreateContextMenuListener(viewHolder);
        return viewHolder;
    }

    public final class UserTextViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {

        public final TextView messageText;
        public final TextView dateText;
        public final FrameLayout messageContainer;
        public final ImageView retryButton;
        public final View textMessageLayout;

        public UserTextViewHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.user_message_text);
            dateText = (TextView) view.findViewById(R.id.user_date_text);
            messageContainer = (FrameLayout) view.findViewById(R.id.user_message_container);
            retryButton = (ImageView) view.findViewById(R.id.user_message_retry_button);
            textMessageLayout = view.findViewById(R.id.user_text_message_layout);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, final View viewClicked, ContextMenu.ContextMenuInfo menuInfo) {
            // With no listener attached, long-press adds no copy entry. Otherwise the menu copies
            // the text currently shown in the view.
            if (listener != null) {
                TextView userMsgTextView = ((TextView) viewClicked);
                String userMsgText = userMsgTextView.getText().toString();
                ((ConversationAdapter) listener).populateCopyMenu(menu, userMsgText);
            }
        }

        @Override
        public void onClick(View v) {
            // The listener is read once into a local; the position is taken at click time and may
            // be RecyclerView.NO_POSITION for a row being removed.
            Listener scopedListener = listener;
            if (scopedListener != null) {
                int position = getAdapterPosition();
                ((ConversationAdapter) scopedListener).retryMessage(position);
            }
        }
    }
}
