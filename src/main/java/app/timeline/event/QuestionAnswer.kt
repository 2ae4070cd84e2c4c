package app.timeline.event

/**
 * A question of a question list being written, with its answer and whether it has been answered
 * (checked).
 */
data class QuestionAnswer(
    @JvmField var question: String,
    @JvmField var isChecked: Boolean,
    @JvmField var answer: String,
)
