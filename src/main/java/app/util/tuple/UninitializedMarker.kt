package app.util.tuple

/**
 * Held in a lazy value's slot until the initializer has run. INSTANCE is the object itself, so
 * Kotlin and Java callers get the same marker.
 */
object UninitializedMarker {
    val INSTANCE: UninitializedMarker
        get() = this
}
