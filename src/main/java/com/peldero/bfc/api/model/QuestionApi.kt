/*
 * Serializable question record of nullable strings; toQuestion converts it to a typed database
 * Question.
 */
package com.peldero.bfc.api.model

import com.peldero.bfc.database.model.Question
import kotlinx.serialization.Serializable

@Serializable
class QuestionApi(
        var uuid: String? = null,
        var questionListUuid: String? = null,
        var question: String? = null,
        // Sent by the API as a string, parsed to a boolean in toQuestion()
        var isChecked: String? = null,
        var answer: String? = null,
        var index: String? = null
) {

    /**
     * Throws NullPointerException on a null uuid or index, and NumberFormatException on a
     * non-numeric index; isChecked is true only for "true" in any case, so null gives false.
     */
    fun toQuestion(): Question {
        return Question(
                uuid = uuid!!,
                questionListUuid = questionListUuid,
                question = question,
                isChecked = isChecked.toBoolean(),
                answer = answer,
                index = index?.toLong()!!
        )
    }

}
