package com.helpshift.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * The rating bar of an agent's satisfaction survey in the chat, above the part where the user's
 * feedback goes (feedbackLayout, shown once a rating is given).
 */
public class AdminCSATBotView extends LinearLayout {
    /** What the survey's rating and feedback are reported to. */
    public interface AdminCSATBotListener {
    }

    public final RatingBar ratingBar;
    public final LinearLayout feedbackLayout;
    public AdminCSATBotListener listener;

    public AdminCSATBotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        feedbackLayout = new LinearLayout(context);
        feedbackLayout.setOrientation(VERTICAL);
        feedbackLayout.setVisibility(View.GONE);
        addView(feedbackLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdminCSATBotListener(AdminCSATBotListener listener) {
        this.listener = listener;
    }
}
