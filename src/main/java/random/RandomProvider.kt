package random

import java.util.Random

/**
 * Source of a java.util.Random for the calling thread.
 */
abstract class RandomProvider {
    abstract fun getRandom(): Random
}
