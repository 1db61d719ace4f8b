/*
 * Base for two-parameter suspend lambdas built on the standard library's restricted continuation
 * rather than the intercepting one. The arity is fixed at 2, and toString renders a lambda only
 * while completion is null.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_SUPER_CLASS")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

public abstract class TwoArgLambda(completion: Continuation<Any?>?) : RestrictedContinuationImpl(completion),
    FunctionBase<Any?> {
    /**
     * Constant here, unlike LambdaWithArity, which takes its arity as a constructor argument.
     */
    override val arity: Int
        get() = 2

    override fun toString(): String {
        if (completion == null)
            return Reflection.renderLambdaToString(this) // this is lambda
        return super.toString() // this is continuation
    }
}
