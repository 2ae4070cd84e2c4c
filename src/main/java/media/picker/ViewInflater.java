/*
 * Inflates a layout with the parent's context, then checks that the inflated view is non-null,
 * using the given expression text in the failure message.
 */
package media.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewInflater
{
    public static View inflateAndTag(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot, String expression) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
        Intrinsics.checkNotNullExpressionValue(view, expression);
        return view;
    }
}
