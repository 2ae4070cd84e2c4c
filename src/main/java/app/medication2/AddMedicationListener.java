/*
 * Binds the add-medication form to its view model's streams. As a Consumer, code 0 renders a
 * medication into the date, name, unit and dose fields, code 1 restyles name and dose and sets the
 * save button from a save-allowed flag, and any other code restyles dose from a validity flag. As
 * an Action, run closes the screen with an OK result. Which method runs depends on whether the
 * instance is subscribed as a value consumer or as a completion action.
 */
package app.medication2;

import android.widget.EditText;
import android.widget.TextView;

import com.peldero.bfc.ui.additem.medication.AddMedicationActivity;
import com.kaz.braunthermometer.R;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

import app.data.TimeFormatter;
import app.medication.MedicationRepository;
import app.ui.pickers.ViewUtilsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AddMedicationListener implements io.reactivex.rxjava3.functions.Consumer, io.reactivex.rxjava3.functions.Action {
    // Selects which of the bundled callbacks this instance runs.
    public final int type;
    public final AddMedicationActivity activity;

    public AddMedicationListener(AddMedicationActivity addMedicationActivity, int i) {
        this.type = i;
        this.activity = addMedicationActivity;
    }

    @Override
    public void accept(Object t) {
        // z defaults to true and z2 to false; each case may flip one of them.
        boolean z = true;
        boolean z2 = false;
        AddMedicationActivity addMedicationActivity;
        boolean z3;
        switch (this.type) {
            case 0:
                addMedicationActivity = this.activity;
                MedicationData medicationData = (MedicationData) t;
                AddMedicationActivity.Companion companion = AddMedicationActivity.Companion;
                Intrinsics.checkNotNullParameter(addMedicationActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(medicationData, "it");
                // Converts the stored millisecond timestamp to a Joda DateTime in the default time
                // zone for formatting.
                org.joda.time.DateTime timestamp = new org.joda.time.DateTime(medicationData.timestamp);
                TextView textView = (TextView) addMedicationActivity.findCachedView(R.id.dateField);
                Object[] objArr = new Object[2];
                TimeFormatter timeFormatter = addMedicationActivity.datePrinterService;
                // datePrinterService is read twice; if it is unset, either read throws
                // UninitializedPropertyAccessException under that name.
                if (timeFormatter != null) {
                    objArr[0] = timeFormatter.formatShortDate(timestamp);
                    Object[] timeArgs = new Object[1];
                    TimeFormatter timeFormatter2 = addMedicationActivity.datePrinterService;
                    if (timeFormatter2 != null) {
                        timeArgs[0] = timeFormatter2.formatShortTime(timestamp);
                        objArr[1] = addMedicationActivity.getString(R.string.at_time, timeArgs);
                        // Joins the short date and the localized at-time text with a comma and a
                        // space.
                        CharSequence format = String.format("%s, %s", Arrays.copyOf(objArr, 2));
                        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                        textView.setText(format);
                        CharSequence name = medicationData.name;
                        // z2 is true only for an empty name. Then the select prompt is shown in
                        // gray and the hint is hidden; otherwise the name is shown in black and
                        // the hint is visible.
                        if (name.length() == 0) {
                            z2 = true;
                        }
                        int i = R.color.appBlack;
                        if (z2) {
                            ((TextView) addMedicationActivity.findCachedView(R.id.itemName)).setText(addMedicationActivity.getString(R.string.select_medication));
                            ((TextView) addMedicationActivity.findCachedView(R.id.itemName)).setTextColor(ContextCompat.getColor(addMedicationActivity, R.color.appGray));
                            TextView textView2 = (TextView) addMedicationActivity.findCachedView(R.id.medicationNameSelectedHint);
                            Intrinsics.checkNotNullExpressionValue(textView2, "medicationNameSelectedHint");
                            ViewUtilsKt.setGone(textView2);
                        } else {
                            ((TextView) addMedicationActivity.findCachedView(R.id.itemName)).setText(name);
                            ((TextView) addMedicationActivity.findCachedView(R.id.itemName)).setTextColor(ContextCompat.getColor(addMedicationActivity, i));
                            TextView textView3 = (TextView) addMedicationActivity.findCachedView(R.id.medicationNameSelectedHint);
                            Intrinsics.checkNotNullExpressionValue(textView3, "medicationNameSelectedHint");
                            ViewUtilsKt.setVisible(textView3);
                        }
                        MedicationUnitData unit = medicationData.unit;
                        if (unit != null) {
                            MedicationRepository medicationRepository = addMedicationActivity.medicationCmsService;
                            if (medicationRepository != null) {
                                // A non-empty unitName result takes priority; when the repository
                                // returns an empty string for the key, the stored unit value is
                                // shown instead.
                                String unitName = medicationRepository.unitName(unit.key);
                                TextView textView4 = (TextView) addMedicationActivity.findCachedView(R.id.unitName);
                                CharSequence value = unitName.length() == 0 ? unit.value : unitName;
                                textView4.setText(value);
                                ((TextView) addMedicationActivity.findCachedView(R.id.unitName)).setTextColor(ContextCompat.getColor(addMedicationActivity, i));
                                TextView textView5 = (TextView) addMedicationActivity.findCachedView(R.id.unitSelectedHint);
                                Intrinsics.checkNotNullExpressionValue(textView5, "unitSelectedHint");
                                ViewUtilsKt.setVisible(textView5);
                            } else {
                                // A set unit with no medicationCmsService throws
                                // UninitializedPropertyAccessException under that name.
                                Intrinsics.throwUninitializedPropertyAccessException("medicationCmsService");
                                throw null;
                            }
                        } else {
                            ((TextView) addMedicationActivity.findCachedView(R.id.unitName)).setText(addMedicationActivity.getString(R.string.units));
                            ((TextView) addMedicationActivity.findCachedView(R.id.unitName)).setTextColor(ContextCompat.getColor(addMedicationActivity, R.color.appGray));
                            // With no unit, the units placeholder is shown in gray and its hint is
                            // hidden.
                            TextView textView6 = (TextView) addMedicationActivity.findCachedView(R.id.unitSelectedHint);
                            Intrinsics.checkNotNullExpressionValue(textView6, "unitSelectedHint");
                            ViewUtilsKt.setGone(textView6);
                        }
                        String dose = medicationData.dose;
                        TextView textView7 = (TextView) addMedicationActivity.findCachedView(R.id.dosageSelectedHint);
                        Intrinsics.checkNotNullExpressionValue(textView7, "dosageSelectedHint");
                        // The dose hint is shown only for a non-empty dose, and the input is
                        // overwritten with the stored dose on every emission.
                        ViewUtilsKt.setVisibleOrGone(textView7, !(dose.length() == 0));
                        ((EditText) addMedicationActivity.findCachedView(R.id.dosageInput)).setText(dose);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("datePrinterService");
                    throw null;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("datePrinterService");
                    throw null;
                }
            case 1:
                addMedicationActivity = this.activity;
                Boolean bool = (Boolean) t;
                AddMedicationActivity.Companion companion2 = AddMedicationActivity.Companion;
                Intrinsics.checkNotNullParameter(addMedicationActivity, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                // When saving is allowed, updateDosageStyle and updateNameStyle both receive
                // false.
                if (bool.booleanValue()) {
                    addMedicationActivity.updateDosageStyle(false);
                    addMedicationActivity.updateNameStyle(false);
                } else {
                    // Otherwise updateDosageStyle receives true exactly when isDosageValid returns
                    // false.
                    z3 = !addMedicationActivity.getViewModel().isDosageValid();
                    addMedicationActivity.updateDosageStyle(z3);
                    MedicationViewModel viewModel = addMedicationActivity.getViewModel();
                    // z stays true only for a non-empty name. Example: a set name with data equal
                    // to originalMedication gives z2 true; only a set name with changed data gives
                    // false.
                    if (viewModel.medication.name.length() <= 0) {
                        z = false;
                    }
                    // Name is only flagged as fine when it is set and differs from the original.
                    z2 = !(z && !Intrinsics.areEqual(viewModel.medication, viewModel.originalMedication));
                    addMedicationActivity.updateNameStyle(z2);
                }
                ((TextView) addMedicationActivity.findCachedView(R.id.saveButton)).setEnabled(bool.booleanValue());
                return;
            default:
                addMedicationActivity = this.activity;
                Boolean bool2 = (Boolean) t;
                AddMedicationActivity.Companion companion3 = AddMedicationActivity.Companion;
                Intrinsics.checkNotNullParameter(addMedicationActivity, "this$0");
                // A false validity flag passes true to updateDosageStyle.
                z3 = !bool2.booleanValue();
                addMedicationActivity.updateDosageStyle(z3);
                return;
        }
    }

    @Override
    public void run() {
        AddMedicationActivity addMedicationActivity = this.activity;
        AddMedicationActivity.Companion companion = AddMedicationActivity.Companion;
        Intrinsics.checkNotNullParameter(addMedicationActivity, "this$0");
        // -1 is Activity.RESULT_OK, so the caller receives a success result as this activity
        // finishes.
        addMedicationActivity.setResult(-1);
        addMedicationActivity.finish();
    }
}
