package app.auth.signin

/** The token-refresh callback (kind 7) is ActionHandler's Retrofit role. */
typealias ApiCallback = ActionHandler
