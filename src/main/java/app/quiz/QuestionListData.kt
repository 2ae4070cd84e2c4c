/*
 * Mutable holder for the list being edited: its timestamp in epoch milliseconds, its title and its
 * question entries.
 */
package app.quiz

import app.timeline.event.QuestionAnswer

data class QuestionListData(
    @JvmField var timestamp: Long,
    @JvmField var title: String,
    @JvmField var questions: MutableList<QuestionAnswer>
) {

    companion object

}
