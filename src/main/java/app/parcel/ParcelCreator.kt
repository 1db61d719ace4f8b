/*
 * Rebuilds objects from a Parcel, and the kind field picks one type for both createFromParcel and
 * newArray. Kinds 0 to 4 read app model fields by hand. Their sequence must mirror each type's
 * writer, since a parcel holds no field names. Kinds 5 and 7 to 13, and every other value, hand
 * the parcel to a library CREATOR. Kind 6 reads a framework MediaDescription and converts it into
 * MediaDescriptionCompat. An instance holds no state besides kind, so one instance can serve many
 * reads.
 */
package app.parcel

import android.media.MediaDescription
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.support.v4.os.ResultReceiver as CompatResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat
import kotlinx.parcelize.parcelableCreator
import sa.gov.dalvorix.unifiedsupport.model.incident.IncidentEntity
import sa.gov.dalvorix.unifiedsupport.model.rating.DependentQuestion
import sa.gov.dalvorix.unifiedsupport.model.rating.GetSurveyQuestionsResult
import sa.gov.dalvorix.unifiedsupport.model.rating.Question
import sa.gov.dalvorix.unifiedsupport.model.rating.SurveyQuestion

/**
 * Kind is fixed at construction and is not range-checked, so negative values and values above 13
 * both fall to the else branches.
 */
class ParcelCreator(@JvmField val kind: Int) : Parcelable.Creator<Any?> {

    override fun createFromParcel(source: Parcel): Any? {
        // Shared loop counter for the list-reading kinds 2 and 4, reset to zero before each loop.
        var index: Int
        when (kind) {
            0 -> {
                // Kind 0 reads 39 nullable strings back to back. A null written by the writer
                // comes back as null. Skipping or reordering one read shifts every later value
                // into the wrong field.
                val id = source.readString()
                val name = source.readString()
                val description = source.readString()
                val incidentCountryId = source.readString()
                val incidentCountryName = source.readString()
                val forWhomId = source.readString()
                val forWhomName = source.readString()
                val genderId = source.readString()
                val genderName = source.readString()
                val customerTypeId = source.readString()
                val customerTypeName = source.readString()
                val customerPhone = source.readString()
                val customerName = source.readString()
                val customerNationalId = source.readString()
                val copyNumber = source.readString()
                val causeId = source.readString()
                val causeName = source.readString()
                val resolverGroupId = source.readString()
                val resolverGroupName = source.readString()
                val resolverUserId = source.readString()
                val resolverUserName = source.readString()
                val incidentDate = source.readString()
                val incidentTime = source.readString()
                val incidentDateTime = source.readString()
                val longitude = source.readString()
                val latitude = source.readString()
                val gender = source.readString()
                val fontWeightBoolean = source.readString()
                val hijriDate = source.readString()
                val gregorianDate = source.readString()
                val entityNumberId = source.readString()
                val entityNumberName = source.readString()
                val entityType = source.readString()
                val incidentState = source.readString()
                val reason = source.readString()
                val rejectedNotes = source.readString()
                val createdBy = source.readString()
                val createdOn = source.readString()
                val updatedBy = source.readString()
                // The nullable Boolean takes one or two ints. A presence int of 0 means null, and
                // no second int is read. Otherwise the next int gives false for 0 and true for
                // anything else. For example, ints 1, 0 give false, while a lone 0 gives null.
                val isRated = when (source.readInt()) {
                    0 -> null
                    else -> when (source.readInt()) {
                        0 -> false
                        else -> true
                    }
                }
                // Arguments are positional, so their order must match the IncidentEntity
                // constructor as well as the read order.
                return IncidentEntity(
                    id,
                    name,
                    description,
                    incidentCountryId,
                    incidentCountryName,
                    forWhomId,
                    forWhomName,
                    genderId,
                    genderName,
                    customerTypeId,
                    customerTypeName,
                    customerPhone,
                    customerName,
                    customerNationalId,
                    copyNumber,
                    causeId,
                    causeName,
                    resolverGroupId,
                    resolverGroupName,
                    resolverUserId,
                    resolverUserName,
                    incidentDate,
                    incidentTime,
                    incidentDateTime,
                    longitude,
                    latitude,
                    gender,
                    fontWeightBoolean,
                    hijriDate,
                    gregorianDate,
                    entityNumberId,
                    entityNumberName,
                    entityType,
                    incidentState,
                    reason,
                    rejectedNotes,
                    createdBy,
                    createdOn,
                    updatedBy,
                    isRated
                )
            }

            1 -> {
                // Kind 1 reads four strings, all required. A null in any of them makes the !!
                // below throw NullPointerException after all four reads.
                val id = source.readString()
                val cloneId = source.readString()
                val order = source.readString()
                val questionText = source.readString()
                return DependentQuestion(id!!, cloneId!!, order!!, questionText!!)
            }

            2 -> {
                val sysId = source.readString()
                // This int sits between the two strings, so the writer must put it in the same
                // place.
                val rowsAffected = source.readInt()
                val message = source.readString()
                // The list is a size int followed by that many elements written inline, with no
                // per-element null marker. A size of 0 reads nothing and yields an empty list,
                // while a negative size makes the ArrayList constructor throw
                // IllegalArgumentException.
                val size = source.readInt()
                val questions = ArrayList<SurveyQuestion>(size)
                index = 0
                while (index != size) {
                    // Each element is read by the creator parcelize resolves for SurveyQuestion,
                    // starting where the previous element ended.
                    val surveyQuestion = parcelableCreator<SurveyQuestion>().createFromParcel(source)
                    questions.add(surveyQuestion)
                    index++
                }
                // sysId and message must be non-null, and these checks run only after the whole
                // list has been read.
                return GetSurveyQuestionsResult(sysId!!, rowsAffected, message!!, questions)
            }

            3 -> {
                // Kind 3 reads the answer as a float in third place, between sysId and comments.
                // The five strings around it are all required.
                val question = source.readString()
                val sysId = source.readString()
                val answer = source.readFloat()
                val comments = source.readString()
                val id = source.readString()
                val category = source.readString()
                return Question(question!!, sysId!!, answer, comments!!, id!!, category!!)
            }

            4 -> {
                // Kind 4 uses the same size-prefixed inline list layout as kind 2, with
                // DependentQuestion elements after three required strings.
                val createdOn = source.readString()
                val id = source.readString()
                val question = source.readString()
                val size = source.readInt()
                val dependentQuestions = ArrayList<DependentQuestion>(size)
                index = 0
                while (index != size) {
                    val dependentQuestion = parcelableCreator<DependentQuestion>().createFromParcel(source)
                    dependentQuestions.add(dependentQuestion)
                    index++
                }
                return SurveyQuestion(createdOn!!, id!!, question!!, dependentQuestions)
            }

            // Library-owned types delegate to their own CREATOR, which defines the byte layout
            // they read.
            5 -> return MediaBrowserCompat.MediaItem.CREATOR.createFromParcel(source)
            6 -> {
                // The framework object is read first, then its fields are copied into the compat
                // builder. A null result returns null.
                val obj: MediaDescription? = MediaDescription.CREATOR.createFromParcel(source)
                if (obj == null) {
                    return null
                }
                val mediaId = obj.getMediaId()
                val title = obj.getTitle()
                val subtitle = obj.getSubtitle()
                val description = obj.getDescription()
                val icon = obj.getIconBitmap()
                val iconUri = obj.getIconUri()
                val extras = obj.getExtras()
                // a media URI carried in the extras takes the place of the framework one
                val mediaUri = when {
                    extras == null -> null
                    else -> {
                        // The bundle's class loader is set before getParcelable so that the Uri
                        // inside can be unparcelled.
                        MediaSessionCompat.ensureClassLoader(extras)
                        extras.getParcelable<Uri>("android.support.v4.media.description.MEDIA_URI")
                    }
                }
                // Without an extras URI, the bundle passes through unchanged. A bundle holding
                // only the URI and the null-bundle flag becomes null. Otherwise both keys are
                // removed from extras itself through apply. For example, {MEDIA_URI,
                // NULL_BUNDLE_FLAG} gives null, while {MEDIA_URI, k} leaves {k}.
                val trimmedExtras = when {
                    mediaUri == null -> extras
                    extras == null -> extras
                    extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                        && extras.size() == 2 -> null

                    else -> extras.apply {
                        remove("android.support.v4.media.description.MEDIA_URI")
                        remove("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                    }
                }
                // Falls back to the framework's own media URI only when the extras held none.
                val resolvedMediaUri = mediaUri ?: obj.getMediaUri()
                return MediaDescriptionCompat.Builder()
                    .setMediaId(mediaId)
                    .setTitle(title)
                    .setSubtitle(subtitle)
                    .setDescription(description)
                    .setIconBitmap(icon)
                    .setIconUri(iconUri)
                    .setExtras(trimmedExtras)
                    .setMediaUri(resolvedMediaUri)
                    .build()
            }

            7 -> return MediaMetadataCompat.CREATOR.createFromParcel(source)
            8 -> {
                // The style int comes before the rating float, and that order must match the
                // writer; the library's creator reads them so.
                return RatingCompat.CREATOR.createFromParcel(source)
            }

            9 -> return MediaSessionCompat.QueueItem.CREATOR.createFromParcel(source)
            10 -> {
                // The wrapper's parcel is the framework ResultReceiver it wraps (the wrapper class is
                // package-private in androidx.media).
                return android.os.ResultReceiver.CREATOR.createFromParcel(source)
            }

            11 -> {
                return MediaSessionCompat.Token.CREATOR.createFromParcel(source)
            }

            12 -> {
                // The five ints are stored as volume type, control type, max volume, current volume
                // and audio stream. That order must mirror the writer.
                return ParcelableVolumeInfo.CREATOR.createFromParcel(source)
            }

            13 -> {
                return PlaybackStateCompat.CREATOR.createFromParcel(source)
            }

            else -> {
                // This branch handles every kind outside 0 to 13: androidx.core's ResultReceiver,
                // which reads a binder and uses a local IResultReceiver as is or wraps a remote one
                // in a proxy. A null binder leaves it without a receiver.
                return CompatResultReceiver.CREATOR.createFromParcel(source)
            }
        }
    }

    /**
     * Returns an array of nulls of length size, typed to match what createFromParcel returns for
     * the same kind, including the else fallback.
     */
    override fun newArray(size: Int): Array<out Any?> {
        when (kind) {
            0 -> return arrayOfNulls<IncidentEntity?>(size)
            1 -> return arrayOfNulls<DependentQuestion?>(size)
            2 -> return arrayOfNulls<GetSurveyQuestionsResult?>(size)
            3 -> return arrayOfNulls<Question?>(size)
            4 -> return arrayOfNulls<SurveyQuestion?>(size)
            5 -> return arrayOfNulls<MediaBrowserCompat.MediaItem?>(size)
            6 -> return arrayOfNulls<MediaDescriptionCompat?>(size)
            7 -> return arrayOfNulls<MediaMetadataCompat?>(size)
            8 -> return arrayOfNulls<RatingCompat?>(size)
            9 -> return arrayOfNulls<MediaSessionCompat.QueueItem?>(size)
            // Kind 10 arrays hold the framework ResultReceiver, since that is the type the kind 10
            // read returns.
            10 -> return arrayOfNulls<android.os.ResultReceiver?>(size)
            11 -> return arrayOfNulls<MediaSessionCompat.Token?>(size)
            12 -> return arrayOfNulls<ParcelableVolumeInfo?>(size)
            13 -> return arrayOfNulls<PlaybackStateCompat?>(size)
            else -> return arrayOfNulls<CompatResultReceiver?>(size)
        }
    }
}
