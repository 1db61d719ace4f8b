/*
 * Forwards a change to the wrapped observer only when it can atomically clear the event's pending
 * flag, so each setValue reaches at most one wrapped observer.
 */
package app.guard;

import androidx.lifecycle.Observer;

/** An observer wrapper that consumes the single-event flag on change. */
public final class SingleEventObserver<T> implements Observer<T> {
    public final Observer<? super T> delegate;
    public final SingleLiveEvent<T> liveEvent;

    public SingleEventObserver(
            SingleLiveEvent<T> liveEvent,
            Observer<? super T> delegate
    ) {
        this.liveEvent = liveEvent;
        this.delegate = delegate;
    }

    @Override
    public final void onChanged(T event) {
        // compareAndSet checks and clears the flag in one step, so when several wrappers observe
        // the same event, only the first one to run delivers the value.
        if (liveEvent.pending.compareAndSet(true, false)) {
            delegate.onChanged(event);
        }
    }
}
