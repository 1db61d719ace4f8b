package app.web

/**
 * The three sites whose stored web data the Settings sign-out clears (CallbackRunner kind 4).
 */
enum class SiteDomain {
    LOGIN,
    PORTAL,
    HELPDESK
}
