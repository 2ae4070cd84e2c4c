/*
 * Shows a fragment's pending banner one main-loop turn later: kind 0 posts a new kind 1 task to
 * the main looper, and any other kind calls BannerHost's showPendingBanner on the fragment.
 */
package app.base2;

import android.os.Handler;
import android.os.Looper;

import app.device.banner.BannerHost;

public final class MainThreadTask implements Runnable {
    public final int kind;
    public final BaseFragment fragment;

    public MainThreadTask(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.fragment = baseFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseFragment postFragment = this.fragment;
                int eventGroupingFlags = BaseFragment.NO_FLAGS;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(postFragment, "this$0");
                // Posting instead of showing directly lets messages already queued on the main
                // thread run first, and puts the banner call on the main thread whatever thread
                // ran this task.
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(postFragment, 1));
                return;
            default:
                BaseFragment bannerFragment = this.fragment;
                int bannerGroupingFlags = BaseFragment.NO_FLAGS;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bannerFragment, "this$0");
                BannerHost.BannerHostUtil.showPendingBanner(bannerFragment);
                return;
        }
    }
}
