package com.dratemex.mobile.client.android.player.ui.util;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that holds its elements weakly, so it keeps no view alive; it may change while it is
 * iterated.
 */
public class WeakCopyOnWriteList<T> {

    private final CopyOnWriteArrayList<WeakReference<T>> references = new CopyOnWriteArrayList<>();

    /**
     * Adds the element once.
     */
    public void addStrong(@NonNull T element) {
        for (WeakReference<T> reference : references) {
            if (reference.get() == element) {
                return;
            }
        }
        references.add(new WeakReference<>(element));
    }

    /**
     * Removes the element and the references whose element is gone.
     */
    public void removeStrong(@NonNull T element) {
        for (WeakReference<T> reference : references) {
            T held = reference.get();
            if (held == null || held == element) {
                references.remove(reference);
            }
        }
    }

    /**
     * @return the elements still held, in the order they were added
     */
    @NonNull
    public List<T> iteratorStrong() {
        List<T> elements = new ArrayList<>();
        for (WeakReference<T> reference : references) {
            T held = reference.get();
            if (held != null) {
                elements.add(held);
            }
        }
        return elements;
    }
}
