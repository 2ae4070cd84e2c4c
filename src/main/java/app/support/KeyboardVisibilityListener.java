/*
 * Reports soft-keyboard open and close changes by comparing heights on each global layout pass of
 * the view tree it is registered with. The open flag lives in a Ref.BooleanRef supplied by the
 * creator, so the last known state is shared with it and persists between passes.
 */
package app.support;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View root;
    public final float threshold;
    public final Ref.BooleanRef keyboardOpen;
    public final Function1<Boolean, ?> listener;

    @Override
    public final void onGlobalLayout() {
        View view = root;
        float minHeightDiff = threshold;
        Ref.BooleanRef openState = keyboardOpen;
        Function1<Boolean, ?> function1 = listener;
        Intrinsics.checkNotNullParameter(view, "$root");
        Intrinsics.checkNotNullParameter(openState, "$isKeyboardOpen");
        Intrinsics.checkNotNullParameter(function1, "$onKeyboardVisibilityChanged");
        // The keyboard counts as open when the root view exceeds this view's height by more than the threshold.
        boolean isOpen = ((float) (view.getRootView().getHeight() - view.getHeight()) > minHeightDiff);
        // A pass whose result matches the stored flag ends here. For example, with the flag
        // already true, a difference of 800 over a threshold of 200 gives true again, so the
        // callback does not repeat.
        if (!(openState.element ^ isOpen)) {
            return;
        }
        openState.element = isOpen;
        function1.invoke(isOpen);
    }

    public KeyboardVisibilityListener(View view, float minHeightDiff, Ref.BooleanRef openState, Function1<Boolean, ?> function1) {
        this.root = view;
        this.threshold = minHeightDiff;
        this.keyboardOpen = openState;
        this.listener = function1;
    }
}
