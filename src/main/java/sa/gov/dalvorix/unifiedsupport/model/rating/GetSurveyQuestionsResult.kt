/*
 * Holds the parsed survey-questions reply and converts its SurveyQuestion entries into Question
 * objects, one per entry.
 */
package sa.gov.dalvorix.unifiedsupport.model.rating

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

import java.util.ArrayList

@Keep @Parcelize data class GetSurveyQuestionsResult(
    @Expose @SerializedName("status") val status: String,
    @Expose @SerializedName("code") val code: Int,
    @Expose @SerializedName("message") val message: String,
    @Expose @SerializedName("response") val response: List<SurveyQuestion>,
) : Parcelable {
    fun toQuestions(): ArrayList<Question> {
        // map keeps response order, so index i of the returned list matches response[i].
        return ArrayList(response.map {
            // Only the first dependent question is used; with an empty dependent list both
            // dissatisfied fields become empty strings rather than null.
            val dependentQuestion = it.dependent.firstOrNull()
            Question(
                sysId = it.sysId,
                questionText = it.question,
                typeOfQuestion = it.type,
                dissatisfiedQuestionSysId = dependentQuestion?.id ?: "",
                dissatisfiedQuestionText = dependentQuestion?.question ?: "",
            )
        })
    }
}
