package app.support;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import yl.a_2;

/**
 * Runs the stored callback on every dismissal, whatever closed the dialog.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final a_2 callback;

    @Override public final void onDismiss(DialogInterface dialog) {
        // All branches pass the same label and call callback.b(), so type changes nothing here.
        switch (type) {
            case 0:
                a_2 function0 = callback;
                Intrinsics.checkNotNullParameter(function0, "$onDismiss");
                function0.b();
                break;
            case 1:
                a_2 function02 = callback;
                Intrinsics.checkNotNullParameter(function02, "$onDismiss");
                function02.b();
                break;
            default:
                a_2 function03 = callback;
                Intrinsics.checkNotNullParameter(function03, "$onDismiss");
                function03.b();
                break;
        }
    }

    public DialogDismissListener(a_2 function0, int i) {
        this.type = i;
        this.callback = function0;
    }
}
