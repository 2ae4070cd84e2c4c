/*
 * Shows the satisfaction rating dialog for a conversation and reports how it ends. The host
 * assigns csatView and initialRating before showing it. onShow applies the initial rating and logs
 * a start event, and onRatingChanged refreshes the message as the user rates. A submit click
 * stores the rating and feedback on the active conversation and queues them for sending. onDismiss
 * then uses the submitted flag either to hide the inline CSAT view or to reset its rating and log
 * a cancel. Each path reaches the conversation controller through the same cast chain from
 * csatView.r and stops quietly if any link is null.
 */
package dialogs;

import app.runtime.ResultKt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.helpshift.support.widget.CSATView;
import com.kaz.braunthermometer.R;

import app.analytics.AnalyticsEventType;
import app.chat.ConversationController;
import app.conversation.ConversationFooterState;
import app.chat2.ChatFragment;
import app.chat2.ChatLayoutHolder;
import app.chat2.ConversationAdapter;
import app.chat2.ConversationListener;
import app.chat3.FooterFactory;
import app.conversation.task.ConversationManager;
import app.conversation.task.ProgressView;
import app.conversation.task.SendCsatTask;
import app.conversation2.IssueConversation;
import sync.SyncStatus;
import app.util.ThemeHelper;
import ui.SnackbarUtils;

public class CsatDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    public Context context;
    public CSATView csatView;

    public RatingBar ratingBar;
    public TextView statusText;
    public EditText feedbackInput;
    /**
     * Stays false for any dismissal other than the submit button.
     */
    public boolean submitted = false;

    public float initialRating;

    public CsatDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Thresholds are strict, so whole stars map one to one: 5 gives the like message, 4 liked, 3
     * ok, 2 disliked, and 1 or less dislike. A fractional 3.5 counts as liked.
     */
    public final void updateRating(float value) {
        ratingBar.setRating(value);
        if (value > 4) {
            this.statusText.setText(R.string.hs__csat_like_message);
        } else if (value > 3) {
            this.statusText.setText(R.string.hs__csat_liked_rating_message);
        } else if (value > 2) {
            this.statusText.setText(R.string.hs__csat_ok_rating_message);
        } else if (value > 1) {
            this.statusText.setText(R.string.hs__csat_disliked_rating_message);
        } else {
            this.statusText.setText(R.string.hs__csat_dislike_message);
        }
        // The plural count truncates, so 3.5 stars are announced as 3 in the content description.
        String rating = this.context.getResources()
                .getQuantityString(R.plurals.hs__csat_rating_value, (int)value, (int)value);
        ratingBar.setContentDescription(rating);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            CSATView csatView = this.csatView;
            float rating = this.ratingBar.getRating();
            String feedback = this.feedbackInput.getText().toString();
            // If this listener or any later link is missing, nothing is stored or sent, yet the
            // dialog still marks itself submitted and closes.
            CSATView.a_2 csatListener = csatView.r;
            if (csatListener != null) {
                // Math.round rounds halves up, so 4.5 stars become 5.
                int round = Math.round(rating);
                FooterFactory holder = ((FooterFactory.FooterHolder) csatListener).getCsat();
                FooterFactory.Callbacks callback = holder.callbacks;
                if (callback != null) {
                    ConversationListener host = ((ConversationAdapter) callback).listener;
                    if (host != null) {
                        ConversationController controller = ((ChatFragment) host).conversationController;
                        ProgressView renderer = controller.progressView;
                        if (renderer != null) {
                            ChatLayoutHolder chatRenderer = (ChatLayoutHolder) renderer;
                            SnackbarUtils.showMessage(chatRenderer.rootView,
                                    chatRenderer.context.getResources().getString(R.string.hs__csat_submit_toast), 0);
                        }
                        IssueConversation conversation = controller.conversationProvider.getActiveConversation();
                        // When the active conversation is no longer available, the footer switches
                        // to offering a new conversation, and the rating is still saved below.
                        if (!conversation.isAvailable()) {
                            controller.showFooter(ConversationFooterState.START_NEW_CONVERSATION);
                        }
                        ResultKt.logDebug("Helpshift_ConvsatnlVM", "Sending CSAT rating : " + round + ", feedback: " + feedback,
                                null, null);
                        ConversationManager manager = controller.conversationManager;
                        // The rating is kept within 0..5
                        if (round > 5) {
                            round = 5;
                        } else if (round < 0) {
                            round = 0;
                        }
                        conversation.csatRating = round;
                        conversation.csatFeedback = feedback != null ? feedback.trim() : feedback;
                        // Marks the rating as submitted but not yet synced before SendCsatTask is
                        // handed to runAsync.
                        manager.setCsatState(conversation, SyncStatus.SUBMITTED_NOT_SYNCED);
                        manager.runAsync(new SendCsatTask(manager, conversation));
                        controller.sendAnalyticsEvent(AnalyticsEventType.CSAT_SUBMITTED);
                    }
                }
            }
            // Must be set before dismiss(), which triggers onDismiss, and onDismiss reads this
            // flag.
            submitted = true;
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs__csat_dialog);
        // Registering itself lets onShow and onDismiss below run for this dialog's own show and
        // dismiss events.
        this.setOnShowListener(this);
        this.setOnDismissListener(this);

        ratingBar = findViewById(R.id.ratingBar);
        // Tints the stars with the theme's accent color.
        ThemeHelper.tintDrawable(getContext(), ratingBar.getProgressDrawable(), R.attr.colorAccent);
        ratingBar.setOnRatingBarChangeListener(this);
        statusText = findViewById(R.id.like_status);
        feedbackInput = findViewById(R.id.additional_feedback);
        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (submitted) {
            CSATView csatView = this.csatView;
            // After a submission the inline rating view is hidden and its p field is cleared.
            csatView.setVisibility(View.GONE);
            csatView.p = null;
        } else {
            // On cancel the inline rating bar is reset to zero and a cancel event is logged
            // through the controller.
            this.csatView.getRatingBar().setRating(0F);
            CSATView.a_2 csatListener = this.csatView.r;
            if (csatListener != null) {
                FooterFactory holder = ((FooterFactory.FooterHolder) csatListener).getCsat();
                FooterFactory.Callbacks callback = holder.callbacks;
                if (callback != null) {
                    ConversationListener host = ((ConversationAdapter) callback).listener;
                    if (host != null) {
                        ConversationController controller = ((ChatFragment) host).conversationController;
                        controller.sendAnalyticsEvent(AnalyticsEventType.CANCEL_CSAT_RATING);
                    }
                }
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // setRating inside updateRating fires this listener again with fromUser false, so this
        // check also keeps that call from recursing.
        if (fromUser) {
            // Zero stars cannot be chosen: a drag to 0 is raised to 1, the bar is set back to 1,
            // and the dislike message shows.
            if (rating < 1) {
                rating = 1.0F;
            }
            updateRating(rating);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // initialRating must be assigned before show(). Left unset it is 0, which shows the
        // dislike message.
        updateRating(initialRating);
        CSATView.a_2 csatListener = this.csatView.r;
        if (csatListener != null) {
            FooterFactory holder = ((FooterFactory.FooterHolder) csatListener).getCsat();
            FooterFactory.Callbacks callback = holder.callbacks;
            if (callback != null) {
                ConversationListener host = ((ConversationAdapter) callback).listener;
                if (host != null) {
                    ConversationController controller = ((ChatFragment) host).conversationController;
                    controller.sendAnalyticsEvent(AnalyticsEventType.START_CSAT_RATING);
                }
            }
        }
    }
}
