package R

import java.util.Random
import random.RandomProvider

internal class SecureRandomProvider : RandomProvider() {

    private val threadLocal = RandomThreadLocal(0)

    override fun getRandom(): Random {
        // Gives the calling thread its own instance, cast to Random.
        return threadLocal.get() as Random
    }
}
