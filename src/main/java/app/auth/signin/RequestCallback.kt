package app.auth.signin

import app.async.SessionManager
import retrofit2.Callback

/** The incident-update callback (kind 5) is DialogHolder's Retrofit role. */
fun <T> RequestCallback(manager: SessionManager, kind: Int, sysId: String, request: Any): Callback<T> =
    DialogHolder(manager, kind, sysId, request)
