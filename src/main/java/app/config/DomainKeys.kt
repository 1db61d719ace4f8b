package app.config

/**
 * The three sites whose stored web data the eligibility sign-out clears (ClickHandler).
 */
enum class DomainKeys {
    LOGIN,
    PORTAL,
    SUPPORT
}
