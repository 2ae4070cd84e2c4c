/*
 * Rx callbacks that keep AddQuestionListActivity's views in step with its view model. As an
 * Action, run() ignores caseId, reports RESULT_OK and closes the screen. As a Consumer, accept()
 * picks its job by caseId and casts obj to the type that job expects: a Long timestamp, a String
 * title, a QuestionAnswer row, an Integer row index, Unit, or a Boolean save state. A value of the
 * wrong type for the chosen case fails with ClassCastException. Question rows are the children of
 * questionsContainer, so every row index here is a child position in that layout.
 */
package app.quiz;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import com.peldero.bfc.ui.additem.question.AddQuestionListActivity;
import com.kaz.braunthermometer.R;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;
import app.util.LongUtils;
import app.extensions.ViewGroupExtensionsKt;

import kotlin.text.StringsKt;

import app.data.TimeFormatter;

import app.time.Timestamp;

import kotlin.Unit;

import app.timeline.event.QuestionAnswer;

import app.ui.pickers.ViewUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class QuestionListCallback implements Consumer, Action {

    /**
     * 0 date label, 1 title, 2 add a row, 3 remove a row, 4 and 5 checked and unchecked icon, 6
     * focus an empty answer, any other value save-button state.
     */
    public final int caseId;
    public final AddQuestionListActivity activity;

    @Override
    public void run() {
        Activity activity = this.activity;
        AddQuestionListActivity.Companion companion = AddQuestionListActivity.Companion;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The caller sees success.
        activity.setResult(Activity.RESULT_OK);
        // setResult comes before finish() so the result is already set when the activity closes
        // and is delivered to its caller.
        activity.finish();
    }

    @Override
    public void accept(Object obj) {
        ImageView imageView;
        switch (this.caseId) {
            case 0:
                AddQuestionListActivity activity = this.activity;
                Long l = (Long) obj;
                AddQuestionListActivity.Companion companion = AddQuestionListActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullExpressionValue(l, "it");
                Timestamp timestamp = new Timestamp(l.longValue());
                // The view is looked up on every emission, so the label always shows the latest
                // timestamp.
                TextView textView = (TextView) activity.findViewById(R.id.dateField);
                Object[] objArr = new Object[2];
                TimeFormatter timeFormatter = activity.datePrinterService;
                if (timeFormatter != null) {
                    objArr[0] = timeFormatter.formatShortDate(timestamp);
                    Object[] objArr2 = new Object[1];
                    TimeFormatter timeFormatter2 = activity.datePrinterService;
                    if (timeFormatter2 != null) {
                        objArr2[0] = timeFormatter2.formatShortTime(timestamp);
                        objArr[1] = activity.getString(R.string.at_time, objArr2);
                        // The label is the short date, a comma, then the localized at_time text
                        // built around the short time; if formatShortDate gives "D" and at_time
                        // renders "T" as "at T", the label reads "D, at T".
                        String format = String.format("%s, %s", Arrays.copyOf(objArr, 2));
                        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                        textView.setText(format);
                        return;
                    }
                    // datePrinterService is a lateinit property, so reading it before it is set
                    // throws Kotlin's UninitializedPropertyAccessException; the throw null after
                    // it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("datePrinterService");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("datePrinterService");
                throw null;
            case 1:
                AddQuestionListActivity activity2 = this.activity;
                String title = (String) obj;
                AddQuestionListActivity.Companion companion2 = AddQuestionListActivity.Companion;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                Intrinsics.checkNotNullExpressionValue(title, "it");
                TextView textView2 = (TextView) activity2.findViewById(R.id.titleHint);
                Intrinsics.checkNotNullExpressionValue(textView2, "titleHint");
                // The hint shows only for a non-blank title; a title of "   " hides it.
                ViewUtilsKt.setVisibleOrGone(textView2, StringsKt.trim(title).toString().length() > 0);
                // The input is rewritten only when the trimmed texts differ, so an emission
                // matching what is already typed does not call setText and does not fire the
                // field's TextWatchers again.
                if (!Intrinsics.areEqual(StringsKt.trim(((EditText) activity2.findViewById(R.id.questionListTitleInput)).getText().toString()).toString(), StringsKt.trim(title).toString())) {
                    ((EditText) activity2.findViewById(R.id.questionListTitleInput)).setText(StringsKt.trim(title).toString());
                    return;
                }
                return;
            case 2:
                AddQuestionListActivity activity3 = this.activity;
                QuestionAnswer questionAnswer = (QuestionAnswer) obj;
                AddQuestionListActivity.Companion companion3 = AddQuestionListActivity.Companion;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                Intrinsics.checkNotNullExpressionValue(questionAnswer, "it");
                View inflate = ViewGroupExtensionsKt.inflate(new RelativeLayout(activity3), R.layout.view_question_answer_input);
                ((EditText) inflate.findViewById(R.id.inputQuestion)).setText(questionAnswer.question);
                ((EditText) inflate.findViewById(R.id.inputAnswer)).setText(questionAnswer.answer);
                String listUuid = activity3.questionListUuid;
                // The checked marker is only shown when editing an existing list
                if (listUuid != null && listUuid.length() != 0) {
                    // The icon follows isChecked; if the row has no ischeckedButton, findViewById
                    // returns null and the icon is left alone.
                    if (questionAnswer.isChecked) {
                        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.ischeckedButton);
                        if (imageView2 != null) {
                            imageView2.setImageResource(R.drawable.checkbox_checked_circle);
                        }
                    } else {
                        ImageView imageView3 = (ImageView) inflate.findViewById(R.id.ischeckedButton);
                        if (imageView3 != null) {
                            imageView3.setImageResource(com.kaz.braunthermometer.R.drawable.checkbox_unchecked_circle);
                        }
                    }
                    ImageView imageView4 = (ImageView) inflate.findViewById(R.id.ischeckedButton);
                    Intrinsics.checkNotNullExpressionValue(imageView4, "view.ischeckedButton");
                    ViewUtilsKt.setVisible(imageView4);
                }
                ((NestedScrollView) activity3.findViewById(R.id.nestedScrollView)).getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToBottomOnLayout(activity3));
                ((LinearLayout) activity3.findViewById(R.id.questionsContainer)).addView(inflate);
                // A scroll listener is registered on the scroll view before the row is added. The
                // remove, text-change and toggle handlers each receive the activity and the
                // inflated row view itself.
                RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.removeQuestionButton);
                Intrinsics.checkNotNullExpressionValue(relativeLayout, "view.removeQuestionButton");
                ViewUtilsKt.setOnSafeClickListener(relativeLayout, new RemoveQuestionHandler(activity3, inflate));
                EditText editText = (EditText) inflate.findViewById(R.id.inputQuestion);
                Intrinsics.checkNotNullExpressionValue(editText, "view.inputQuestion");
                editText.addTextChangedListener(new QuestionTextWatcher(activity3, inflate));
                EditText editText2 = (EditText) inflate.findViewById(R.id.inputAnswer);
                Intrinsics.checkNotNullExpressionValue(editText2, "view.inputAnswer");
                editText2.addTextChangedListener(new AnswerTextWatcher(activity3, inflate));
                ImageView imageView5 = (ImageView) inflate.findViewById(R.id.ischeckedButton);
                Intrinsics.checkNotNullExpressionValue(imageView5, "view.ischeckedButton");
                ViewUtilsKt.setOnSafeClickListener(imageView5, new ToggleQuestionHandler(activity3, inflate));
                return;
            case 3:
                AddQuestionListActivity activity4 = this.activity;
                Integer num = (Integer) obj;
                AddQuestionListActivity.Companion companion4 = AddQuestionListActivity.Companion;
                Intrinsics.checkNotNullParameter(activity4, "this$0");
                Intrinsics.checkNotNullExpressionValue(num, "it");
                int intValue = num.intValue();
                // An index at or past the child count removes nothing; canSaveChanges is still
                // re-emitted below.
                if (intValue < ((LinearLayout) activity4.findViewById(R.id.questionsContainer)).getChildCount()) {
                    ((LinearLayout) activity4.findViewById(R.id.questionsContainer)).removeView(((LinearLayout) activity4.findViewById(R.id.questionsContainer)).getChildAt(intValue));
                    // When the container is emptied, the view model is asked for a fresh blank
                    // row; removing index 0 from a one-row list leaves zero children and triggers
                    // addQuestion.
                    if (((LinearLayout) activity4.findViewById(R.id.questionsContainer)).getChildCount() == 0) {
                        activity4.getViewModel().addQuestion(new QuestionAnswer("", false, ""));
                    }
                }
                // Validity is recomputed after every removal request, whether or not a row was
                // actually removed.
                activity4.getViewModel().canSaveChanges.onNext(Boolean.valueOf(activity4.getViewModel().isValid()));
                return;
            case 4:
                AddQuestionListActivity activity5 = this.activity;
                Integer num2 = (Integer) obj;
                AddQuestionListActivity.Companion companion5 = AddQuestionListActivity.Companion;
                Intrinsics.checkNotNullParameter(activity5, "this$0");
                Intrinsics.checkNotNullExpressionValue(num2, "it");
                // getChildAt returns null for an out-of-range index, so a missing row or a missing
                // icon is skipped without error, as in case 5.
                View childAt = ((LinearLayout) activity5.findViewById(R.id.questionsContainer)).getChildAt(num2.intValue());
                if (childAt == null) {
                    imageView = null;
                } else {
                    imageView = (ImageView) childAt.findViewById(R.id.ischeckedButton);
                }
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.checkbox_checked_circle);
                    return;
                }
                return;
            case 5:
                AddQuestionListActivity activity6 = this.activity;
                Integer integer = (Integer) obj;
                AddQuestionListActivity.Companion companion6 = AddQuestionListActivity.Companion;
                Intrinsics.checkNotNullParameter(activity6, "this$0");
                Intrinsics.checkNotNullExpressionValue(integer, "it");
                // Mirrors case 4 with the unchecked drawable, and has the same out-of-range
                // handling.
                View childAt2 = ((LinearLayout) activity6.findViewById(R.id.questionsContainer)).getChildAt(integer.intValue());
                ImageView imageView6;
                if (childAt2 != null) {
                    imageView6 = (ImageView) childAt2.findViewById(R.id.ischeckedButton);
                } else {
                    imageView6 = null;
                }
                if (imageView6 != null) {
                    imageView6.setImageResource(com.kaz.braunthermometer.R.drawable.checkbox_unchecked_circle);
                    return;
                }
                return;
            case 6:
                AddQuestionListActivity activity7 = this.activity;
                // The Unit value carries no data; it only signals when to act.
                Unit unit = (Unit) obj;
                AddQuestionListActivity.Companion companion7 = AddQuestionListActivity.Companion;
                Intrinsics.checkNotNullParameter(activity7, "this$0");
                LinearLayout linearLayout = (LinearLayout) activity7.findViewById(R.id.questionsContainer);
                Intrinsics.checkNotNullExpressionValue(linearLayout, "questionsContainer");
                // findChildren supplies the container's EditText views; the first match in its
                // order is the one that gets focus.
                ArrayList findChildren = (ArrayList) LongUtils.findChildren(linearLayout, EditText.class);
                Iterator it = findChildren.iterator();
                // Find the first empty answer field
                while (true) {
                    if (!it.hasNext()) {
                        // obj is reused as the loop result and ends as null when no answer field
                        // is empty, in which case nothing is focused.
                        obj = null;
                        break;
                    }
                    obj = it.next();
                    EditText editText3 = (EditText) obj;
                    // Only fields with id inputAnswer count; an empty question field is never
                    // chosen.
                    if (editText3.getId() == R.id.inputAnswer && Intrinsics.areEqual(StringsKt.trim(editText3.getText().toString()).toString(), "")) {
                        break;
                    }
                }
                EditText editText4 = (EditText) obj;
                if (editText4 != null) {
                    editText4.requestFocusFromTouch();
                    return;
                }
                return;
            default:
                AddQuestionListActivity activity8 = this.activity;
                Boolean bool = (Boolean) obj;
                AddQuestionListActivity.Companion companion8 = AddQuestionListActivity.Companion;
                Intrinsics.checkNotNullParameter(activity8, "this$0");
                Intrinsics.checkNotNullExpressionValue(bool, "it");
                // true restores the active save-button look, resets the title field background and
                // hides the missing-title warning; false only greys the button and leaves the
                // title field and warning as they were.
                if (bool.booleanValue()) {
                    ((TextView) activity8.findViewById(R.id.saveButton)).setBackgroundResource(com.kaz.braunthermometer.R.drawable.timeline_add_button_background);
                    ((TextView) activity8.findViewById(R.id.saveButton)).setTextColor(ContextCompat.getColor(activity8, com.kaz.braunthermometer.R.color.appWhite));
                    ((RelativeLayout) activity8.findViewById(R.id.questionListTitleField)).setBackgroundResource(com.kaz.braunthermometer.R.drawable.add_item_button_background);
                    TextView textView4 = (TextView) activity8.findViewById(R.id.missingTitleWarning);
                    Intrinsics.checkNotNullExpressionValue(textView4, "missingTitleWarning");
                    ViewUtilsKt.setGone(textView4);
                    return;
                }
                ((TextView) activity8.findViewById(R.id.saveButton)).setBackgroundResource(com.kaz.braunthermometer.R.drawable.light_grey_rounded_25_background);
                ((TextView) activity8.findViewById(R.id.saveButton)).setTextColor(ContextCompat.getColor(activity8, com.kaz.braunthermometer.R.color.black80));
                return;
        }
    }

    public QuestionListCallback(AddQuestionListActivity activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }
}
