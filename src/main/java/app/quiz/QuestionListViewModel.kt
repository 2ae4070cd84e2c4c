/*
 * Holds the question list being edited and publishes each change through BehaviorSubjects that the
 * screen observes. The watchers and handlers change listData directly, then push the matching
 * event and a fresh canSaveChanges value. The screen starts with the three-argument emitState. It
 * either emits the default state at once or loads an existing list through the repository, whose
 * results go to QuestionSetConsumer.
 */
package app.quiz

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import questions.QuestionRepository
import app.timeline.event.QuestionAnswer
import app.timeline.event.QuestionListRecord
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.callbacks3.CallbackAdapter
import app.util.DisposableBinder
import io.reactivex.rxjava3.core.Observable

class QuestionListViewModel(@JvmField val context: QuestionRepository, appState: AppStateHolder): BaseViewModel(appState) {

    @JvmField
    var dirty = false
    @JvmField
    var selection: QuestionListRecord? = null
    @JvmField
    var pendingText: String? = null
    @JvmField
    var savedData: QuestionListData? = null

    val dateChanges = BehaviorSubject.create<Long>()
    val titleChanges = BehaviorSubject.create<String>()
    val questionAdded = BehaviorSubject.create<QuestionAnswer>()
    val questionRemoved = BehaviorSubject.create<Int>()
    val questionChecked = BehaviorSubject.create<Int>()
    val questionUnchecked = BehaviorSubject.create<Int>()
    @JvmField
    val canSaveChanges = BehaviorSubject.create<Boolean>()
    val finished = BehaviorSubject.create<Unit>()

    val timestamp: Long = org.joda.time.DateTime().millis
    @JvmField
    var listData = QuestionListData(timestamp, "", mutableListOf(QuestionAnswer("", false, "")))

    /**
     * True only when the trimmed title is non-empty, listData differs from savedData, and every
     * question has non-blank text. An empty question list passes the last test, because all over
     * no elements returns true.
     */
    fun isValid(): Boolean {
        return listData.title.trim().isNotEmpty() &&
               listData != savedData &&
               listData.questions.all { q -> q.question.trim().isNotEmpty() }
    }

    fun toggleQuestion(index: Int) {
        if (index >= 0 && index < listData.questions.count()) {
            val data = listData.questions[index]
            data.isChecked = !data.isChecked

            if (data.isChecked) {
                questionChecked.onNext(index)
            }
            else {
                questionUnchecked.onNext(index)
            }

            canSaveChanges.onNext(isValid())
        }
    }

    fun addQuestion(question: QuestionAnswer) {
        listData.questions.add(question)
        questionAdded.onNext(question)
        canSaveChanges.onNext(isValid())
    }

    fun emitState(isFinished: Boolean) {
        // Emit the current state
        dateChanges.onNext(listData.timestamp)
        titleChanges.onNext(listData.title)

        // Observers receive one add event per question, in list order.
        for (question in listData.questions) {
            questionAdded.onNext(question)
        }

        if (isFinished) {
            finished.onNext(Unit)
        }
    }

    /**
     * The screen's start: new lists are saved under timelineUuid; an existing list is loaded
     * first and then emitted. isAnswer focuses the first blank answer once the state is out.
     */
    fun emitState(timelineUuid: String, questionListUuid: String?, isAnswer: Boolean) {
        pendingText = timelineUuid
        dirty = isAnswer
        if (questionListUuid.isNullOrEmpty()) {
            emitState(isAnswer)
        } else {
            val load = Observable.create<Any>(CallbackAdapter(context, questionListUuid))
                .subscribe(QuestionSetConsumer(this, 2), QuestionSetConsumer(this, 3))
            DisposableBinder.bind(load, this)
        }
    }
}
