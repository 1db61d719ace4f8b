/*
 * Holds one question's id with an optional answer value and text.
 */
package app.rating

data class QuestionAnswer
    (
    val questionId: String,
    val answer: String?,
    val answerText: String?
)
