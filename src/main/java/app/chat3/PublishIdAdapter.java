/*
 * Renders the conversation's issue-id header row and lets the user copy the id from a long-press
 * context menu. Binding sets the row's top margin by whether the message is published, and fills
 * the label and its spoken description from the message body. The context-menu handler, registered
 * once when the holder is created, splits the label text at "#" and offers the text after the
 * first "#" for copying.
 */
package app.chat3;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaz.braunthermometer.R;

import app.chat2.ConversationAdapter;
import app.conversation.Message;
import app.conversation.PublishIdMessage;
import app.util.ThemeHelper;

public class PublishIdAdapter extends MessageAdapter {
    public PublishIdAdapter(final Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_publish_id_layout, parent, false);
        PublishIdViewHolder vh = new PublishIdViewHolder(view);
        // The holder is registered as its own context-menu listener once. It reads the label text
        // when the menu opens, so the text always matches the current bind.
        vh.publishIdLabel.setOnCreateContextMenuListener(vh);
        return vh;
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final Message msg) {
        final PublishIdViewHolder vh = (PublishIdViewHolder) holder;
        final PublishIdMessage publishIdMsg = (PublishIdMessage) msg;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) vh.itemView.getLayoutParams();

        // Published headers get an 18dp top margin and unpublished ones get none. The margin is
        // set in both branches, so a recycled row never keeps an old value.
        if (publishIdMsg.published) {
            layoutParams.topMargin = (int) app.util.AppUtils.dpToPx(context, 18);
        } else {
            layoutParams.topMargin = 0;
        }

        vh.itemView.setLayoutParams(layoutParams);

        vh.publishIdLabel.setText(context.getString(R.string.hs__conversation_issue_id_header, publishIdMsg.body));
        String contentDescription = context.getString(R.string.hs__conversation_publish_id_voice_over, publishIdMsg.body);
        vh.publishIdLabel.setContentDescription(contentDescription);
    }

    public class PublishIdViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public final TextView publishIdLabel;

        public PublishIdViewHolder(final View view) {
            super(view);
            publishIdLabel = (TextView) view.findViewById(R.id.issue_publish_id_label);
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            if (listener != null) {
                // A label text such as "X #42" splits into ["X ", "42"], and "42" is offered. Text
                // without "#" gives one part and no copy item. With several "#", only the text
                // between the first and second is offered.
                String[] viewText = ((TextView) view).getText().toString().split("#");
                if (viewText.length > 1) {
                    ((ConversationAdapter) listener).populateCopyMenu(contextMenu, viewText[1]);
                }
            }
        }
    }
}
