package app.util.tuple

/**
 * How a lazy value guards its initializer; KotlinSupport.createLazy picks the class by ordinal.
 */
enum class LazyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE
}
