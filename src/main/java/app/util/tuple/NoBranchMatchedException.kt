package app.util.tuple

/**
 * Thrown when no when-branch matched; the kind argument is not used.
 */
class NoBranchMatchedException(kind: Int) : RuntimeException()
