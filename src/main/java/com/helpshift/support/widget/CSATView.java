package com.helpshift.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import dialogs.CsatDialog;

/**
 * The star rating under an ended conversation. Rating here opens the CSAT dialog (p) with that
 * rating; the dialog reports the result to the listener (r).
 */
public class CSATView extends LinearLayout implements RatingBar.OnRatingBarChangeListener {
    /** What the rating is reported to: the chat list's footer row. */
    public interface a_2 {
    }

    public final RatingBar ratingBar;
    /** The dialog opened by the last rating; null once it is submitted. */
    public Dialog p;
    public a_2 r;

    public CSATView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);
        ratingBar.setOnRatingBarChangeListener(this);
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public RatingBar getRatingBar() {
        return ratingBar;
    }

    public void setCSATListener(a_2 listener) {
        r = listener;
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        if (fromUser) {
            CsatDialog dialog = new CsatDialog(getContext());
            dialog.csatView = this;
            dialog.initialRating = rating;
            p = dialog;
            dialog.show();
        }
    }
}
