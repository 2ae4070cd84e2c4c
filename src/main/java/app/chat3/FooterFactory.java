package app.chat3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.support.widget.CSATView;
import com.kaz.braunthermometer.R;

/**
 * Makes the row below an ended conversation: its message, the reason it ended, the start-new
 * button and the CSAT rating.
 */
public class FooterFactory {
    /** What the row reports to (the conversation adapter). */
    public interface Callbacks {
    }

    public final Context context;
    public Callbacks callbacks;

    public FooterFactory(Context context) {
        this.context = context;
    }

    public class FooterHolder extends RecyclerView.ViewHolder implements CSATView.a_2, View.OnClickListener {
        public final View footerLayout;
        public final TextView footerMessage;
        public final TextView footerReasonText;
        public final View startNewConversationLayout;
        public final View startNewConversationButton;
        public final CSATView csatView;

        public FooterHolder(View view) {
            super(view);
            footerLayout = view.findViewById(R.id.hs__footer_layout);
            footerMessage = view.findViewById(R.id.hs__footer_message);
            footerReasonText = view.findViewById(R.id.hs__footer_reason);
            startNewConversationLayout = view.findViewById(R.id.hs__start_new_conversation_layout);
            startNewConversationButton = view.findViewById(R.id.hs__start_new_conversation_button);
            csatView = view.findViewById(R.id.hs__csat_view);
        }

        /** The start-new button was tapped: the chat starts a new conversation. */
        @Override
        public void onClick(View view) {
            if (callbacks instanceof app.chat2.ConversationAdapter) {
                ChatCallbacks listener = ((app.chat2.ConversationAdapter) callbacks).listener;
                if (listener instanceof app.chat2.ChatFragment
                        && ((app.chat2.ChatFragment) listener).conversationController != null) {
                    ((app.chat2.ChatFragment) listener).conversationController.startNewConversation();
                }
            }
        }

        /** The factory whose callbacks a CSAT rating is reported through. */
        public FooterFactory getCsat() {
            return FooterFactory.this;
        }
    }
}
