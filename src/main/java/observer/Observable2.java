package observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value stream without memory: each {@link #onChanged} hands the value to every observer added
 * so far, on the calling thread, in the order they were added.
 */
public class Observable2<T> {
    private final List<InteractionObserver<T>> observers = new CopyOnWriteArrayList<>();

    /** Adds the observer once; a second add of the same one is ignored. */
    public void addObserver(InteractionObserver<T> observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(InteractionObserver<T> observer) {
        observers.remove(observer);
    }

    public void onChanged(T data) {
        for (InteractionObserver<T> observer : observers) {
            observer.onChanged(this, data);
        }
    }

    public void clearObservers() {
        observers.clear();
    }

    public void clear() {
        clearObservers();
    }

    public void deleteObservers() {
        clearObservers();
    }
}
