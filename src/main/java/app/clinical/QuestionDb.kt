/*
 * Holds one question row, tied to a list through questionListUUID and placed by orderInList;
 * isChecked is a Long? column, and toString prints all six fields.
 */
package app.clinical

data class QuestionDb(
    val UUID: String,
    val questionListUUID: String?,
    val question: String?,
    val isChecked: Long?,
    val answer: String?,
    val orderInList: Long?
) {
    override fun toString(): String {
        return """
      |QuestionDb [
      |  UUID: $UUID
      |  questionListUUID: $questionListUUID
      |  question: $question
      |  isChecked: $isChecked
      |  answer: $answer
      |  orderInList: $orderInList
      |]
      """.trimMargin()
    }
}
