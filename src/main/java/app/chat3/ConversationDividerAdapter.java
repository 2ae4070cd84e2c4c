/*
 * Renders a divider row between conversations. The closed label is shown only for unread dividers,
 * and only read dividers get a spoken description. Each bind sets both the label visibility and
 * the description, so a recycled holder carries neither over.
 */
package app.chat3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaz.braunthermometer.R;

import app.conversation.DividerMessage;
import app.conversation.Message;

public class ConversationDividerAdapter extends MessageAdapter {
    public ConversationDividerAdapter(final Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_system_divider_layout, parent, false);
        return new ConversationDividerViewHolder(view);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final Message message) {
        final ConversationDividerViewHolder vh = (ConversationDividerViewHolder) holder;
        final DividerMessage dividerMessage = (DividerMessage) message;

        // Unread dividers keep an empty description; read ones get the divider voice-over string.
        String contentDescription = "";
        if (dividerMessage.isUnread) {
            vh.closedView.setVisibility(View.VISIBLE);
        } else {
            vh.closedView.setVisibility(View.GONE);
            contentDescription = context.getString(R.string.hs__conversations_divider_voice_over);
        }

        vh.divider.setContentDescription(contentDescription);
    }

    /**
     * Looks up the divider and the closed label once, when the holder is created.
     */
    public class ConversationDividerViewHolder extends RecyclerView.ViewHolder {
        public View divider;
        public TextView closedView;


        public ConversationDividerViewHolder(final View view) {
            super(view);
            divider = view.findViewById(R.id.conversations_divider);
            closedView = (TextView) view.findViewById(R.id.conversation_closed_view);
        }
    }
}
