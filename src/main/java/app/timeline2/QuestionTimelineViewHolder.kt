/*
 * Shows a question list row in the timeline, with a collapsed preview holding only the first
 * question and an expanded list holding all of them. bindItem fills the title, questions,
 * background, notification and time from a QuestionListEvent, then picks the expanded or collapsed
 * state for future items. expandChevron and collapseChevron swap which of the two containers is
 * visible. renderQuestions clears both containers before filling them, so rebinding a recycled
 * view does not stack old question views. A question is drawn as an answered view with its answer
 * when isChecked is true, and otherwise as an asked view with only its text.
 */
package app.timeline2

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.data.TimeFormatter
import app.time.Timestamp
import app.timeline.event.QuestionListEvent
import app.timeline.event.QuestionListRecord
import app.timeline.event.TimelineEvent
import app.timeline3.TimelineListener
import app.timeline3.TimelineViewHolder
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import com.peldero.bfc.database.model.Question
import com.kaz.braunthermometer.R

class QuestionTimelineViewHolder(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
    private val shouldBindOuterChevronState: Boolean,
    canEditRow: Boolean
) : TimelineViewHolder(view, listener, datePrinterService, shouldBindOuterChevronState, canEditRow) {
    /**
     * Created once from the row's context and reused for every question view this holder inflates.
     */
    private val inflater = LayoutInflater.from(view.context)

    /**
     * Re-renders the questions first when the item is a QuestionListEvent with a non-null record,
     * then shows the full list and hides the one-question preview; any other item still gets the
     * visibility swap.
     */
    override fun expandChevron(item: TimelineEvent<*>) {
        super.expandChevron(item)
        (item as? QuestionListEvent)?.let {
            (it.item as QuestionListRecord?)?.let { record ->
                renderQuestions(record.questions)
            }
        }
        view.findViewById<LinearLayout>(R.id.questionListCollapsed).setGone()
        view.findViewById<LinearLayout>(R.id.timelineQuestionListExpandable).setVisible()
    }

    /**
     * Index 0 goes into both containers, so three questions give one view in the collapsed preview
     * and three in the expanded list; an empty list leaves both containers empty.
     */
    fun renderQuestions(list: List<Question>) {
        view.findViewById<LinearLayout>(R.id.questionListCollapsed).removeAllViews()
        view.findViewById<LinearLayout>(R.id.questionListExpanded).removeAllViews()
        list.forEachIndexed { index: Int, question: Question ->
            if (index == 0) {
                addQuestionView(question, view.findViewById<LinearLayout>(R.id.questionListCollapsed), true)
            }
            addQuestionView(question, view.findViewById<LinearLayout>(R.id.questionListExpanded), false)
        }
    }

    /**
     * The collapsed flag only affects answered questions, cutting their answer to one line ending
     * in an ellipsis. The expanded list is passed to inflate only as the layout-params parent with
     * attachToRoot false; the view is attached to container by addView.
     */
    fun addQuestionView(question: Question, container: ViewGroup, collapsed: Boolean) {
        if (question.isChecked == true) {
            val answeredQuestionView = inflater.inflate(R.layout.question_answered, view.findViewById<LinearLayout>(R.id.questionListExpanded), false)
            answeredQuestionView.findViewById<TextView>(R.id.answeredQuestionText).setText(question.question)
            answeredQuestionView.findViewById<TextView>(R.id.answerText).setText(question.answer)
            if (collapsed) {
                answeredQuestionView.findViewById<TextView>(R.id.answerText).maxLines = 1
                answeredQuestionView.findViewById<TextView>(R.id.answerText).ellipsize = TextUtils.TruncateAt.END
            }
            container.addView(answeredQuestionView)
        } else {
            val questionView = inflater.inflate(R.layout.question_asked, view.findViewById<LinearLayout>(R.id.questionListExpanded), false)
            questionView.findViewById<TextView>(R.id.questionText).setText(question.question)
            container.addView(questionView)
        }
    }


    /**
     * Items that are not a QuestionListEvent get only the base binding. Past items get no expand
     * or collapse call here, so their container visibility is whatever the base binding or an
     * earlier bind left.
     */
    override fun bindItem(item: TimelineEvent<*>) {
        super.bindItem(item)

        if (item is QuestionListEvent) {
            // rowId serves as the event time for both the day comparison and every formatted time
            // text below.
            val timestamp = Timestamp(item.rowId)
            val questionCount = (item.item as QuestionListRecord).questions.size
            view.findViewById<TextView>(R.id.questionName).text = (item.item as QuestionListRecord).title
            renderQuestions((item.item as QuestionListRecord).questions)

            if (item.isInFuture) {
                view.findViewById<LinearLayout>(R.id.layoutRoot).setBackgroundResource(R.color.appAccent0D)
                view.findViewById<TextView>(R.id.questionNotification).setVisible()

                // A list due today shows only its time; a later one names the day
                val todayDate = Timestamp().toLocalDate()
                // Comparing epoch-day numbers matches on calendar day rather than instant, so
                // 09:00 and 18:00 on the same day give the same number.
                val questionDate = timestamp.toLocalDate().toEpochDay()
                if (todayDate.toEpochDay() == questionDate) {
                    view.findViewById<TextView>(R.id.questionNotification).text = view.resources.getString(R.string.question_list_ready_for_today)
                    view.findViewById<TextView>(R.id.timelineItemTime).text = datePrinter.formatShortTime(timestamp)
                } else {
                    // A later day puts the time inside the notification string and the short date
                    // in the time field.
                    view.findViewById<TextView>(R.id.questionNotification).text = view.resources.getString(R.string.question_list_ready_for, datePrinter.formatShortTime(timestamp))
                    view.findViewById<TextView>(R.id.timelineItemTime).text = datePrinter.formatShortDate(timestamp)
                }
            } else {
                // A past list resets the white background and hides the notification, undoing a
                // future-item binding left on a recycled view.
                view.findViewById<LinearLayout>(R.id.layoutRoot).setBackgroundResource(R.color.appWhite)
                view.findViewById<TextView>(R.id.questionNotification).setGone()
                view.findViewById<TextView>(R.id.timelineItemTime).text = datePrinter.formatShortTime(timestamp)
            }

            if (item.isInFuture) {
                // A future item expands only when it is synced and this holder was built to bind
                // the outer chevron state; otherwise it collapses.
                if (item.isSynced && shouldBindOuterChevronState) {
                    expandChevron(item)
                } else {
                    collapseChevron(item)
                }
            }

            bindClickListeners(item)

            // Re-set on every bind so the answer button always reports the item currently bound,
            // through onMoreClick.
            view.findViewById<TextView>(R.id.timelineItemAnswerQuestionButton).setOnSafeClickListener {
                listener.onMoreClick(item)
            }
        }
    }

    /**
     * Hides the full list and shows the one-question preview without re-rendering, relying on
     * renderQuestions from bindItem to have filled the preview.
     */
    override fun collapseChevron(item: TimelineEvent<*>) {
        super.collapseChevron(item)
        view.findViewById<LinearLayout>(R.id.timelineQuestionListExpandable).setGone()
        view.findViewById<LinearLayout>(R.id.questionListCollapsed).setVisible()
    }
}
