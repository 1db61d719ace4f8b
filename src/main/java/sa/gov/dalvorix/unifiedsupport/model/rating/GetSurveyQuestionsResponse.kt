/*
 * Top-level wrapper for the survey-questions reply; Gson maps its result key to
 * GetSurveyQuestionsResult.
 */
package sa.gov.dalvorix.unifiedsupport.model.rating

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep data class GetSurveyQuestionsResponse(
    @Expose @SerializedName("result") val result: GetSurveyQuestionsResult,
)
