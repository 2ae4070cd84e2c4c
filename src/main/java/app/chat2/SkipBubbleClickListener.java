package app.chat2;

import android.view.View;

/**
 * A tap on the bubble that skips the bot's optional question: the bubble goes, and the chat hears
 * that the question was skipped (no option picked).
 */
public class SkipBubbleClickListener implements View.OnClickListener {
    public final ChatLayoutHolder holder;

    public SkipBubbleClickListener(ChatLayoutHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.hideSkipBubble();
        if (holder.callbacks instanceof ConversationHandler) {
            ((ConversationHandler) holder.callbacks).onOptionSelected(null, true);
        }
    }
}
