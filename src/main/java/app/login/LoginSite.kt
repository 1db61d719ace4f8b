package app.login

/**
 * The sites whose stored web data is cleared before sign-in starts (LoginOptionClickListener).
 */
enum class LoginSite {
    IDENTITY,
    PORTAL,
    SUPPORT
}
