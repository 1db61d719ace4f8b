/*
 * A no-argument function with three shared instances that differ only in variant; every variant
 * returns Unit and does nothing else.
 */
package app.util.functions

import kotlin.jvm.internal.Lambda

class UnitFunction(arity: Int, val variant: Int) : Lambda<Unit>(arity), Function0<Unit> {
    override fun invoke() = when (variant) {
        0 -> Unit
        1 -> Unit
        else -> Unit
    }

    companion object {
        val FIRST = UnitFunction(0, 0)
        val SECOND = UnitFunction(0, 1)
        val THIRD = UnitFunction(0, 2)
    }
}
