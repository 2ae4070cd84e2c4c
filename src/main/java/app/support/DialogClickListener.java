package app.support;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import yl.a_2;

/**
 * Runs one stored callback on a button click; type only picks the label handed to d_2.e.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final a_2 callback;

    /**
     * The dialog and which button was pressed are ignored, so each instance serves one button.
     */
    @Override public final void onClick(DialogInterface dialog, int which) {
        // Every branch, default included, ends in callback.b(), so any type value, even out of
        // range, runs the callback.
        switch (type) {
            case 0:
                a_2 function0 = callback;
                Intrinsics.checkNotNullParameter(function0, "$onConfirm");
                function0.b();
                break;
            case 1:
                a_2 function02 = callback;
                Intrinsics.checkNotNullParameter(function02, "$onCancel");
                function02.b();
                break;
            case 2:
                a_2 function03 = callback;
                Intrinsics.checkNotNullParameter(function03, "$onConfirm");
                function03.b();
                break;
            case 3:
                a_2 function04 = callback;
                Intrinsics.checkNotNullParameter(function04, "$onCancel");
                function04.b();
                break;
            case 4:
                a_2 function05 = callback;
                Intrinsics.checkNotNullParameter(function05, "$onConfirm");
                function05.b();
                break;
            case 5:
                a_2 function06 = callback;
                Intrinsics.checkNotNullParameter(function06, "$onPositiveButton");
                function06.b();
                break;
            case 6:
                a_2 function07 = callback;
                Intrinsics.checkNotNullParameter(function07, "$onNegativeButton");
                function07.b();
                break;
            case 7:
                a_2 function08 = callback;
                Intrinsics.checkNotNullParameter(function08, "$onNeutralButton");
                function08.b();
                break;
            case 8:
                a_2 function09 = callback;
                Intrinsics.checkNotNullParameter(function09, "$onConfirm");
                function09.b();
                break;
            case 9:
                a_2 function010 = callback;
                Intrinsics.checkNotNullParameter(function010, "$onCancel");
                function010.b();
                break;
            default:
                a_2 function011 = callback;
                Intrinsics.checkNotNullParameter(function011, "$onConfirm");
                function011.b();
                break;
        }
    }

    /**
     * The switch has only a default, so the callback is stored the same way for every i.
     */
    public DialogClickListener(a_2 function0, int i) {
        this.type = i;
        switch (i) {
            default:
                this.callback = function0;
                break;
        }
    }
}
