package xml;

import java.lang.ref.SoftReference;

/** One NamespaceResolver per thread, behind a soft reference (empty until first use). */
public final class ThreadCache {

    public static final ThreadLocal<SoftReference<NamespaceResolver>> cache =
        ThreadLocal.withInitial(() -> new SoftReference<>(null));

    private ThreadCache() {
    }
}
