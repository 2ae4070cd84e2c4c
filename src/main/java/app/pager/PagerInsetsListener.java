package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.view2.FirmwareUpdateListener;
import app.view2.Reflection;
import app.view2.WindowInsetsListener;

public class PagerInsetsListener implements WindowInsetsListener
{
    public final ViewPager viewPager;
    public final Rect paddingsToChild;

    public PagerInsetsListener(ViewPager viewPager)
    {
        this.viewPager = viewPager;
        paddingsToChild = new Rect();
    }

    @Override
    public FirmwareUpdateListener onApplyWindowInsets(View v, FirmwareUpdateListener insets)
    {
        FirmwareUpdateListener unappliedInsets = Reflection.dispatchApplyWindowInsets(v, insets);
        if (unappliedInsets.isConsumed()) return unappliedInsets;
        Rect paddingToChild = paddingsToChild;
        paddingToChild.left   = unappliedInsets.systemLeft();
        paddingToChild.top    = unappliedInsets.systemTop();
        paddingToChild.right  = unappliedInsets.systemRight();
        paddingToChild.bottom = unappliedInsets.systemBottom();

        // find smallest paddingToChild after consumed by children
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            FirmwareUpdateListener unappliedInsets1 = Reflection.dispatchChildApplyWindowInsets(viewPager.getChildAt(i), unappliedInsets);
            paddingToChild.left   = Math.min(unappliedInsets1.systemLeft(),   paddingToChild.left);
            paddingToChild.top    = Math.min(unappliedInsets1.systemTop(),    paddingToChild.top);
            paddingToChild.right  = Math.min(unappliedInsets1.systemRight(),  paddingToChild.right);
            paddingToChild.bottom = Math.min(unappliedInsets1.systemBottom(), paddingToChild.bottom);
        }

        return unappliedInsets.replaceSystemInsets( paddingToChild.left, paddingToChild.top, paddingToChild.right, paddingToChild.bottom);
    }
}
