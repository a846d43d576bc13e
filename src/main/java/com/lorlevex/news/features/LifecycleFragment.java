/*
 * Gives the fragment a view lifecycle owner of its own, created when the view is created and
 * dropped when it is destroyed. Each fragment callback forwards the matching event to that owner's
 * registry. Upward events (start, resume) are sent after super, downward ones (pause, stop,
 * destroy) before it.
 */
package com.lorlevex.news.features;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A fragment that provides its own {@link LifecycleOwner}, driven by the fragment's callbacks.
 */

public class LifecycleFragment extends Fragment {
    /**
     * Non-null only between onViewCreated and onDestroyView. getViewLifecycleOwner() returns null
     * outside that window.
     */
    private LifecycleOwnerImpl lifecycleOwner;

    /**
     * Returns null before onViewCreated and after onDestroyView, so callers must null-check.
     */
    @Override
    public LifecycleOwner getViewLifecycleOwner() {
        return lifecycleOwner;
    }

    @Override
    public void onDestroyView() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            // Clearing the field means the later stop and pause guards skip dispatch until a new
            // view exists.
            lifecycleOwner = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new owner per view means observers of an earlier view are not carried into the next
        // one.
        lifecycleOwner = new LifecycleOwnerImpl();
        // ON_CREATE moves the registry from INITIALIZED to CREATED.
        lifecycleOwner.getLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleOwner != null)
            lifecycleOwner.getLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifecycleOwner != null)
            lifecycleOwner.getLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop() {
        if (lifecycleOwner != null)
            lifecycleOwner.getLifecycle().handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    static class LifecycleOwnerImpl implements LifecycleOwner {
        private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

        @Override
        public LifecycleRegistry getLifecycle() {
            return lifecycleRegistry;
        }
    }
}
