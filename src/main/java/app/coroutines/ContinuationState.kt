package app.coroutines

import H.d_2
import app.auth.signin.DialogHolder

public object ContinuationState {
    @JvmField
    val DEFAULT: DialogHolder = DialogHolder(null, 6, null, null)

    @JvmField
    var cache: DialogHolder? = null

    @JvmStatic
    fun assertFrame(frame: d_2<*>) {}
}
