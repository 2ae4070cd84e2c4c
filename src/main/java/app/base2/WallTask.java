/*
 * Runs work for a BaseActivity picked by kind: 0 shows a short toast with a fixed text, and 1
 * posts a new kind 2 task to the main looper. Any other value shows the activity's pending banner
 * through BannerHost. Kinds 1 and 2 match MainThreadTask's pair for fragments.
 */
package app.base2;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.device.banner.BannerHost;

public final class WallTask implements Runnable {
    public final int kind;
    public final BaseActivity activity;

    public WallTask(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseActivity toastActivity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(toastActivity, "this$0");
                Toast.makeText(toastActivity, "TODO - Not yet implemented", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                BaseActivity postActivity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(postActivity, "this$0");
                // The banner is shown one main-loop turn later, after messages already queued, and
                // on the main thread.
                new Handler(Looper.getMainLooper()).post(new WallTask(postActivity, 2));
                return;
            default:
                BaseActivity bannerActivity = this.activity;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bannerActivity, "this$0");
                BannerHost.BannerHostUtil.showPendingBanner(bannerActivity);
                return;
        }
    }
}
