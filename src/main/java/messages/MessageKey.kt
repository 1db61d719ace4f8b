package messages

/**
 * A message whose sourceFormat is the MessageFormat pattern used when no localized one is found.
 */
interface MessageKey {
    val sourceFormat: String
}
