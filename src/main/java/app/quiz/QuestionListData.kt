package app.quiz

import app.timeline.event.QuestionAnswer

/**
 * Data-class equality compares all fields, including list contents; isValid relies on this.
 */
data class QuestionListData(
    var timestamp: Long,
    var title: String,
    var questions: MutableList<QuestionAnswer>
) {

    companion object

}
