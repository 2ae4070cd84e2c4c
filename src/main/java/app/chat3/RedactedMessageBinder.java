/*
 * Shows a system row saying that messages were redacted. The wording is chosen by how many
 * redacted messages the grouped message stands for.
 */
package app.chat3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaz.braunthermometer.R;

import app.conversation.GroupedMessage;
import app.conversation.Message;

public class RedactedMessageBinder extends MessageAdapter {

    public RedactedMessageBinder(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Message message) {
        RedactedViewHolder systemMessageViewHolder = (RedactedViewHolder) holder;
        // The message must be a GroupedMessage. A groupSize of 3 uses the plural string formatted
        // with 3; a size of 1, or anything not above 1, uses the singular string.
        int count = ((GroupedMessage) message).groupSize;
        String redactedText = count > 1
                                ? context.getString(R.string.hs__conversation_redacted_status_multiple, count)
                                : context.getString(R.string.hs__conversation_redacted_status);
        systemMessageViewHolder.redactedText.setText(redactedText);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_system_conversation_redacted_layout, parent, false);
        return new RedactedViewHolder(view);
    }

    public class RedactedViewHolder extends RecyclerView.ViewHolder {
        public TextView redactedText;

        public RedactedViewHolder(View view) {
            super(view);
            redactedText = (TextView) view.findViewById(R.id.conversation_redacted_view);
        }
    }
}
