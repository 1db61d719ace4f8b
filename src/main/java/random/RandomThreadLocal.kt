package random

import java.util.Random

/**
 * Gives each thread its own Random; the kind argument is not used.
 */
internal class RandomThreadLocal(kind: Int) : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
