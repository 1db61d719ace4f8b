/*
 * Holds one available service as read by Gson from the JSON keys named in its annotations, and
 * carries it between Android components as a Parcelable. Each find method looks up one field by
 * its fieldName and turns that field's choices into CategoryItem entries. All but one go through
 * the same parser; the educational region lookup also keeps each choice's parent. Reading from and
 * writing to a Parcel rely on one shared field order.
 */
package sa.gov.dalvorix.unifiedsupport.model.avilableservices

import category.CategoryItem

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class ServicesItem(
    @Expose @SerializedName("ArabicName") val arabicName: String,
    @Expose @SerializedName("EnglishName") val englishName: String,
    @Expose @SerializedName("categoryValue") val categoryValue: String,
    @Expose @SerializedName("photoURL") val photoURL: String,
    @Expose @SerializedName("attachment") val attachment: Boolean,
    @Expose @SerializedName("Description") val description: Boolean,
    @Expose @SerializedName("isVisible") val isVisible: Boolean,
    @Expose @SerializedName("numberOfLists") val numberOfLists: Int,
    @Expose @SerializedName("fields") val fields: List<Field>
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them: four strings, three booleans
     * stored as bytes, the int, then the typed field list. Any nonzero byte reads as true, and a
     * null string or list becomes an empty one. Changing one method without the other shifts every
     * later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.createTypedArrayList(Field.CREATOR) ?: listOf()
    )

    /**
     * Unlike the search helpers, this gathers choices from every field with that name, keeps only
     * elements that are Choice objects, and flattens them into one list. A missing field or null
     * choices gives an empty list, not null.
     */
    private fun mapToCategoryItems(fieldName: String): List<CategoryItem> {
        return this.fields.filter { field -> field.fieldName == fieldName }
            .map { field ->
                field.choices?.filterIsInstance<Choice>()
                    ?.map { CategoryItem(it.value, it.label, null, emptyList()) } ?: emptyList()
            }.flatten()
    }

    private fun searchForChoicesInFieldName(
        fields: List<Field>,
        fieldName: String
    ):
            List<CategoryItem>? {
        // Only the first matching field is used. The result is null when no field matches or its
        // choices are not a list, but an empty list when no entry is usable.
        return fields.find { field -> field.fieldName == fieldName }?.let { field ->
            val categoryItems = mutableListOf<CategoryItem>()
            // Choices that are not a list yield no result
            val choices = field.choices as? List<Map<String, String>> ?: return null
            choices.forEach {
                val value = it["value"]
                val label = it["label"]

                // Entries whose value or label is missing or empty are dropped. For example,
                // [{value:1,label:A},{value:"",label:B}] yields only (1, A), with a null parent.
                if (!value.isNullOrEmpty() && !label.isNullOrEmpty()) {
                    categoryItems.add(CategoryItem(value, label, null, emptyList()))
                }
            }
            categoryItems
        }
    }

    fun findSchool(): List<CategoryItem>? {
        return searchForChoicesInFieldName(fields, "school")
    }

    fun findEducationalRegion(): List<CategoryItem>? {
        // This is the only lookup that uses the parser that keeps each entry's parent.
        return searchForChoicesInFieldNameWithParent(fields, "educational_region")
    }

    fun findSchoolRegion(): List<CategoryItem>? {
        return searchForChoicesInFieldName(fields, "region")
    }

    fun findEducationalStage(): List<CategoryItem>? {
        return searchForChoicesInFieldName(fields, "educational_stage")
    }

    fun findDisabilityStatus(): List<CategoryItem>? {
        return searchForChoicesInFieldName(fields, "disability_status")
    }

    fun findLocationOfTheAccident(): List<CategoryItem>? {
        return searchForChoicesInFieldName(fields, "location_of_the_accident")
    }

    fun findFatalities(): List<CategoryItem>? {
        // The fatalities, injury severity and injured count lookups use the keys u_security_2,
        // u_security_3 and u_security_4 as they stand.
        return searchForChoicesInFieldName(fields, "u_security_2")
    }

    fun findCauseOfDeath(): List<CategoryItem>? {
        return searchForChoicesInFieldName(fields, "cause_of_death")
    }

    fun findSeverityOfTheInjuries(): List<CategoryItem>? {
        return searchForChoicesInFieldName(fields, "u_security_3")
    }

    fun findNoOfInjuredPeople(): List<CategoryItem>? {
        return searchForChoicesInFieldName(fields, "u_security_4")
    }

    fun findAdditionalChoices(): List<CategoryItem>? {
        return searchForChoicesInFieldName(fields, "additional")
    }

    private fun searchForChoicesInFieldNameWithParent(
        fields: List<Field>,
        fieldName: String
    ): List<CategoryItem>? {
        return fields.find { field -> field.fieldName == fieldName }?.let { field ->
            val categoryItems = mutableListOf<CategoryItem>()
            // Choices that are not a list yield no result
            val choices = field.choices as? List<Map<String, String>> ?: return null
            choices.forEach {
                val value = it["value"]
                val label = it["label"]
                // A missing parent does not drop the entry; it is passed on as null. For example,
                // {value:r1,label:X} yields (r1, X, null).
                val parent = it["parent"]

                if (!value.isNullOrEmpty() && !label.isNullOrEmpty()) {
                    categoryItems.add(CategoryItem(value, label, parent, emptyList()))
                }
            }
            categoryItems
        }
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(arabicName)
        parcel.writeString(englishName)
        parcel.writeString(categoryValue)
        parcel.writeString(photoURL)
        parcel.writeByte(if (attachment) 1 else 0)
        parcel.writeByte(if (description) 1 else 0)
        parcel.writeByte(if (isVisible) 1 else 0)
        parcel.writeInt(numberOfLists)
        parcel.writeTypedList(fields)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServicesItem> {
        override fun createFromParcel(parcel: Parcel): ServicesItem {
            return ServicesItem(parcel)
        }

        override fun newArray(size: Int): Array<ServicesItem?> {
            return arrayOfNulls(size)
        }
    }
}
