/*
 * Navigate-up listener that reports the up action as not handled on every call. Equality and
 * hashing both go through the shared AlwaysFalseFunction delegate, so any two instances compare
 * equal and hash alike.
 */
package app.guard

import androidx.navigation.ui.AppBarConfiguration
import kotlin.jvm.internal.FunctionAdapter

class NavigateUpAdapter : AppBarConfiguration.OnNavigateUpListener, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return AlwaysFalseFunction
    }

    override fun onNavigateUp(): Boolean {
        return AlwaysFalseFunction()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AppBarConfiguration.OnNavigateUpListener) return false
        if (other !is FunctionAdapter) return false
        // Any listener that is also a FunctionAdapter with the same delegate object counts as
        // equal.
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }


}
