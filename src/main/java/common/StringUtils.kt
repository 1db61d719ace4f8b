package common

import app.session.KotlinSupport

object StringUtils {

    /** The ticket id a notification or deep link opened the app with; the home screen consumes it. */
    @JvmStatic
    var SP_TI: String?
        get() = KotlinSupport.lastPropertyName
        set(value) { KotlinSupport.lastPropertyName = value }

    @JvmStatic
    fun contains(text: CharSequence?, other: CharSequence, ignoreCase: Boolean): Boolean =
        text?.contains(other, ignoreCase) ?: false
}
