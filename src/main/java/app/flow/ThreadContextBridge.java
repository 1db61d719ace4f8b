package app.flow;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ThreadContextKt;

/** kotlinx.coroutines' thread-context helpers, which Kotlin code outside the library cannot call. */
public final class ThreadContextBridge {
    private ThreadContextBridge() {}

    /** The thread-context elements of context (a count or the single element). */
    public static Object threadContextElements(CoroutineContext context) {
        return ThreadContextKt.threadContextElements(context);
    }

    /** Installs context's thread-context elements on this thread and returns the old state. */
    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        return ThreadContextKt.updateThreadContext(context, countOrElement);
    }

    /** Puts back the state that updateThreadContext returned. */
    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
        ThreadContextKt.restoreThreadContext(context, oldState);
    }
}
