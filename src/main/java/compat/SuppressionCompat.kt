package compat

import java.lang.reflect.Method

/**
 * Each instance serves one launcher or chip group, and requestCode picks the branch. For results,
 * codes 0, 1, 5 and the fallback cast to ActivityResult, while 4 casts to a nullable Uri, so the
 * registered contract must match the code.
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
