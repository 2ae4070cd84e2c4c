/*
 * Rx consumer with two roles on a reassign bottom sheet, chosen by kind: kind 0 handles a
 * can-proceed flag, and any other kind handles a reminder-created flag. In both roles, true
 * forwards the sheet's item to the navigator's chevron handler and then dismisses the sheet. The
 * second role also logs whether the reminder was created.
 */
package app.reminder3;

import io.reactivex.rxjava3.functions.Consumer;
import app.logging.Logger2;
import kotlin.jvm.internal.Intrinsics;

public final class ReminderCreationHandler implements Consumer {
    public final int kind;
    public final ReassignBottomSheet owner;

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                {
                    ReassignBottomSheet sheet = owner;
                    Boolean value = (Boolean) o;
                    // These Kotlin runtime checks throw if the sheet or the Boolean is null,
                    // before any navigation.
                    Intrinsics.checkNotNullParameter(sheet, "this$0");
                    Intrinsics.checkNotNullExpressionValue(value, "canProceed");
                    if (value) {
                        sheet.navigator.onItemChevronClick(sheet.item);
                        sheet.dismiss();
                    }
                    return;
                }
            default:
                {
                    ReassignBottomSheet sheet = owner;
                    Boolean value = (Boolean) o;
                    Intrinsics.checkNotNullParameter(sheet, "this$0");
                    Intrinsics.checkNotNullExpressionValue(value, "isFinished");
                    if (value) {
                        Logger2.broadcaster.info("Reminder notification was created");
                        sheet.navigator.onItemChevronClick(sheet.item);
                        sheet.dismiss();
                    } else {
                        Logger2.broadcaster.warn("Reminder notification was not created");
                    }
                    return;
                }
        }
    }

    public ReminderCreationHandler(ReassignBottomSheet sheet, int i) {
        kind = i;
        owner = sheet;
    }
}
