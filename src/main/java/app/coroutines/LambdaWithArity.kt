/*
 * Gives a suspend lambda an arity fixed at construction and a toString that tells a bare lambda
 * apart from a running continuation.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

public abstract class LambdaWithArity(override val arity: Int, completion: Continuation<Any?>?) :
    InterceptedContinuation(completion),
    FunctionBase<Any?> {
    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
