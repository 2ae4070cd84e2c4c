package app.chat3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.conversation.Message;

/**
 * Makes and binds the chat list's rows for one kind of message. The conversation adapter sets
 * itself as listener before it asks for a row.
 */
public abstract class MessageAdapter {
    /** What the rows report taps to (the conversation adapter). */
    public interface Listener {
    }

    public final Context context;
    public Listener listener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Message message);

    /** Shows the view, or takes it out of the layout. */
    public void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
