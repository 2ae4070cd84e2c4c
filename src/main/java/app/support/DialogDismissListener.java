/*
 * Runs a stored Kotlin Function0 on each dismiss event of any dialog it is set on. The dialog
 * argument is never read.
 */
package app.support;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Any int is accepted and kept as given.
     */
    public final int type;
    public final Function0 callback;

    @Override public final void onDismiss(DialogInterface dialog) {
        // All branches pass the same label and call callback.invoke(), so type changes nothing here.
        switch (type) {
            case 0:
                Function0 function0 = callback;
                Intrinsics.checkNotNullParameter(function0, "$onDismiss");
                function0.invoke();
                break;
            case 1:
                Function0 function02 = callback;
                Intrinsics.checkNotNullParameter(function02, "$onDismiss");
                function02.invoke();
                break;
            default:
                Function0 function03 = callback;
                Intrinsics.checkNotNullParameter(function03, "$onDismiss");
                function03.invoke();
                break;
        }
    }

    public DialogDismissListener(Function0 function0, int i) {
        this.type = i;
        // Nothing is checked here. A null function fails only at the first dismiss, reported under
        // the $onDismiss label.
        this.callback = function0;
    }
}
