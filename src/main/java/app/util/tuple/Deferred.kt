package app.util.tuple

/** A computed value held as it is, failures included, so every reader gets the same one. */
class Deferred<T>(@JvmField val value: T)

/** Marks that a handler ran and has nothing to return. */
class NoValue private constructor() {
    companion object {
        @JvmField val instance = NoValue()
    }
}
