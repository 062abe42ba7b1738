package free.mp3.downloader.pro.utils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

// A lifecycle-aware observable that sends only new updates after subscription.
public final class SingleLiveEvent<T> extends MutableLiveData<T> {
    // Set when a new value is waiting to be delivered
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public final void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        // A second observer is still registered. Whichever dispatch runs first clears the flag,
        // and the others see nothing.
        if (hasActiveObservers()) {
            timber.log.Timber.w("Multiple observers registered but only one will be notified of changes.");
        }

        // Wrap the observer so each value is delivered at most once
        super.observe(owner, t -> dispatch(observer, t));
    }

    @Override
    public final void setValue(T value) {
        // The flag has to be set before the inherited setValue, because that call notifies active
        // observers synchronously.
        pending.set(true);
        super.setValue(value);
    }

    /**
     * compareAndSet makes the hand-off one-shot: a redelivery of the last value after
     * resubscribing finds the flag already cleared.
     */
    private void dispatch(Observer observer, Object t) {
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }
}
