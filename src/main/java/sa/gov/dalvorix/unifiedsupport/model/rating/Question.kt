/*
 * Holds one rating question in Parcelable form; every field but sysId and questionText has a
 * default.
 */
package sa.gov.dalvorix.unifiedsupport.model.rating

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

/**
 * An empty string in both dissatisfied fields means no follow-up question exists.
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class Question(
    val sysId: String,
    val questionText: String,
    val defaultRating: Float = 0F,
    val typeOfQuestion: String = "imagescale",
    val dissatisfiedQuestionText: String = "",
    val dissatisfiedQuestionSysId: String = "",
) : Parcelable
