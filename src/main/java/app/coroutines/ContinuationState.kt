/*
 * Holds a shared default DialogHolder, a mutable nullable cache slot and an empty frame-assertion
 * hook.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import app.auth.signin.DialogHolder

public object ContinuationState {
    @JvmField
    val DEFAULT: DialogHolder = DialogHolder(null, 6, null, null)

    @JvmField
    var cache: DialogHolder? = null

    @JvmStatic
    fun assertFrame(frame: Continuation<*>) {}
}
