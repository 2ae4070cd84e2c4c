/*
 * Runs add-profile activity callbacks for RxJava streams, with the action number picking the
 * behaviour of both accept and run. As a Consumer it shows an error banner for a failure, asks the
 * view model to update the profile, or shows a no-internet banner. As an Action it closes the
 * screen, either plainly or after setting RESULT_OK.
 */
package addprofile.handlers;

import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;

import kotlin.Unit;

import app.device.banner.BannerHost;

import app.errors.ErrorCode;
import app.errors.ErrorException;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import android.app.Activity;

// Activity callbacks of the add-profile screen; action selects which one this instance runs.
public final class AddProfileErrorHandler implements Consumer, Action {
    /**
     * Shared selector for both methods: accept treats 0 and 1 specially and sends any other value
     * to the no-internet banner, while run treats only 3 specially.
     */
    public final int action;
    /**
     * The screen that every branch acts on.
     */
    public final AddProfileActivity activity;

    public AddProfileErrorHandler(AddProfileActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void accept(Object obj) {
        switch (this.action) {
            case 0:
                {
                    AddProfileActivity addProfileActivity = this.activity;
                    Throwable it = (Throwable) obj;
                    AddProfileActivity.Companion companion = AddProfileActivity.Companion;
                    Intrinsics.checkNotNullParameter(addProfileActivity, "this$0");
                    // The received throwable is passed to the banner unchanged.
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    BannerHost.BannerHostUtil.showErrorBanner(addProfileActivity, it);
                    return;
                }
            case 1:
                {
                    AddProfileActivity addProfileActivity = this.activity;
                    Unit it = (Unit) obj;
                    AddProfileActivity.Companion companion = AddProfileActivity.Companion;
                    Intrinsics.checkNotNullParameter(addProfileActivity, "this$0");
                    String str = addProfileActivity.getTimelineUuid();
                    // Without a timeline uuid no update is requested and the signal is dropped.
                    if (str != null) {
                        addProfileActivity.getViewModel().updateProfile(str);
                    }
                    return;
                }
            default:
                {
                    AddProfileActivity addProfileActivity = this.activity;
                    Unit it = (Unit) obj;
                    AddProfileActivity.Companion companion = AddProfileActivity.Companion;
                    Intrinsics.checkNotNullParameter(addProfileActivity, "this$0");
                    // Reports a fixed AddProfileNoInternet error; the incoming Unit value is not
                    // inspected.
                    BannerHost.BannerHostUtil.showErrorBanner(addProfileActivity, new ErrorException(ErrorCode.AddProfileNoInternet, null, false, 0, 14));
                    return;
                }
        }
    }

    @Override
    public void run() {
        switch (this.action) {
            // Action 3 closes the screen without setting a result code.
            case 3:
                {
                    AddProfileActivity addProfileActivity = this.activity;
                    AddProfileActivity.Companion companion = AddProfileActivity.Companion;
                    Intrinsics.checkNotNullParameter(addProfileActivity, "this$0");
                    addProfileActivity.finish();
                    return;
                }
            default:
                {
                    AddProfileActivity addProfileActivity = this.activity;
                    AddProfileActivity.Companion companion = AddProfileActivity.Companion;
                    Intrinsics.checkNotNullParameter(addProfileActivity, "this$0");
                    // The caller sees success before the screen closes.
                    addProfileActivity.setResult(Activity.RESULT_OK);
                    addProfileActivity.finish();
                    return;
                }
        }
    }
}
