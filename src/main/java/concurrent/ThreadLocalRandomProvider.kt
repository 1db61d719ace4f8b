/*
 * Returns ThreadLocalRandom.current() as the Random, so each calling thread gets its own
 * generator.
 */
package concurrent

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomProvider

internal class ThreadLocalRandomProvider : RandomProvider() {

    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
