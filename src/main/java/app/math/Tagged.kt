package app.math

/**
 * A function of n double arguments that also tells which argument counts it takes.
 */
interface Tagged {
    fun evaluate(x: DoubleArray, n: Int): Double

    fun acceptsArgumentCount(argc: Int): Boolean
}
