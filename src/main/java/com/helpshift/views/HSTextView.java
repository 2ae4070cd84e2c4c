/*
 * Adds nothing to AppCompatTextView; it only gives the helpdesk layouts their own text type.
 */
package com.helpshift.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The helpdesk screens' text view. */
public class HSTextView extends AppCompatTextView {
    /**
     * The constructor that layout inflation calls, passing the XML attributes through.
     */
    public HSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
