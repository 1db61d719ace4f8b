/*
 * Casts a result before forwarding it to callback. Index 0 expects a UserProfile and any other
 * index a String, and a mismatched type throws ClassCastException.
 */
package app.login

import sa.gov.dalvorix.unifiedsupport.model.user.UserProfile

class ResultCallbackAdapter(
    private val index: Int,
    private val callback: (Any?) -> Unit
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                val response = p1 as UserProfile
                callback(response)
            }
            else -> {
                val error = p1 as String
                callback(error)
            }
        }
    }
}
