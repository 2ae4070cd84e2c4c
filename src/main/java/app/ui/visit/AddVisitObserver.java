/*
 * Callback object for the visit-adding screen's reactive streams. As a Consumer, its kind picks
 * how each emitted value is applied to views, the view model and the form state: reminder creation
 * outcome, a whole form to render, a save-enable flag, a chosen reminder interval, a save
 * confirmation, or a doctor to open for editing. As an Action, run() ignores kind and decides
 * whether to leave the screen or first ask about adding doctor details. Each branch casts the
 * value to a fixed type, so a subscriber must pair each kind with the matching stream.
 */
package app.ui.visit;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.peldero.bfc.extensions.ActivityExtensionsKt;
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity;
import com.peldero.bfc.ui.additem.visit.AddVisitActivity;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import com.kaz.braunthermometer.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import app.care.DoctorVisitRemindTypeWrapper;
import app.care.ReminderLabels;
import app.clinical.Doctor;
import app.clinical.Reminder;
import app.data.TimeFormatter;
import app.fever2.ReminderInterval;
import app.logging.Logger2;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import app.time.Timestamp;

public final class AddVisitObserver implements Consumer, Action {
    /**
     * Kinds 0, 1, 2, 4 and 5 have their own branches in accept(); any other value takes the doctor
     * branch.
     */
    public final int kind;
    public final AddVisitActivity activity;

    /**
     * Every case stores the activity the same way; instances differ only in kind.
     */
    public AddVisitObserver(AddVisitActivity activity, int i) {
        kind = i;
        switch (i) {
            case 1:
                this.activity = activity;
                return;
            case 2:
                this.activity = activity;
                return;
            case 3:
                this.activity = activity;
                return;
            case 4:
                this.activity = activity;
                return;
            case 5:
                this.activity = activity;
                return;
            case 6:
                this.activity = activity;
                return;
            default:
                this.activity = activity;
                return;
        }
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0: {
                AddVisitActivity activityKind0 = activity;
                Boolean isFinished = (Boolean) o;
                AddVisitActivity.Companion companion = AddVisitActivity.Companion;
                Intrinsics.checkNotNullParameter(activityKind0, "this$0");
                // The emitted Boolean tells whether the reminder notification was created; a null
                // value fails this check with NullPointerException.
                Intrinsics.checkNotNullExpressionValue(isFinished, "isFinished");
                if (isFinished) {
                    Logger2.LogBroadcaster logger2ActivityVisit = Logger2.broadcaster;
                    logger2ActivityVisit.debug("Reminder notification was created");
                    // On success saveEnabled is completed rather than given a value, so its
                    // subscribers get onComplete and no further items; on failure only a warning
                    // is logged and the subject stays open.
                    activityKind0.getViewModel().saveEnabled.onComplete();
                } else {
                    Logger2.broadcaster.warn("Reminder notification was not created");
                }
                return;
            }
            case 1: {
                AddVisitActivity activityKind1 = activity;
                // Renders a whole MedicalVisitData into the form fields.
                MedicalVisitData it = (MedicalVisitData) o;
                AddVisitActivity.Companion companion1 = AddVisitActivity.Companion;
                Intrinsics.checkNotNullParameter(activityKind1, "this$0");

                TextView textViewToolbarTitle = ((TextView) activityKind1.findViewById(R.id.toolbarTitle));
                // A form without a uuid counts as a new visit, so the title reads add instead of
                // edit.
                boolean isEmpty = it.uuid == null;
                textViewToolbarTitle.setText(isEmpty ? R.string.add_medical_visit : R.string.edit_medical_visit);

                CustomTextInputLayout doctorNameCustomTextInputLayout = (CustomTextInputLayout) activityKind1.findViewById(R.id.selectDoctor);
                String doctorName = it.doctorName;
                // Null text fields are displayed as empty strings.
                doctorName = doctorName == null ? "" : doctorName;
                doctorNameCustomTextInputLayout.setText(doctorName);

                Timestamp date = it.date;
                // Without a date the appointment field keeps whatever it showed before.
                if (date != null) {
                    CustomTextInputLayout appointmentTimeCustomTextInputLayout = (CustomTextInputLayout) activityKind1.findViewById(R.id.appointment);

                    // clock holds the date formatter; if it was never set, the Kotlin
                    // uninitialized-property exception is thrown.
                    TimeFormatter datePrintService = activityKind1.clock;
                    if (datePrintService == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("datePrintService");
                        throw null;
                    }

                    String formattedDateAndTime = datePrintService.formatDateAndTime(date);
                    appointmentTimeCustomTextInputLayout.setText(formattedDateAndTime);
                }

                CustomTextInputLayout addressCustomTextInputLayout = (CustomTextInputLayout) activityKind1.findViewById(R.id.address);

                String address = it.address;
                address = address == null ? "" : address;

                addressCustomTextInputLayout.setText(address);

                CustomTextInputLayout phoneNumberCustomTextInputLayout = (CustomTextInputLayout) activityKind1.findViewById(R.id.phoneNumber);
                String PhoneNumber = it.phoneNumber;
                PhoneNumber = PhoneNumber != null ? PhoneNumber : "";
                phoneNumberCustomTextInputLayout.setText(PhoneNumber);

                boolean editMode = activityKind1.getViewModel().editMode;

                // In edit mode the doctor field becomes free text: hinted as doctor or clinic,
                // enabled for typing, end icon mode 0, limited to one line and watched by
                // DoctorNameWatcher; the main button is relabelled to save changes.
                if (editMode) {
                    CustomTextInputLayout selectDoctorCustomTextInputLayout = (CustomTextInputLayout) activityKind1.findViewById(R.id.selectDoctor);
                    selectDoctorCustomTextInputLayout.setHint(String.valueOf(activityKind1.getString(R.string.doctor_clinic)));

                    CustomTextInputLayout selectDoctorCustomTextInputLayout1 = (CustomTextInputLayout) activityKind1.findViewById(R.id.selectDoctor);
                    Intrinsics.checkNotNullExpressionValue(selectDoctorCustomTextInputLayout1, "selectDoctor");
                    selectDoctorCustomTextInputLayout1.setInputEnabled(true, null);

                    ((CustomTextInputLayout) activityKind1.findViewById(R.id.selectDoctor)).setEndIconMode(0);

                    CustomTextInputLayout selectDoctorCustomTextInputLayout2 = (CustomTextInputLayout) activityKind1.findViewById(R.id.selectDoctor);
                    EditText selectDoctorCustomTextInputLayoutEditText3 = selectDoctorCustomTextInputLayout2.getEditText();
                    if (selectDoctorCustomTextInputLayoutEditText3 != null) {
                        selectDoctorCustomTextInputLayoutEditText3.setLines(1);
                        selectDoctorCustomTextInputLayoutEditText3.setMaxLines(1);
                    }

                    CustomTextInputLayout selectDoctorCustomTextInputLayout3 = (CustomTextInputLayout) activityKind1.findViewById(R.id.selectDoctor);

                    EditText selectDoctorCustomTextInputLayoutEditText4 = selectDoctorCustomTextInputLayout3.getEditText();
                    if (selectDoctorCustomTextInputLayoutEditText4 != null) {
                        // Each edit-mode rendering adds another DoctorNameWatcher, and earlier
                        // ones stay attached to the same EditText.
                        DoctorNameWatcher doctorNameWatcher = new DoctorNameWatcher(activityKind1);
                        selectDoctorCustomTextInputLayoutEditText4.addTextChangedListener(doctorNameWatcher);
                    }

                    Button addToTimelineMaterialButton = (MaterialButton) activityKind1.findViewById(R.id.addToTimeline);
                    addToTimelineMaterialButton.setText(R.string.save_changes);
                }

                // A stored reminder switches the reminder on and pushes its interval to
                // remindTypeSubject; the interval is found by comparing each ReminderInterval's
                // value with the reminder's type string.
                Reminder reminder = activityKind1.getViewModel().getState().getRecordType();
                if (reminder != null) {
                    SwitchMaterial reminderSwitch = (SwitchMaterial) activityKind1.findViewById(R.id.reminderSwitch);
                    // setChecked notifies an attached OnCheckedChangeListener, such as
                    // AddVisitCheckedListener, when the state actually changes.
                    reminderSwitch.setChecked(true);

                    BehaviorSubject<DoctorVisitRemindTypeWrapper> remindType = activityKind1.getViewModel().remindTypeSubject;
                    ReminderInterval[] remindTypeValues = ReminderInterval.values();

                    ReminderInterval remindTypeValue = null;
                    // only a single matching interval is taken; more than one match selects none
                    boolean remindTypeNext = false;
                    for (int index = 0; index < remindTypeValues.length; index++) {
                        ReminderInterval remindTypeValueIndex = remindTypeValues[index];
                        String remindTypeValueIndexString = remindTypeValueIndex.getValue();
                        if (Intrinsics.areEqual(remindTypeValueIndexString, reminder.getDoctorVisitRemindType())) {
                            if (remindTypeNext) {
                                remindTypeValue = null;
                                break;
                            }
                            remindTypeValue = remindTypeValueIndex;
                            remindTypeNext = true;
                        }
                    }

                    // With no match at all remindTypeNext stays false, so the wrapper also carries
                    // null; for example, a type string equal to exactly one interval's value
                    // yields that interval.
                    DoctorVisitRemindTypeWrapper remindTypeValueWithReminderInterval = new DoctorVisitRemindTypeWrapper(remindTypeNext ? remindTypeValue : null);
                    remindType.onNext(remindTypeValueWithReminderInterval);
                    return;
                }
                return;
            }
            case 2: {
                AddVisitActivity activityKind2 = activity;
                Boolean validEvent = (Boolean) o;
                AddVisitActivity.Companion companion2 = AddVisitActivity.Companion;
                Intrinsics.checkNotNullParameter(activityKind2, "this$0");
                Button addToTimelineMaterialButton1 = (MaterialButton) activityKind2.findViewById(R.id.addToTimeline);
                // The Boolean enables or disables the add-to-timeline button; a null value fails
                // this check.
                Intrinsics.checkNotNullExpressionValue(validEvent, "it");
                addToTimelineMaterialButton1.setEnabled(validEvent);
                return;
            }
            case 4: {
                AddVisitActivity activityKind4 = activity;
                DoctorVisitRemindTypeWrapper remindTypeWrapper = (DoctorVisitRemindTypeWrapper) o;
                AddVisitActivity.Companion companion4 = AddVisitActivity.Companion;
                Intrinsics.checkNotNullParameter(activityKind4, "this$0");
                // unit stays null unless a label was written, so a wrapper without an interval is
                // sent to the clearing code below.
                Unit unit = null;

                ReminderInterval placeholder = remindTypeWrapper.remindType;
                if (placeholder != null) {
                    EditText editText2 = ((CustomTextInputLayout) activityKind4.findViewById(R.id.visitReminder)).getEditText();
                    if (editText2 != null) {
                        // The label text comes from ReminderLabels for the interval's string
                        // value.
                        editText2.setText(ReminderLabels.Companion.getVisitReminderLabel(activityKind4, placeholder.getValue()));
                        unit = Unit.INSTANCE;
                    }
                }

                if (unit == null) {
                    EditText editText3 = ((CustomTextInputLayout) activityKind4.findViewById(R.id.visitReminder)).getEditText();
                    if (editText3 != null) {
                        editText3.setText(null);
                    }
                }

                AddVisitViewModel viewModel = activityKind4.getViewModel();
                ReminderInterval remindTypeKind4 = remindTypeWrapper.remindType;
                AddVisitModel AddVisitModel = viewModel.model;
                // The interval, null included, goes into both the form state and the model before
                // canSave() is re-evaluated and pushed.
                AddVisitModel.formState.remindType = remindTypeKind4;
                AddVisitModel.setVisitReminderType(remindTypeKind4);
                viewModel.saveEnabled.onNext(viewModel.canSave());

                // An interval change passes false here, whereas kind 5 passes true when its value
                // is false.
                activityKind4.updateReminderWarning(false);
                return;
            }
            case 5: {
                AddVisitActivity activityKind5 = activity;
                Boolean isSelected = (Boolean) o;
                AddVisitActivity.Companion companion5 = AddVisitActivity.Companion;
                Intrinsics.checkNotNullParameter(activityKind5, "this$0");

                // For example false gives updateReminderWarning(true) and no save, while true
                // gives updateReminderWarning(false) followed by save().
                activityKind5.updateReminderWarning(!isSelected);
                if (isSelected) {
                    activityKind5.getViewModel().save();
                }
                return;
            }
            default: {
                Activity activityKind6 = activity;
                Doctor visitDoctor = (Doctor) o;

                Intrinsics.checkNotNullParameter(activityKind6, "this$0");
                activityKind6.setResult(Activity.RESULT_OK);
                // finish() only schedules closing, so the start call below still runs from this
                // activity.
                activityKind6.finish();

                CreateDoctorActivity.Companion companion6 = CreateDoctorActivity.Companion;
                Intrinsics.checkNotNullExpressionValue(visitDoctor, "it");
                // The emitted Doctor is handed to CreateDoctorActivity with true forwarded as the
                // third argument.
                companion6.start(activityKind6, visitDoctor, true);
                return;
            }
        }
    }

    @Override
    public void run() {
        AddVisitActivity activityKind4 = activity;
        AddVisitActivity.Companion companion = AddVisitActivity.Companion;
        Intrinsics.checkNotNullParameter(activityKind4, "this$0");

        AddVisitViewModel viewModel = activityKind4.getViewModel();

        // For example dirty=false or editMode=true finishes at once with RESULT_OK, and only
        // dirty=true with editMode=false shows the dialog.
        boolean placeholderK = !viewModel.model.formState.dirty || viewModel.editMode;

        if (placeholderK) {
            activityKind4.setResult(Activity.RESULT_OK);
            activityKind4.finish();
        } else {
            FinishWithResultLambda finishWithResultLambda = new FinishWithResultLambda(activityKind4);

            LoadDoctorsLambda loadDoctorsLambda = new LoadDoctorsLambda(activityKind4);

            String title = activityKind4.getString(R.string.add_doctor_information);

            // The form's doctor name is passed as the format argument of the content string.
            String addDoctorInformationContent = activityKind4.getString(R.string.add_doctor_information_content, activityKind4.getViewModel().model.formState.doctorName);
            Intrinsics.checkNotNullExpressionValue(addDoctorInformationContent, "getString(\n             \u2026                        )");

            // No button captions are given here, and the two lambdas are passed as callbacks in
            // the eighth and tenth positions.
            ActivityExtensionsKt
                    .showConfirmDialog(
                            activityKind4,
                            addDoctorInformationContent,
                            null,
                            null,
                            false,
                            false,
                            title,
                            finishWithResultLambda,
                            null,
                            loadDoctorsLambda,
                            158);
        }
    }
}
