/*
 * Lets a Kotlin Function0 serve as a dialog button's click handler. onClick ignores the dialog and
 * the button index it receives and invokes the stored function. Callers pass a number with the
 * function, and the object keeps both unchanged from then on.
 */
package app.support;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

/**
 * Runs one stored callback on a button click; type only picks the label handed to Intrinsics.checkNotNullParameter.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Cases 0, 2, 4, 8 and default use the $onConfirm label. Cases 1, 3 and 9 use $onCancel. Cases
     * 5 to 7 name the positive, negative and neutral buttons.
     */
    public final int type;
    /**
     * Checked for null at each click, not at construction, so a null function fails only when a
     * button is pressed, with that case's label in the error.
     */
    public final Function0 callback;

    @Override public final void onClick(DialogInterface dialog, int which) {
        // Every branch, default included, ends in callback.invoke(), so any type value, even out of
        // range, runs the callback.
        switch (type) {
            case 0:
                Function0 function0 = callback;
                Intrinsics.checkNotNullParameter(function0, "$onConfirm");
                function0.invoke();
                break;
            case 1:
                Function0 function02 = callback;
                Intrinsics.checkNotNullParameter(function02, "$onCancel");
                function02.invoke();
                break;
            case 2:
                Function0 function03 = callback;
                Intrinsics.checkNotNullParameter(function03, "$onConfirm");
                function03.invoke();
                break;
            case 3:
                Function0 function04 = callback;
                Intrinsics.checkNotNullParameter(function04, "$onCancel");
                function04.invoke();
                break;
            case 4:
                Function0 function05 = callback;
                Intrinsics.checkNotNullParameter(function05, "$onConfirm");
                function05.invoke();
                break;
            case 5:
                Function0 function06 = callback;
                Intrinsics.checkNotNullParameter(function06, "$onPositiveButton");
                function06.invoke();
                break;
            case 6:
                Function0 function07 = callback;
                Intrinsics.checkNotNullParameter(function07, "$onNegativeButton");
                function07.invoke();
                break;
            case 7:
                Function0 function08 = callback;
                Intrinsics.checkNotNullParameter(function08, "$onNeutralButton");
                function08.invoke();
                break;
            case 8:
                Function0 function09 = callback;
                Intrinsics.checkNotNullParameter(function09, "$onConfirm");
                function09.invoke();
                break;
            case 9:
                Function0 function010 = callback;
                Intrinsics.checkNotNullParameter(function010, "$onCancel");
                function010.invoke();
                break;
            default:
                Function0 function011 = callback;
                Intrinsics.checkNotNullParameter(function011, "$onConfirm");
                function011.invoke();
                break;
        }
    }

    /**
     * The switch has only a default branch, so every i stores the function the same way. No range
     * check is made: 42, for example, is kept and later runs the default branch.
     */
    public DialogClickListener(Function0 function0, int i) {
        this.type = i;
        switch (i) {
            default:
                this.callback = function0;
                break;
        }
    }
}
