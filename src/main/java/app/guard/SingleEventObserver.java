package app.guard;

import androidx.lifecycle.Observer;

/** An observer wrapper that consumes the single-event flag on change. */
public final class SingleEventObserver implements Observer {
    public final Observer delegate;
    public final SingleLiveEvent liveEvent;

    public SingleEventObserver(
            SingleLiveEvent liveEvent,
            Observer delegate
    ) {
        this.liveEvent = liveEvent;
        this.delegate = delegate;
    }

    @Override
    public final void onChanged(Object event) {
        // compareAndSet clears the flag atomically, so only the first observer to see a new value
        // forwards it.
        if (liveEvent.pending.compareAndSet(true, false)) {
            delegate.onChanged(event);
        }
    }
}
