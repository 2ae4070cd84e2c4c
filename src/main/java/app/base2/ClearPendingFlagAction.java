package app.base2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Dismiss callback of the incomplete firmware update question (see PairingTask): the screen may
 * ask again the next time the device is seen.
 */
public final class ClearPendingFlagAction implements Function0<Unit> {
    public final BaseActivity activity;

    public ClearPendingFlagAction(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        this.activity.incompleteUpdatePromptShown = false;
        return Unit.INSTANCE;
    }
}
