package app.camera

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards every change to the wrapped function; equality and
// hash code follow the wrapped function.
class ObserverDelegate(val kind: Int, val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    /**
     * This is equal to any Observer that is also a FunctionAdapter wrapping the same function. Two
     * wrappers of one function therefore compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == (other as FunctionAdapter).getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    /**
     * The hash follows the wrapped function, to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
