package app.async

/**
 * The incident screens' session and result events under the name their callbacks use.
 */
typealias IncidentViewModel = SessionManager
