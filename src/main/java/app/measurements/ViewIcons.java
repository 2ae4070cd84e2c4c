/*
 * Loads drawable resource i through the given view's context and sets it on imageView; neither
 * view may be null.
 */
package app.measurements;

import android.view.View;
import android.widget.ImageView;

public final class ViewIcons {
    public static final void setIconDrawable(View view, int i, ImageView imageView) {
        imageView.setImageDrawable(view.getContext().getDrawable(i));
    }
}
