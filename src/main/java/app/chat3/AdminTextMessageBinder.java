/*
 * Renders admin text messages. createViewHolder inflates the row and registers the holder as the
 * context-menu provider for the message text. bindViewHolder hides the whole row for a blank body.
 * Otherwise it fills in the formatted body, picks the rounded or square bubble background tinted
 * by a theme colour, and shows or hides the date line by bubble state. It also sets the
 * accessibility summary, attaches a per-message AdminTextLinkCallback for links and loads the
 * avatar.
 */
package app.chat3;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.kaz.braunthermometer.R;

import app.conversation.BubbleState;
import app.conversation.Message;
import app.util.ThemeHelper;
import app.chat2.ConversationAdapter;
import app.support.AppUtils;

public class AdminTextMessageBinder extends MessageAdapter {

    public AdminTextMessageBinder(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Message message) {
        AdminTextViewHolder holderView = (AdminTextViewHolder) holder;

        // A blank body hides the layout and skips every later step, so a recycled holder keeps its
        // old text and avatar but stays invisible.
        if (AppUtils.isBlank(message.body)) {
            holderView.messageLayout.setVisibility(View.GONE);
        } else {
            holderView.messageLayout.setVisibility(View.VISIBLE);
            holderView.messageText.setText(formatText(message.body));

            BubbleState adminMessageState = message.bubbleState;
            // bubbleState.rounded picks the drawable shape, and the fill colour always comes from
            // the admin-bubble theme attribute.
            int containerResId = adminMessageState.rounded
                    ? R.drawable.hs__chat_bubble_rounded
                    : R.drawable.hs__chat_bubble_square;
            ThemeHelper.setBackgroundAttr(context, holderView.messageContainer, containerResId, R.attr.hs__chatBubbleAdminBackgroundColor);

            TextView dateText = holderView.dateText;

            // The date text is set even when the bubble state hides it; only its visibility
            // follows bubbleState.visible.
            dateText.setText(message.getText());
            setVisible(dateText, adminMessageState.visible);
            holderView.messageLayout.setContentDescription(describe(message));

            // A new callback is built per bind, so link taps always report the message currently
            // shown in this row.
            setTextLinkCallback(holderView.messageText, new AdminTextLinkCallback(this, message));

            loadAvatar(message, holderView.avatarView);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {

        View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_txt_admin, parent, false);
        AdminTextViewHolder adminTextViewHolder = new AdminTextViewHolder(view);
        // Registered once per holder; the menu reads text from the clicked view at open time, so
        // it follows later rebinds.
        adminTextViewHolder.messageText.setOnCreateContextMenuListener(adminTextViewHolder);
        return adminTextViewHolder;
    }

    public final class AdminTextViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        public final View messageLayout;
        public final TextView messageText;
        public final TextView dateText;
        public final View messageContainer;
        public final ShapeableImageView avatarView;

        public AdminTextViewHolder(View view) {
            super(view);
            messageLayout = view.findViewById(R.id.admin_text_message_layout);
            messageText = (TextView) view.findViewById(R.id.admin_message_text);
            dateText = (TextView) view.findViewById(R.id.admin_date_text);
            messageContainer = view.findViewById(R.id.admin_message_container);
            avatarView = (ShapeableImageView) view.findViewById(R.id.avatar_image_view);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View viewClicked, ContextMenu.ContextMenuInfo menuInfo) {
            // With no listener attached, long-press produces no copy entries.
            if (listener != null) {
                TextView adminMsgText = ((TextView) viewClicked);
                String adminTextMsg = adminMsgText.getText().toString();
                ((ConversationAdapter) listener).populateCopyMenu(menu, adminTextMsg);
            }
        }
    }
}
