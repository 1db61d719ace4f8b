package compat

import java.lang.reflect.Method

/**
 * Holds Throwable.addSuppressed, looked up by reflection once, for platforms that may lack it.
 */
object SuppressionCompat {

    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        // Null when Throwable has no public addSuppressed taking exactly one Throwable.
        addSuppressedMethod = methods
            .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }
        // getSuppressed is looked up as well, but the result is not kept.
        methods.firstOrNull { it.name == "getSuppressed" }
    }
}
