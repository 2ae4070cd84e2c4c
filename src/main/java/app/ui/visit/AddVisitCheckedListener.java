/*
 * Checked-change listener shared by two screens, with kind fixed by the constructor used. Kind 0
 * serves the visit-adding screen: it shows or hides the reminder-type row, and when notifications
 * are off it asks for them in a dialog. On uncheck it clears the reminder type; in both cases it
 * stores the flag in the form state and re-emits whether saving is allowed. Kind 1 serves the
 * health consent screen: it records the switch as consent channel CH_1 and emits whether every
 * recorded consent is true.
 */
package app.ui.visit;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.peldero.bfc.extensions.ActivityExtensionsKt;
import com.peldero.bfc.ui.additem.visit.AddVisitActivity;
import com.peldero.bfc.ui.onboarding.consent.HealthConsentActivity;
import com.peldero.bfc.ui.onboarding.consent.SingleChannelConsentViewModel;
import com.peldero.bfc.ui.onboarding.consent.SingleChannelConsentViewModel.Companion.SingleChannelConsentChannel;
import com.kaz.braunthermometer.R;

import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.care.DoctorVisitRemindTypeWrapper;
import app.data.NotificationPermissions;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import app.ui.pickers.ViewUtilsKt;

public final class AddVisitCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * kind is set together with target by each constructor, so the cast in onCheckedChanged always
     * matches the stored activity.
     */
    public final int kind;
    public final Object target;

    public AddVisitCheckedListener(AddVisitActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public AddVisitCheckedListener(HealthConsentActivity activity) {
        this.kind = 1;
        this.target = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean checked) {
        switch (kind) {
            case 0: {
                AddVisitActivity activity = (AddVisitActivity) target;

                AddVisitActivity.Companion companionKind0 = AddVisitActivity.Companion;
                // checkNotNullParameter throws NullPointerException for a null activity before any
                // view is touched.
                Intrinsics.checkNotNullParameter(activity, "this$0");

                if (checked) {
                    LinearLayout reminderTypeLayout = (LinearLayout) activity.findViewById(R.id.reminderTypeLayout);
                    Intrinsics.checkNotNullExpressionValue(reminderTypeLayout, "reminderTypeLayout");

                    ViewUtilsKt.show(reminderTypeLayout);

                    // An unset navigator raises the Kotlin uninitialized-property exception, so
                    // the throw null after it is never reached.
                    NotificationPermissions notificationCheckService = activity.navigator;
                    if (notificationCheckService == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("notificationCheckService");
                        throw null;
                    }

                    // The dialog only appears when notifications are off; the switch stays checked
                    // and the row stays visible either way.
                    if (!notificationCheckService.areNotificationsAllowed()) {
                        String title = activity.getString(R.string.notifications_are_required);
                        String notificationsRequiredMessage = activity.getString(R.string.notifications_are_required_description);
                        String openSystemSettingsCaption = activity.getString(R.string.open_system_settings);
                        String cancelCaption = activity.getString(R.string.cancel);

                        RefreshVisitLambda openSettings = new RefreshVisitLambda(activity);

                        Intrinsics.checkNotNullExpressionValue(notificationsRequiredMessage, "getString(R.string.notif\u2026are_required_description)");
                        Intrinsics.checkNotNullExpressionValue(openSystemSettingsCaption, "getString(R.string.open_system_settings)");
                        Intrinsics.checkNotNullExpressionValue(cancelCaption, "getString(R.string.cancel)");

                        ActivityExtensionsKt.showConfirmDialog(
                                activity,
                                notificationsRequiredMessage,
                                openSystemSettingsCaption,
                                cancelCaption,
                                false,
                                false,
                                title,
                                null,
                                null,
                                openSettings,
                                216);
                    }
                } else {
                    LinearLayout reminderTypeLayout = (LinearLayout) activity.findViewById(R.id.reminderTypeLayout);
                    Intrinsics.checkNotNullExpressionValue(reminderTypeLayout, "reminderTypeLayout");

                    ViewUtilsKt.hide(reminderTypeLayout);

                    // A wrapper with no interval means no reminder type; AddVisitObserver kind 4
                    // handles such a value by clearing the reminder text and the form's interval.
                    activity.getViewModel().remindTypeSubject.onNext(new DoctorVisitRemindTypeWrapper(null));
                }

                AddVisitViewModel regularViewModel = activity.getViewModel();

                AddVisitModel addVisitModel = regularViewModel.model;
                MedicalVisitData formState = addVisitModel.formState;
                // Written after the view changes in both branches, so canSave() below already sees
                // the new value.
                formState.shouldAddReminder = checked;

                // canSave() is re-evaluated after the form change and pushed so subscribers learn
                // whether saving is allowed now.
                regularViewModel.saveEnabled.onNext(regularViewModel.canSave());
                activity.getViewModel().saveEnabled.onNext(activity.getViewModel().canSave());
                return;
            }
            default: {
                // Every kind other than 0, that is 1, lands here.
                HealthConsentActivity activityKind1 = (HealthConsentActivity) target;

                HealthConsentActivity.Companion companionKind1 = HealthConsentActivity.Companion;
                Intrinsics.checkNotNullParameter(activityKind1, "this$0");
                SingleChannelConsentViewModel consentModel = activityKind1.getViewModel();

                SingleChannelConsentChannel channel = SingleChannelConsentChannel.CH_1;
                Intrinsics.checkNotNullParameter(channel, "consent");
                // The new switch state overwrites any earlier value stored for CH_1.
                consentModel.getConsentMap().put(channel, checked);

                BehaviorSubject<Boolean> allAcceptedSubject = consentModel.getAllAcceptedSubject();

                Map<SingleChannelConsentChannel, Boolean> consentMap = consentModel.getConsentMap();

                // all consents are accepted when no entry is false
                boolean isChecked = true;
                // For example {CH_1=true} emits true and {CH_1=false} emits false; an empty map
                // emits true.
                if (!consentMap.isEmpty()) {

                    boolean isItemSetNotAccepted = false;
                    Iterator<Map.Entry<SingleChannelConsentChannel, Boolean>> iterator = consentMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<SingleChannelConsentChannel, Boolean> next = iterator.next();
                        Boolean itemSelected = next.getValue();
                        // A null value in the map would throw NullPointerException when unboxed
                        // here.
                        if (!itemSelected) {
                            isItemSetNotAccepted = true;
                            break;
                        }
                    }

                    isChecked = !isItemSetNotAccepted;
                }

                // A BehaviorSubject keeps this value, so later subscribers also receive the latest
                // state.
                allAcceptedSubject.onNext(isChecked);
                return;
            }
        }
    }
}
