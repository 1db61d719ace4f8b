package app.coroutines

import H.d_2
import J.g_2
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * Arity is fixed at 2.
 */
public abstract class TwoArgLambda(completion: d_2<Any?>?) : g_2(completion),
    FunctionBase<Any?> {
    override val arity: Int
        get() = 2

    /**
     * Renders as a lambda while there is no completion, otherwise as a continuation.
     */
    override fun toString(): String {
        if (completion == null)
            return Reflection.renderLambdaToString(this) // this is lambda
        return super.toString() // this is continuation
    }
}
