/*
 * Handles results during splash startup: one kind passes a boolean outcome on to the activity's
 * startup step, and the other inspects an error. Both paths that continue startup pass the same
 * notification payload into continueStartup, so it reaches the next step whichever one runs.
 */
package app.splash;

import com.peldero.bfc.extensions.ActivityExtensionsKt;
import com.peldero.bfc.ui.splash.SplashActivity;
import com.kaz.braunthermometer.R;

import io.reactivex.rxjava3.functions.Consumer;

import app.errors.ErrorCode;
import app.errors.ErrorException;
import app.reminder.notification.NotificationPayload;

public final class SplashErrorConsumer implements Consumer<Object> {
    public final int kind;
    public final SplashActivity activity;
    public final NotificationPayload retryHandler;

    public SplashErrorConsumer(SplashActivity splashActivity, NotificationPayload notificationPayload, int i2) {
        this.kind = i2;
        this.activity = splashActivity;
        this.retryHandler = notificationPayload;
    }

    @Override // al.Consumer
    public final void accept(Object t) {
        // Kind 0 expects a Boolean result; every other kind expects a Throwable.
        switch (this.kind) {
            case 0:
                SplashActivity splashActivity = this.activity;
                Boolean bool = (Boolean) t;
                splashActivity.continueStartup(bool, this.retryHandler);
                return;
            default:
                SplashActivity splashActivity2 = this.activity;
                Throwable throwable = (Throwable) t;
                // A failed AWS load offers a retry; any other error continues as unsupported
                if (throwable != null && throwable instanceof ErrorException && ((ErrorException) throwable).getError() == ErrorCode.AwsLoadingError) {
                    // The dialog's button runs RetryAction on the activity instead of continuing
                    // startup.
                    ActivityExtensionsKt.showOkDialog(splashActivity2, R.string.aws_loading_failed, R.string.common_retry, false, null, false, new RetryAction(splashActivity2), 12);
                } else {
                    // A null throwable also ends up here, so startup goes on with false.
                    splashActivity2.continueStartup(false, this.retryHandler);
                }
                return;
        }
    }
}
