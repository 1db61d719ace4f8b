/*
 * Describes a follow-up survey question that Gson reads from JSON and Parcelize lets travel in a
 * Bundle.
 */
package sa.gov.dalvorix.unifiedsupport.model.rating

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class DependentQuestion(
    @Expose @SerializedName("id") val id: String,
    @Expose @SerializedName("question") val question: String,
    @Expose @SerializedName("type") val type: String,
    @Expose @SerializedName("dependent_value") val dependentValue: String,
) : Parcelable
