/*
 * Drives the doctor screen from reactive events and from a launched activity's result, with
 * caseIndex choosing the action. Cases 0 and 1 navigate back, and case 1 first reports RESULT_OK.
 * Case 2 toggles the create button. Case 3 starts loading the doctor by doctorUuid through
 * DoctorLoadTask and routes the outcome into DoctorFormViewModel via DoctorViewModelCallback. The
 * default case fills the form from a DoctorData and reads contact fields from the view model's
 * draft, so it relies on draft already holding that data, which DoctorViewModelCallback case 2
 * sets before doctorFlow emits.
 */
package app.doctor;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import com.kaz.braunthermometer.R;

import java.util.Objects;

import io.reactivex.rxjava3.functions.Consumer;

import app.ui.pickers.ViewUtilsKt;

import app.util.DisposableBinder;

import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import kotlin.Unit;

import io.reactivex.rxjava3.core.Observable;
import android.app.Activity;

public final class CreateDoctorResultCallback implements Consumer, ActivityResultCallback<ActivityResult> {
    /**
     * Selects the branch of accept; 0 to 3 have their own case, and any other value, including a
     * negative one, falls to the default branch, which expects a DoctorData.
     */
    public final int caseIndex;
	/**
	 * The screen every branch acts on; each call checks it for null before using it.
	 */
	public final CreateDoctorActivity activity;

    public CreateDoctorResultCallback(CreateDoctorActivity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.activity = activity;
    }

    @Override
    public void accept(Object obj) {
        // The cast in each case fixes what the stream must emit: Boolean for 0 to 2, Unit for 3
        // and DoctorData otherwise; any other type throws ClassCastException.
        switch (caseIndex) {
            case 0: {
                // The emitted value is not inspected, so any emission, true or false, triggers
                // back navigation.
                Boolean enabled = (Boolean) obj;
                CreateDoctorActivity activity = this.activity;
                CreateDoctorActivity.Launcher launcher = CreateDoctorActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 1: {
                Boolean it = (Boolean) obj;
                CreateDoctorActivity activity = this.activity;
                CreateDoctorActivity.Launcher launcher = CreateDoctorActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // RESULT_OK is reported to the caller before the same call as in case 0.
                activity.setResult(Activity.RESULT_OK);
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 2: {
                Boolean it = (Boolean) obj;
                CreateDoctorActivity activity = this.activity;
                CreateDoctorActivity.Launcher launcher = CreateDoctorActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The create button is enabled exactly when the emitted flag is true; a null flag
                // fails the not-null check two lines below before anything changes.
                TextView textView = (TextView) activity.findCachedView(R.id.createButton);
                Intrinsics.checkNotNullExpressionValue(it, "it");
                textView.setEnabled(it.booleanValue());
                return;
            }
            case 3: {
                Unit it = (Unit) obj;
                CreateDoctorActivity activity = this.activity;
                CreateDoctorActivity.Launcher launcher = CreateDoctorActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String str = activity.doctorUuid;
                // Without a doctor uuid there is nothing to look up, so the event is dropped.
                if (str == null) return;
                DoctorFormViewModel doctorFormViewModel = activity.getViewModel();
                Object object = doctorFormViewModel.host;
                // host must be set before this event arrives; otherwise requireNonNull throws and
                // no load starts.
                Objects.requireNonNull(object);
                // caseIndex 1 selects DoctorLoadTask's loading branch, which looks the doctor up
                // by uuid and emits one DoctorData.
                DoctorLoadTask doctorLoadTask = new DoctorLoadTask((DoctorEditorServices) object, str, 1);
                Observable observable = RxJavaPlugins.onAssembly(new ObservableCreate<>(doctorLoadTask));
                // Case 2 stores the loaded data in the view model and republishes it on
                // doctorFlow; case 3 forwards any error to errorState.
                DoctorViewModelCallback doctorViewModelCallback = new DoctorViewModelCallback(doctorFormViewModel, 2);
                DoctorViewModelCallback doctorViewModelCallback2 = new DoctorViewModelCallback(doctorFormViewModel, 3);
                LambdaObserver observerWrapper = new LambdaObserver<DoctorData>(doctorViewModelCallback, doctorViewModelCallback2, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
                // No scheduler is applied, so the load runs on the thread that delivered this
                // event.
                observable.subscribe(observerWrapper);
                // The LambdaObserver is itself the Disposable handed to DisposableBinder together
                // with the view model.
                DisposableBinder.bind(observerWrapper, doctorFormViewModel);
                return;
            }
            default: {
                DoctorData doctorData = (DoctorData) obj;
                CreateDoctorActivity activity = this.activity;
                CreateDoctorActivity.Launcher launcher = CreateDoctorActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ((CustomTextInputLayout) activity.findCachedView(R.id.nameInputLayout)).setText(doctorData.getName());
                ((CustomTextInputLayout) activity.findCachedView(R.id.specializationInputLayout)).setText(doctorData.getSpecialization());
                ((CustomTextInputLayout) activity.findCachedView(R.id.phoneNumberInputLayout)).setText(doctorData.getPhone());
                ((CustomTextInputLayout) activity.findCachedView(R.id.emailInputLayout)).setText(doctorData.getEmail());
                ((CustomTextInputLayout) activity.findCachedView(R.id.addressInputLayout)).setText(doctorData.getAddress());
                ((CustomTextInputLayout) activity.findCachedView(R.id.notesInputLayout)).setText(doctorData.getNotes());
                activity.refreshProfiles();
                ((TextView) activity.findCachedView(R.id.createButton)).setText(R.string.save_changes);
                MaterialButton materialButton = (MaterialButton) activity.findCachedView(R.id.deleteButton);
                Intrinsics.checkNotNullExpressionValue(materialButton, "deleteButton");
                ViewUtilsKt.setVisible(materialButton);
                ((TextView) activity.findCachedView(R.id.toolbarTitle)).setText(doctorData.getName());
                // In edit mode the form stays editable and the setup above is final; otherwise the
                // steps below make the screen read-only.
                if (activity.isEditMode()) return;
                CustomTextInputLayout customTextInputLayout7 = (CustomTextInputLayout) activity.findCachedView(R.id.nameInputLayout);
                Intrinsics.checkNotNullExpressionValue(customTextInputLayout7, "nameInputLayout");
                // All six inputs are disabled so the loaded values can only be viewed.
                customTextInputLayout7.setInputEnabled(false, null);
                CustomTextInputLayout customTextInputLayout8 = (CustomTextInputLayout) activity.findCachedView(R.id.specializationInputLayout);
                Intrinsics.checkNotNullExpressionValue(customTextInputLayout8, "specializationInputLayout");
                customTextInputLayout8.setInputEnabled(false, null);
                CustomTextInputLayout customTextInputLayout9 = (CustomTextInputLayout) activity.findCachedView(R.id.phoneNumberInputLayout);
                Intrinsics.checkNotNullExpressionValue(customTextInputLayout9, "phoneNumberInputLayout");
                customTextInputLayout9.setInputEnabled(false, null);
                CustomTextInputLayout customTextInputLayout10 = (CustomTextInputLayout) activity.findCachedView(R.id.emailInputLayout);
                Intrinsics.checkNotNullExpressionValue(customTextInputLayout10, "emailInputLayout");
                customTextInputLayout10.setInputEnabled(false, null);
                CustomTextInputLayout customTextInputLayout11 = (CustomTextInputLayout) activity.findCachedView(R.id.addressInputLayout);
                Intrinsics.checkNotNullExpressionValue(customTextInputLayout11, "addressInputLayout");
                customTextInputLayout11.setInputEnabled(false, null);
                CustomTextInputLayout customTextInputLayout12 = (CustomTextInputLayout) activity.findCachedView(R.id.notesInputLayout);
                Intrinsics.checkNotNullExpressionValue(customTextInputLayout12, "notesInputLayout");
                customTextInputLayout12.setInputEnabled(false, null);
                activity.refreshProfiles();
                MaterialButton materialButton2 = (MaterialButton) activity.findCachedView(R.id.deleteButton);
                Intrinsics.checkNotNullExpressionValue(materialButton2, "deleteButton");
                // Delete was made visible above and is hidden again here, so in read-only mode the
                // edit button and action row take the place of delete and create.
                ViewUtilsKt.setGone(materialButton2);
                TextView textView2 = (TextView) activity.findCachedView(R.id.createButton);
                Intrinsics.checkNotNullExpressionValue(textView2, "createButton");
                ViewUtilsKt.setGone(textView2);
                TextView textView3 = (TextView) activity.findCachedView(R.id.zalteToButton);
                Intrinsics.checkNotNullExpressionValue(textView3, "zalteToButton");
                ViewUtilsKt.setGone(textView3);
                ImageButton imageButton = (ImageButton) activity.findCachedView(R.id.editButton);
                Intrinsics.checkNotNullExpressionValue(imageButton, "editButton");
                ViewUtilsKt.setVisible(imageButton);
                LinearLayout linearLayout = (LinearLayout) activity.findCachedView(R.id.actionLayout);
                Intrinsics.checkNotNullExpressionValue(linearLayout, "actionLayout");
                ViewUtilsKt.setVisible(linearLayout);
                // Contact actions read the view model's draft rather than doctorData; the two
                // agree because DoctorViewModelCallback case 2 assigns draft before emitting on
                // doctorFlow.
                CharSequence phone = ((DoctorData) activity.getViewModel().draft).getPhone();
                int i = 0;
                // i becomes 1 for an empty phone; for example phone "" has length 0, so i = 1 and
                // the call button is disabled without a listener being set here.
                if (phone.length() == 0) {
                    i = 1;
                }
                if (i != 0) {
                    ((FloatingActionButton) activity.findCachedView(R.id.call)).setEnabled(false);
                } else {
                    ((FloatingActionButton) activity.findCachedView(R.id.call)).setEnabled(true);
                    FloatingActionButton floatingActionButton = (FloatingActionButton) activity.findCachedView(R.id.call);
                    Intrinsics.checkNotNullExpressionValue(floatingActionButton, "call");
                    // The call listener is set only on this path, where the draft's phone is
                    // non-empty.
                    ViewUtilsKt.setOnSafeClickListener(floatingActionButton, new CallDoctorAction(activity));
                }
                // Same rule for email: an empty string disables the mail button, anything else
                // enables it and wires EmailDoctorClickAction.
                int v = ((DoctorData) activity.getViewModel().draft).getEmail().length() == 0 ? 1 : 0;
                if (v != 0) {
                    ((FloatingActionButton) activity.findCachedView(R.id.mail)).setEnabled(false);
                } else {
                    ((FloatingActionButton) activity.findCachedView(R.id.mail)).setEnabled(true);
                    FloatingActionButton floatingActionButton2 = (FloatingActionButton) activity.findCachedView(R.id.mail);
                    Intrinsics.checkNotNullExpressionValue(floatingActionButton2, "mail");
                    ViewUtilsKt.setOnSafeClickListener(floatingActionButton2, new EmailDoctorClickAction(activity));
                }
                // Likewise for the address: navigate is enabled, with ShowDoctorLocationAction,
                // only when the draft's address is non-empty.
                int v2 = ((DoctorData) activity.getViewModel().draft).getAddress().length() == 0 ? 1 : 0;
                if (v2 != 0) {
                    ((FloatingActionButton) activity.findCachedView(R.id.navigate)).setEnabled(false);
                } else {
                    ((FloatingActionButton) activity.findCachedView(R.id.navigate)).setEnabled(true);
                    FloatingActionButton floatingActionButton3 = (FloatingActionButton) activity.findCachedView(R.id.navigate);
                    Intrinsics.checkNotNullExpressionValue(floatingActionButton3, "navigate");
                    ViewUtilsKt.setOnSafeClickListener(floatingActionButton3, new ShowDoctorLocationAction(activity));
                }
                activity.refreshProfiles();
                return;
            }
        }
    }

    @Override
    public void onActivityResult(ActivityResult obj) {
        ActivityResult result = (ActivityResult) obj;
        CreateDoctorActivity activity = this.activity;
        CreateDoctorActivity.Launcher launcher = CreateDoctorActivity.Companion;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // -1 is Activity.RESULT_OK; any other code, such as a cancelled launch returning 0, leaves
        // the screen open.
        if (result.getResultCode() != -1) return;
        activity.finish();
    }
}
