/*
 * Adds nothing to AppCompatButton; it only gives the helpdesk layouts their own button type.
 */
package com.helpshift.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The helpdesk screens' button. */
public class HSButton extends AppCompatButton {
    /**
     * The constructor that layout inflation calls, passing the XML attributes through.
     */
    public HSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
