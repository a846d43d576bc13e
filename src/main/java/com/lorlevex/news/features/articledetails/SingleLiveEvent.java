/*
 * Consumes each value once per set, so an observer that attaches later, for example after a
 * configuration change, does not get the last event replayed.
 */
package com.lorlevex.news.features.articledetails;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

// Delivers each value set to the observer only once.
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    /**
     * One flag for every wrapped observer: the first one to clear it gets the value, which is why
     * observe warns when there are several.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        // super.setValue notifies active observers at once, so the flag must already be true.
        pending.set(true);
        super.setValue(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        if (hasObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner, (t) -> {
            // Passes only the first delivery after a set and clears the flag in the same atomic
            // step.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }
}
