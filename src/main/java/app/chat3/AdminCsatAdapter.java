/*
 * Renders a satisfaction-survey message: the bot prompt, a rating view whose end labels come from
 * the form's options, a send-feedback button and an optional new-conversation button. Binding is
 * guarded by the holder's boundMessageId. The reset and setup run only when a holder is bound to a
 * message with a different id, so rebinding the same message leaves the rating and feedback the
 * user has entered in place. Each setup attaches a CsatBotListener and a
 * CsatNewConversationClickListener built for that message, and records the message id in
 * lastMessageId.
 */
package app.chat3;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.support.widget.AdminCSATBotView;
import com.helpshift.views.HSButton;
import com.helpshift.views.HSTextView;
import com.kaz.braunthermometer.R;

import java.util.List;

import app.conversation.CsatMessage;
import app.conversation.Message;
import app.lookup.CsatForm;
import app.util.ThemeHelper;

public class AdminCsatAdapter extends MessageAdapter {
    /**
     * Kept alongside the base context; the holder uses it for drawable, dimension and theme
     * lookups.
     */
    public final Context viewContext;

    /**
     * Id of the survey message that was most recently set up. It changes only when a holder
     * switches to a different message, not on every bind.
     */
    public String lastMessageId = "";

    public AdminCsatAdapter(final Context context) {
        super(context);
        this.viewContext = context;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__admin_csat_message, parent, false);
        return new AdminCsatViewHolder(view);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final Message msg) {
        final AdminCsatViewHolder vh = (AdminCsatViewHolder) holder;
        final CsatMessage csatMessage = (CsatMessage) msg;

        // Skipping setup when the id has not changed keeps the user's in-progress rating and any
        // open feedback form across rebinds of the same message.
        if (!vh.boundMessageId.equals(csatMessage.id)) {
            vh.boundMessageId = csatMessage.id;
            lastMessageId = csatMessage.id;
            final AdminCSATBotView csatView = vh.csatView;
            // Resets the rating view to its starting look: feedback form hidden, rating zero, both
            // end labels shown and the selected-rating label hidden. A recycled holder may still
            // carry the previous survey's state.
            csatView.feedbackLayout.setVisibility(View.GONE);
            csatView.ratingBar.setRating(0.0f);
            vh.likeMessage.setVisibility(View.VISIBLE);
            vh.dislikeMessage.setVisibility(View.VISIBLE);
            vh.selectedRatingMessage.setVisibility(View.GONE);

            vh.botMessage.setText(csatMessage.body);

            CsatForm csatData = csatMessage.csatForm;

            List<CsatForm.Option> csatOptions = csatData.options;
            int numOptions = csatOptions.size();
            // The first option labels the low end and the last option labels the high end. With
            // five options, options[0] becomes the dislike text and options[4] the like text. With
            // one option both labels get the same text, and with none they keep whatever text they
            // had.
            if (numOptions > 0) {
                String dislikeText = csatOptions.get(0).text;
                String likeText = csatOptions.get(numOptions - 1).text;

                vh.dislikeMessage.setText(dislikeText);
                vh.likeMessage.setText(likeText);
            }

            vh.sendFeedbackButton.setText(csatData.sendFeedbackLabel);
            vh.newConversationButton.setText(csatData.newConversationLabel);

            // The listener holds this adapter, the holder, the form and the message, so rating
            // events can act on this holder for this survey.
            CsatBotListener botListener = new CsatBotListener(this, vh, csatData, csatMessage);
            vh.csatView.setAdminCSATBotListener(botListener);

            vh.newConversationButton.setOnClickListener(new CsatNewConversationClickListener(this, csatMessage));

            // Visibility is set in both branches, so a recycled holder shows the separator and the
            // button only when the current form allows it.
            if (!csatMessage.csatForm.showNewConversation) {
                vh.bottomSeparator.setVisibility(View.GONE);
                vh.newConversationButton.setVisibility(View.GONE);
            } else {
                vh.bottomSeparator.setVisibility(View.VISIBLE);
                vh.newConversationButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final class AdminCsatViewHolder extends RecyclerView.ViewHolder {
        public final AdminCSATBotView csatView;
        public final HSButton newConversationButton;
        public final HSButton sendFeedbackButton;
        public final HSTextView botMessage;
        public final HSTextView dislikeMessage;
        public final HSTextView likeMessage;
        public final HSTextView selectedRatingMessage;
        public final LinearLayout bottomSeparator;
        /**
         * Id of the message this holder was last set up for. It is compared on each bind to decide
         * whether setup must run again.
         */
        private String boundMessageId = "";


        public AdminCsatViewHolder(final View view) {
            super(view);
            csatView = (AdminCSATBotView) view.findViewById(R.id.admin_csat_view_layout);
            newConversationButton = (HSButton) view.findViewById(R.id.hs__csat_new_conversation_btn);
            sendFeedbackButton = (HSButton) view.findViewById(R.id.csat_sendfeedback_btn);
            botMessage = (HSTextView) view.findViewById(R.id.csat_bot_message);
            dislikeMessage = (HSTextView) view.findViewById(R.id.csat_bot_dislike_msg);
            likeMessage = (HSTextView) view.findViewById(R.id.csat_bot_like_msg);
            selectedRatingMessage = (HSTextView) view.findViewById(R.id.csat_selected_rating_msg);
            bottomSeparator = (LinearLayout) view.findViewById(R.id.csat_bottom_separator);

            // Builds the send button's background from the bordered drawable: a 1dp accent stroke,
            // a footer-prompt fill, and an inset of 4dp on the sides and 6dp at top and bottom. If
            // the drawable cannot be resolved, the button keeps its layout background.
            GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(viewContext, R.drawable.hs__button_with_border);
            if (gradientDrawable != null) {
                // The int cast truncates each pixel size; for example, if dpToPx returns 2.75, the
                // stroke becomes 2 pixels.
                int strokeSize = (int) app.util.AppUtils.dpToPx(viewContext, 1);
                gradientDrawable.setStroke(strokeSize, ui.ThemeUtils.getThemeColor(viewContext, R.attr.colorAccent));
                gradientDrawable.setColor(ui.ThemeUtils.getThemeColor(viewContext, R.attr.hs__footerPromptBackground));
                int inset = (int) app.util.AppUtils.dpToPx(viewContext, 4);
                int paddingVertical = (int) app.util.AppUtils.dpToPx(viewContext, 6);
                sendFeedbackButton.setBackground(new InsetDrawable(gradientDrawable, inset, paddingVertical, inset, paddingVertical));
            }
        }
    }
}
