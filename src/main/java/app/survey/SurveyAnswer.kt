/*
 * One answer serialized by Gson as sys_id, value and comments. Only value is nullable.
 */
package app.survey

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SurveyAnswer(
    @SerializedName("sys_id")
    @Expose
    private val sysId: String,
    @SerializedName("value")
    @Expose
    private val value: String?,
    @SerializedName("comments")
    @Expose
    private val comments: String
)
