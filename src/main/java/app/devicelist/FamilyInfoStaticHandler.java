/*
 * Supplies shared instances usable as reactive callbacks. As a Consumer, kind 0 logs the received
 * Throwable and every other kind accepts a value and discards it. As an Action, run has no
 * observable effect for any kind.
 */
package app.devicelist;

import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoTabFragment;

import app.logging.Logger2;

import kotlin.Unit;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

public final class FamilyInfoStaticHandler implements Consumer, Action {
    public static final FamilyInfoStaticHandler loggingErrorInstance;
    public static final FamilyInfoStaticHandler emptyInstance;
    public static final FamilyInfoStaticHandler nullInstance;
    // 0 logs the received error, any other value ignores the value.
    public final int kind;

    static {
        FamilyInfoStaticHandler familyInfoStaticHandler = new FamilyInfoStaticHandler(0);
        loggingErrorInstance = familyInfoStaticHandler;
        emptyInstance = new FamilyInfoStaticHandler(1);
        nullInstance = new FamilyInfoStaticHandler(2);
    }

    public FamilyInfoStaticHandler(int i) {
        this.kind = i;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Logger2.broadcaster.d((Throwable) obj);
                return;
            default:
                // The cast is to Unit, so handing emptyInstance or nullInstance a value of any
                // other type throws a ClassCastException.
                Unit unit = (Unit) obj;
                return;
        }
    }

    @Override
    public void run() {
        int i = FamilyInfoTabFragment.DEFAULT_INDEX;
    }
}
