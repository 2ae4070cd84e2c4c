/*
 * Click handler for the question-list editor, with caseId picking the action. Case 0 asks the
 * activity's view model to add a blank QuestionAnswer row. Any other caseId saves: with no
 * questionListUuid the filtered data goes to MultiTask, otherwise the selected QuestionListRecord
 * is rebuilt and passed to CallbackAdapter. Both save paths first require viewModel.isValid(),
 * drop empty rows, wrap the repository work in an Observable and report through
 * QuestionSetConsumer instances on the same view model. An invalid form only pushes false into
 * canSaveChanges.
 */
package app.quiz;

import android.view.View;

import com.peldero.bfc.database.model.Question;
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity;

import questions.QuestionRepository;

import kotlin.jvm.internal.Intrinsics;
import app.util.LongUtils;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import kotlin.text.StringsKt;

import app.jobs.MultiTask;

import kotlin.collections.CollectionsKt;

import app.callbacks3.CallbackAdapter;

import app.timeline.event.QuestionAnswer;
import app.timeline.event.QuestionListRecord;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;

import io.reactivex.rxjava3.core.Observable;

import app.util.DisposableBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class AddQuestionClickListener implements View.OnClickListener {

    /**
     * 0 adds a row; every other value saves.
     */
    public final int caseId;
    public final AddQuestionListActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                AddQuestionListActivity activity2 = this.activity;
                AddQuestionListActivity.Companion companion = AddQuestionListActivity.Companion;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                activity2.getViewModel().addQuestion(new QuestionAnswer("", false, ""));
                return;
            default:
                AddQuestionListActivity activity3 = this.activity;
                AddQuestionListActivity.Companion companion2 = AddQuestionListActivity.Companion;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                String listUuid = activity3.questionListUuid;
                // A null or empty uuid means a new list is being created; anything else is treated
                // as editing the record held in viewModel.selection.
                if (listUuid == null || listUuid.length() == 0) {
                    QuestionListViewModel viewModel2 = activity3.getViewModel();
                    if (viewModel2.isValid()) {
                        QuestionListData questionListData2 = viewModel2.listData;
                        Iterable list2 = questionListData2.questions;
                        ArrayList arrayList3 = new ArrayList();
                        // Drop entries whose question and answer are both blank
                        for (Object next2 : list2) {
                            QuestionAnswer questionAnswer3 = (QuestionAnswer) next2;
                            // Because both texts are trimmed, a row of only spaces counts as blank
                            // here, unlike the edit path below; for rows ("Q1","A1"), ("",""), ("
                            // ","") only the first survives.
                            if (!(StringsKt.trim(questionAnswer3.question).toString().length() == 0
                                    && StringsKt.trim(questionAnswer3.answer).toString().length() == 0)) {
                                arrayList3.add(next2);
                            }
                        }
                        // toList makes a separate list, so the saved QuestionListData does not
                        // share the working ArrayList.
                        List list3 = CollectionsKt.toList(arrayList3);
                        long timestamp2 = questionListData2.timestamp;
                        String title2 = questionListData2.title;
                        Intrinsics.checkNotNullParameter(title2, "title");
                        // Timestamp and title are carried over unchanged; only the question list
                        // is replaced by the filtered one.
                        QuestionListData filteredData = new QuestionListData(timestamp2, title2, list3);
                        QuestionRepository questionRepository2 = viewModel2.context;
                        String pendingText = viewModel2.pendingText;
                        // Throws NullPointerException if pendingText was never set, before any
                        // repository work begins.
                        Intrinsics.checkNotNull(pendingText);
                        Objects.requireNonNull(questionRepository2);
                        MultiTask multiTask = new MultiTask(questionRepository2, pendingText, filteredData);
                        // onAssembly applies any global RxJava assembly hook; ObservableCreate
                        // runs multiTask's subscribe logic only when the observer below
                        // subscribes.
                        Observable observable2 = RxJavaPlugins.onAssembly(new ObservableCreate<>(multiTask));
                        // The create path passes codes 4 and 5 to QuestionSetConsumer for its
                        // success and error callbacks; the edit path uses 0 and 1.
                        QuestionSetConsumer onSuccess2 = new QuestionSetConsumer(viewModel2, 4);
                        QuestionSetConsumer onError2 = new QuestionSetConsumer(viewModel2, 5);
                        // Completion is ignored through EMPTY_ACTION and onSubscribe does nothing,
                        // so results arrive only through onNext and onError.
                        LambdaObserver observer2 = new LambdaObserver<>(onSuccess2, onError2, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                        observable2.subscribe(observer2);
                        // The live observer, which is a Disposable, is handed to DisposableBinder
                        // together with the view model.
                        DisposableBinder.bind(observer2, viewModel2);
                    } else {
                        // No save is attempted; the invalid state is signalled only through
                        // canSaveChanges.
                        viewModel2.canSaveChanges.onNext(Boolean.FALSE);
                    }
                } else {
                    QuestionListViewModel viewModel = activity3.getViewModel();
                    if (viewModel.isValid()) {
                        QuestionListRecord questionListRecord = viewModel.selection;
                        // With no selected record nothing is saved and no signal is sent.
                        if (questionListRecord != null) {
                            QuestionListData questionListData = viewModel.listData;
                            long timestamp = questionListData.timestamp;
                            String title = questionListData.title;
                            Iterable list = questionListData.questions;
                            ArrayList arrayList = new ArrayList();
                            // Drop entries whose question and answer are both null or empty
                            for (Object next : list) {
                                QuestionAnswer questionAnswer = (QuestionAnswer) next;
                                String question = questionAnswer.question;
                                int i;
                                // i becomes 1 (keep) when either text is non-null and non-empty;
                                // nothing is trimmed here, so ("  ","") is kept while ("","") and
                                // (null,null) are dropped.
                                if ((question == null || question.length() == 0 ? 1 : 0) != 0) {
                                    String answer = questionAnswer.answer;
                                    if ((answer == null || answer.length() == 0 ? 1 : 0) != 0) {
                                        i = 0;
                                    } else {
                                        i = 1;
                                    }
                                } else {
                                    i = 1;
                                }
                                if (i != 0) {
                                    arrayList.add(next);
                                }
                            }
                            Intrinsics.checkNotNullParameter(title, "newTitle");
                            // collectionSizeOrDefault returns the size of a collection, so the
                            // array is sized exactly to the kept rows.
                            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
                            for (QuestionAnswer questionAnswer2 : (ArrayList<QuestionAnswer>) arrayList) {
                                // Each row gets a fresh random id on every save, so question ids
                                // are regenerated each time the list is edited.
                                UUID randomUUID = UUID.randomUUID();
                                Intrinsics.checkNotNullExpressionValue(randomUUID, "randomUUID()");
                                String uuid = randomUUID.toString();
                                Intrinsics.checkNotNullExpressionValue(uuid, "uuid4().toString()");
                                // The order value comes from indexOf on the filtered list, giving
                                // 0..n-1 in display order; since indexOf uses equals, two rows
                                // equal to each other both receive the first one's index.
                                arrayList2.add(new Question(uuid, questionListRecord.getUUID(), questionAnswer2.question, questionAnswer2.isChecked, questionAnswer2.answer, Long.valueOf((long) arrayList.indexOf(questionAnswer2))));
                            }
                            // copy keeps every other field of the selected record, including its
                            // uuid, version and sync flags, and replaces only the timestamp, title
                            // and question list.
                            QuestionListRecord updatedRecord = questionListRecord.copy(questionListRecord.getUUID(), questionListRecord.getTimelineUUID(), questionListRecord.getDeviceOfOriginSerial(), questionListRecord.getDeviceModel(), questionListRecord.getMobileUuid(), questionListRecord.getVersion(), questionListRecord.isDeleted(), timestamp, questionListRecord.getCreationTimestamp(), questionListRecord.getLastUpdateTimestamp(), questionListRecord.isSynced(), title, arrayList2, questionListRecord.isInCloud());
                            QuestionRepository questionRepository = viewModel.context;
                            Objects.requireNonNull(questionRepository);
                            // CallbackAdapter gets the repository and the rebuilt record; as on
                            // the create path, its work starts only when the observer below
                            // subscribes.
                            CallbackAdapter updateTask = new CallbackAdapter(questionRepository, updatedRecord);
                            Observable observable = RxJavaPlugins.onAssembly(new ObservableCreate<>(updateTask));
                            QuestionSetConsumer onSuccess = new QuestionSetConsumer(viewModel, 0);
                            QuestionSetConsumer onError = new QuestionSetConsumer(viewModel, 1);
                            LambdaObserver observer = new LambdaObserver<>(onSuccess, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                            observable.subscribe(observer);
                            DisposableBinder.bind(observer, viewModel);
                        }
                    } else {
                        viewModel.canSaveChanges.onNext(Boolean.FALSE);
                    }
                }
                return;
        }
    }

    public AddQuestionClickListener(AddQuestionListActivity addQuestionListActivity, int i) {
        this.caseId = i;
        this.activity = addQuestionListActivity;
    }
}
