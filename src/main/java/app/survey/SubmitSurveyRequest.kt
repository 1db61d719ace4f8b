/*
 * Gson request body that wraps the survey answers in a "request" JSON array.
 */
package app.survey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubmitSurveyRequest(
    @SerializedName("request")
    @Expose
    private val request: List<SurveyAnswer?>
)
