package media.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import e6.d_2;

public final class ViewInflater
{
    /**
     * Inflates layoutRes into root; parent supplies only the context for the inflater.
     */
    public static View inflateAndTag(ViewGroup parent, int layoutRes, ViewGroup root, boolean attachToRoot, String expression) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
        d_2.d(view, expression);
        return view;
    }
}
