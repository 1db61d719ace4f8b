package category

import app.io.Record
import app.session.KotlinSupport

/**
 * The form a service opens, chosen from its category code by KotlinSupport.fromCode. The kinds
 * are compared by identity only; the stream members of KotlinSupport do nothing here.
 */
abstract class FormKind : KotlinSupport() {
    override fun getLength(): Int = 0

    override fun handleRecord(record: Record): Boolean = false

    override fun applyPatch(
        startIndex: Int,
        endIndex: Int,
        inputArray: LongArray,
        outputArray: LongArray,
        remainingBits: Long
    ): Boolean = false

    override fun consumeArrays(
        inputOffset: Int,
        inputLength: Int,
        outputOffset: Int,
        inputArray: LongArray,
        outputArray: LongArray
    ): Boolean = false

    override fun toString(): String = javaClass.simpleName
}

/** Safety incident form (injuries, fatalities, time); also named FormTypeIncident. Code 300094092. */
object FormTypeSafety : FormKind()

/** School form: a school user's fixed school, or a building; also named FormTypeSchool. Code 300094090. */
object FormTypeSchoolOrBuilding : FormKind()

/** General form, the fallback for codes fromCode does not know. */
object FormTypeFallback : FormKind()

/** General form (description and category). Code 300094099. */
object FacilityCategory : FormKind()

/** Supported school or building, and category. Code 300094084. */
object FormTypeAdditional : FormKind()

/** Education services form. Code 300094098. */
object FormTypeEducation : FormKind()

/** General form (description and category). Code 300095100 (update my details). */
object FormTypeGeneral : FormKind()

/** General form (description and category); no code maps to it. */
object FormTypeOther : FormKind()

/** Security report form (school list). Code 300094094. */
object FormTypeSecurity : FormKind()
