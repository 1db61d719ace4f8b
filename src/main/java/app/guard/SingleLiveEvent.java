package app.guard;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

import config.DebugConfig;

/**
 * A MutableLiveData whose values are delivered only once.
 * <p/>
 * Each value set is consumed by the first observer that receives it; further observers are
 * not notified of that value.
 */
public final class SingleLiveEvent<T> extends MutableLiveData<T> {
    private static final String TAG = "SingleLiveEvent";

    public final AtomicBoolean pending = new AtomicBoolean(false);

    public SingleLiveEvent() {
    }

    @Override
    public final void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // An earlier active observer would consume each value first; the warning is logged only
        // when debugEnabled is set.
        if (hasActiveObservers()) {
            if (DebugConfig.getInstance().debugEnabled) {
                Log.w(
                        TAG,
                        "Multiple observers registered but only one will be notified of changes."
                );
            }
        }

        // Every observer is wrapped so that delivery goes through the shared pending flag.
        super.observe(
                owner,
                new SingleEventObserver<T>(this, observer)
        );
    }

    @Override
    public final void setValue(T value) {
        // The flag must be set before super.setValue, which notifies observers synchronously, and
        // they clear it.
        pending.set(true);
        super.setValue(value);
    }
}
