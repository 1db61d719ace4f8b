package runtime

import kotlin.reflect.KClass

object RuntimeSupport {
    @JvmStatic fun javaClassOf(key: KClass<*>): Class<*> = key.java

    /** A failure boxed as kotlin.Result, the value cached in place of a result that threw. */
    @JvmStatic fun failureOf(e: Throwable): Any = kotlin.Result.failure<Any?>(e)
}
