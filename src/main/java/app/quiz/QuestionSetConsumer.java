/*
 * Applies a view model's Rx events to the question list editor. The main path is case 2, which
 * turns an optionally loaded QuestionListRecord into two QuestionListData objects. listData is
 * built with null fields replaced by defaults, and savedData is a copy of it made of fresh
 * QuestionAnswer instances. The view model then re-emits its state with its current dirty flag. An
 * empty Optional leaves all view-model fields untouched.
 */
package app.quiz;

import app.base2.BaseViewModel;
import app.timeline.event.QuestionAnswer;
import app.timeline.event.QuestionListRecord;

import app.time.Timestamp;

import com.peldero.bfc.database.model.Question;

import kotlin.jvm.internal.Intrinsics;

import java.util.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import io.reactivex.rxjava3.functions.Consumer;


import kotlin.Unit;

import kotlin.collections.CollectionsKt;

/**
 * Relays one of the view model's stream events; switchCase fixes which one. Cases 0 and 4 both
 * complete canSaveChanges, which closes the screen. Cases 1, 3 and the default all push the
 * throwable to errorState.
 */
public final class QuestionSetConsumer implements Consumer {
    /**
     * Values outside 0 to 4 fall to the default branch.
     */
    public final int switchCase;
    public final QuestionListViewModel viewModel;

    @Override
    public final void accept(Object value) {
        // switchCase selects which of the view model's callbacks this instance stands for
        switch (this.switchCase) {
            case 0: {
                final QuestionListViewModel viewModel = this.viewModel;
                Unit it = (Unit) value;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.canSaveChanges.onComplete();
                return;
            }
            case 1: {
                final BaseViewModel baseViewModel = this.viewModel;
                Throwable it2 = (Throwable) value;
                Intrinsics.checkNotNullParameter(baseViewModel, "this$0");
                baseViewModel.errorState.onNext(it2);
                return;
            }
            case 2: {
                final QuestionListViewModel viewModel2 = this.viewModel;
                Optional it3 = (Optional) value;
                Intrinsics.checkNotNullParameter(viewModel2, "this$0");
                // Nothing is selected or emitted when the lookup found no record.
                if (it3.isPresent()) {
                    QuestionListRecord questionListRecord = (QuestionListRecord) it3.get();
                    viewModel2.selection = questionListRecord;
                    QuestionListData.Companion companion = QuestionListData.Companion;
                    Intrinsics.checkNotNull(questionListRecord);
                    Objects.requireNonNull(companion);
                    Collection questions = questionListRecord.getQuestions();
                    // A null and an empty question collection are treated alike: the editor gets
                    // one blank row instead of an empty list. For example, a record with no
                    // questions yields [QuestionAnswer("", false, "")].
                    boolean noQuestions = questions == null || questions.isEmpty();
                    String empty = "";
                    List answers;
                    if (noQuestions) {
                        answers = CollectionsKt.listOf(new QuestionAnswer[]{new QuestionAnswer("", false, "")});
                    } else {
                        Iterable source = questionListRecord.getQuestions();
                        // Presized to the source's size when it is a Collection, otherwise to 10.
                        ArrayList mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(source, 10));
                        for (Question question : (Iterable<Question>) source) {
                            String text = question.getQuestion();
                            Boolean checked = question.isChecked();
                            String answer = question.getAnswer();
                            // Null fields of a stored Question fall back to "" or false, so
                            // QuestionAnswer never receives null. For example, question "Fever?"
                            // with null checked and null answer becomes ("Fever?", false, "").
                            mapped.add(new QuestionAnswer(text == null ? "" : text,
                                    checked == null ? false : checked.booleanValue(),
                                    answer == null ? "" : answer));
                        }
                        answers = mapped;
                    }
                    Long timestamp = questionListRecord.getUserCreatedTimestamp();
                    String title = questionListRecord.getTitle();
                    final QuestionListData data = new QuestionListData(
                            timestamp == null ? new Timestamp().toMillis() : timestamp.longValue(),
                            title != null ? title : empty, new ArrayList<>(answers));
                    viewModel2.listData = data;
                    long copyTimestamp = data.timestamp;
                    String copyTitle = data.title;
                    Iterable dataQuestions = data.questions;
                    ArrayList copied = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(dataQuestions, 10));
                    // Each entry is rebuilt as a new QuestionAnswer, so savedData shares no
                    // QuestionAnswer objects with listData; the timestamp and title values are
                    // carried over as they are.
                    for (QuestionAnswer questionAnswer : (Iterable<QuestionAnswer>) dataQuestions) {
                        String questionText = questionAnswer.question;
                        boolean checked = questionAnswer.isChecked;
                        String answerText = questionAnswer.answer;
                        Intrinsics.checkNotNullParameter(questionText, "question");
                        Intrinsics.checkNotNullParameter(answerText, "answer");
                        copied.add(new QuestionAnswer(questionText, checked, answerText));
                    }
                    // savedData is assembled after listData is set and from listData's own values,
                    // so the two start equal field by field.
                    List copiedList = CollectionsKt.toList(copied);
                    viewModel2.savedData = new QuestionListData(copyTimestamp, copyTitle, copiedList);
                    // Re-emits with the view model's existing dirty flag; this consumer neither
                    // sets nor resets dirty.
                    viewModel2.emitState(viewModel2.dirty);
                    return;
                }
                return;
            }
            case 3: {
                final BaseViewModel baseViewModel2 = this.viewModel;
                Throwable it4 = (Throwable) value;
                Intrinsics.checkNotNullParameter(baseViewModel2, "this$0");
                baseViewModel2.errorState.onNext(it4);
                return;
            }
            case 4: {
                final QuestionListViewModel viewModel3 = this.viewModel;
                Unit it5 = (Unit) value;
                Intrinsics.checkNotNullParameter(viewModel3, "this$0");
                viewModel3.canSaveChanges.onComplete();
                return;
            }
            default: {
                final BaseViewModel baseViewModel3 = this.viewModel;
                Throwable it6 = (Throwable) value;
                Intrinsics.checkNotNullParameter(baseViewModel3, "this$0");
                baseViewModel3.errorState.onNext(it6);
                return;
            }
        }
    }

    public QuestionSetConsumer(final QuestionListViewModel questionListViewModel, final int switchCase) {
        this.switchCase = switchCase;
        this.viewModel = questionListViewModel;
    }
}
