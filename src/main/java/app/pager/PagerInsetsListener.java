/*
 * Lets a ViewPager pass window insets to every page instead of letting one page consume them for
 * the rest. The pager first applies the insets itself. Each child then receives the same remaining
 * insets, and the per-side minimum of what the children leave becomes the insets returned upward.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class PagerInsetsListener implements OnApplyWindowInsetsListener
{
    public final ViewPager viewPager;
    /**
     * One Rect is kept in this field and overwritten on every call.
     */
    public final Rect paddingsToChild;

    public PagerInsetsListener(ViewPager viewPager)
    {
        this.viewPager = viewPager;
        paddingsToChild = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
    {
        WindowInsetsCompat unappliedInsets = ViewCompat.onApplyWindowInsets(v, insets);
        // Insets the pager has already fully consumed are returned at once, without dispatching to
        // any child.
        if (unappliedInsets.isConsumed()) return unappliedInsets;
        Rect paddingToChild = paddingsToChild;
        paddingToChild.left   = unappliedInsets.getSystemWindowInsetLeft();
        paddingToChild.top    = unappliedInsets.getSystemWindowInsetTop();
        paddingToChild.right  = unappliedInsets.getSystemWindowInsetRight();
        paddingToChild.bottom = unappliedInsets.getSystemWindowInsetBottom();

        // find smallest paddingToChild after consumed by children
        int childCount = viewPager.getChildCount();
        // Worked example: with a top inset of 48, child A consumes it and leaves 0 while child B
        // leaves 48, so the minimum top is 0. With no children, the pager's own remaining insets
        // come back unchanged.
        for (int i = 0; i < childCount; i++)
        {
            WindowInsetsCompat unappliedInsets1 = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), unappliedInsets);
            paddingToChild.left   = Math.min(unappliedInsets1.getSystemWindowInsetLeft(),   paddingToChild.left);
            paddingToChild.top    = Math.min(unappliedInsets1.getSystemWindowInsetTop(),    paddingToChild.top);
            paddingToChild.right  = Math.min(unappliedInsets1.getSystemWindowInsetRight(),  paddingToChild.right);
            paddingToChild.bottom = Math.min(unappliedInsets1.getSystemWindowInsetBottom(), paddingToChild.bottom);
        }

        return unappliedInsets.replaceSystemWindowInsets( paddingToChild.left, paddingToChild.top, paddingToChild.right, paddingToChild.bottom);
    }
}
