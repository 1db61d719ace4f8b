package random

import java.util.Random

internal class PerThreadRandomProvider : RandomProvider() {

    private val threadLocal = RandomThreadLocal(0)

    override fun getRandom(): Random {
        // Gives the calling thread its own instance.
        return threadLocal.get()
    }
}
