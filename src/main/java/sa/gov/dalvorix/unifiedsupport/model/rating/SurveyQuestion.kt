package sa.gov.dalvorix.unifiedsupport.model.rating

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * One survey question as the server sends it; toQuestions turns it into a Question, using only
 * the first entry of dependent.
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class SurveyQuestion(
    @Expose @SerializedName("sys_id") val sysId: String,
    @Expose @SerializedName("question") val question: String,
    @Expose @SerializedName("type") val type: String,
    @Expose @SerializedName("dependent") val dependent: List<DependentQuestion>,
) : Parcelable
