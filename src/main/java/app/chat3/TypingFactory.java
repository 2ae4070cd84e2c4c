/*
 * Keeps the context for the row that shows the agent typing, and a holder that finds that row's
 * container view.
 */
package app.chat3;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kaz.braunthermometer.R;

/** Makes the row that shows the agent typing, below the messages. */
public class TypingFactory {
    public final Context context;

    public TypingFactory(Context context) {
        this.context = context;
    }

    /**
     * This is an inner class, not a static one, so each holder is made through a TypingFactory
     * instance, as factory.new TypingHolder(view).
     */
    public class TypingHolder extends RecyclerView.ViewHolder {
        public final View typingContainer;

        public TypingHolder(View view) {
            super(view);
            typingContainer = view.findViewById(R.id.agent_typing_container);
        }
    }
}
