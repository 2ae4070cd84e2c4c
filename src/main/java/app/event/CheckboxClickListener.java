/*
 * Handles a click on one of six timeline filter checkboxes by pairing a TimelineItemType with the
 * matching checkbox and passing both to the owning fragment's onTypeChecked. The index given at
 * construction fixes the pair: 0 temperature, 1 symptom, 2 medications, 3 note, 4 question list,
 * and any other value doctor visit logs. The checkbox is looked up by id inside the view stored at
 * construction.
 */
package app.event;

import android.view.View;

import com.peldero.bfc.database.model.TimelineItemType;

import com.kaz.braunthermometer.R;

import kotlin.jvm.internal.Intrinsics;

public final class CheckboxClickListener implements View.OnClickListener {
    /**
     * Fixed per instance, so one listener always reports the same type. Out-of-range values are
     * not rejected.
     */
    public final int index;
    public final TimelineFilterFragment owner;
    /**
     * Layout searched for the checkbox. It must contain the id for this index, or the null check
     * after findViewById throws.
     */
    public final View view;

    public CheckboxClickListener(TimelineFilterFragment conversationController, View view, int index) {
        this.index = index;
        this.owner = conversationController;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // For example, index 2 looks up medicationCheckbox in the stored view and reports
        // TimelineItemType.Medications with it.
        int index = this.index;
        View view2 = this.view;
        TimelineFilterFragment conversationController = this.owner;
        switch (index) {
            case 0:
                Intrinsics.checkNotNullParameter(conversationController, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$view");
                TimelineItemType temperature = TimelineItemType.Temperature;
                View view3 = view2.findViewById(R.id.temperatureCheckbox);
                Intrinsics.checkNotNullExpressionValue(view3, "view.temperatureCheckbox");
                conversationController.onTypeChecked(temperature, view3);
                break;
            case 1:
                Intrinsics.checkNotNullParameter(conversationController, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$view");
                TimelineItemType symptom = TimelineItemType.Symptom;
                View view4 = view2.findViewById(R.id.symptomsCheckbox);
                Intrinsics.checkNotNullExpressionValue(view4, "view.symptomsCheckbox");
                conversationController.onTypeChecked(symptom, view4);
                break;
            case 2:
                Intrinsics.checkNotNullParameter(conversationController, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$view");
                TimelineItemType medications = TimelineItemType.Medications;
                View view5 = view2.findViewById(R.id.medicationCheckbox);
                Intrinsics.checkNotNullExpressionValue(view5, "view.medicationCheckbox");
                conversationController.onTypeChecked(medications, view5);
                break;
            case 3:
                Intrinsics.checkNotNullParameter(conversationController, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$view");
                TimelineItemType note = TimelineItemType.Note;
                View view6 = view2.findViewById(R.id.notesCheckbox);
                Intrinsics.checkNotNullExpressionValue(view6, "view.notesCheckbox");
                conversationController.onTypeChecked(note, view6);
                break;
            case 4:
                Intrinsics.checkNotNullParameter(conversationController, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$view");
                TimelineItemType questionList = TimelineItemType.QuestionList;
                View view7 = view2.findViewById(R.id.questionsCheckbox);
                Intrinsics.checkNotNullExpressionValue(view7, "view.questionsCheckbox");
                conversationController.onTypeChecked(questionList, view7);
                break;
            // Catch-all branch: indexes 5 and above, and negative ones, all report DoctorVisitLogs
            // with visitsCheckbox.
            default:
                Intrinsics.checkNotNullParameter(conversationController, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$view");
                TimelineItemType doctorVisitLogs = TimelineItemType.DoctorVisitLogs;
                View view8 = view2.findViewById(R.id.visitsCheckbox);
                Intrinsics.checkNotNullExpressionValue(view8, "view.visitsCheckbox");
                conversationController.onTypeChecked(doctorVisitLogs, view8);
                break;
        }
    }
}
