/*
 * Keeps, per numeric id, a list of weakly held Observable2 observers and hands a value to those
 * still alive when notifyChanged is called for that id. registerObserver first runs clearRegister,
 * which drops references whose observer was collected and removes ids left with an empty list,
 * then adds the observer once for that id. unregisterObserver takes an observer out of every id it
 * was registered under. The map is a ConcurrentHashMap, but each id's list is a plain LinkedList
 * changed in place.
 */
package pro.xworld.app.datacenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import observer.Observable2;

public class ObjectObservable<T> {

    private String tag = this.getClass().getSimpleName();

    /**
     * Weak references let an observer be garbage-collected without unregistering; its dead entry
     * stays until the next clearRegister. An id whose list was emptied by unregisterObserver also
     * stays until then.
     */
    private Map<Long, List<WeakReference<Observable2<T>>>> mWeakObservables = new ConcurrentHashMap<>();

    /**
     * Compares by identity (==), not equals, so two equal but distinct observers each get their
     * own entry.
     */
    private boolean containObservable(List<WeakReference<Observable2<T>>> refs, Observable2<T> observable) {

        for (WeakReference<Observable2<T>> r : refs) {
            if (r.get() == observable) {
                return true;
            }
        }

        return false;
    }

    public void clearRegister() {

        Set<Long> keys = mWeakObservables.keySet();

        // The ids are copied into an array so the loop runs over a fixed set while entries are
        // removed from the map below.
        Long[] tmpKeys = keys.toArray(new Long[0]);

        for (Long key : tmpKeys) {

            List<WeakReference<Observable2<T>>> refs = mWeakObservables.get(key);


            // The id may have been removed from the map after the snapshot was taken.
            if (refs == null) continue;

            Iterator<WeakReference<Observable2<T>>> iterator = refs.iterator();

            while (iterator.hasNext()) {
                WeakReference<Observable2<T>> r = iterator.next();

                if (r.get() == null) {
                    new StringBuilder().append("remove register, reference: ").append(r).append(", id: ").append(key);
                    iterator.remove();
                }
            }
            // Dropping the emptied list stops ids with no observers from piling up; a later
            // registerObserver for that id creates a fresh list.
            if (refs.size() == 0) {
                new StringBuilder().append("removeRegister, id: ").append(key);
                mWeakObservables.remove(key);
            }
        }
    }

    /**
     * Delivery is synchronous on the caller's thread, in registration order; an unknown id, or one
     * whose observers were all collected, does nothing.
     */
    public void notifyChanged(long id, T o) {

        List<WeakReference<Observable2<T>>> refs = mWeakObservables.get(id);

        if (refs == null) return;

        // A copy is iterated, so an observer may register or unregister from onChanged.
        for (WeakReference<Observable2<T>> r : new ArrayList<>(refs)) {

            Observable2<T> observable = r.get();

            if (observable != null) {
                observable.onChanged(o);

                new StringBuilder().append("notifyChanged: ").append(id).append(", field: ").append(observable);
            }

        }

    }

    public void registerObserver(long id, Observable2<T> observable) {

        // Pruning on each registration limits the growth from collected observers, at the cost of
        // one pass over all ids.
        clearRegister();

        List<WeakReference<Observable2<T>>> refs = mWeakObservables.get(id);

        if (refs == null) {
            refs = new LinkedList<>();
            mWeakObservables.put(id, refs);
        }
        // Registering the same instance twice for one id leaves a single entry, e.g. two calls
        // with id 7 give size 1.
        if (!containObservable(refs, observable)) {
            refs.add(new WeakReference<>(observable));
        }

        new StringBuilder().append("registerObserver: ").append(id).append(", size: ").append(refs.size());
    }

    /**
     * Every id is scanned because the map is keyed by id, not by observer; lists emptied here stay
     * in the map until the next clearRegister.
     */
    public void unregisterObserver(Observable2<T> observable) {

        Set<Long> keys = mWeakObservables.keySet();

        Long[] tmpKeys = keys.toArray(new Long[0]);

        for (Long key : tmpKeys) {

            List<WeakReference<Observable2<T>>> refs = mWeakObservables.get(key);

            if (refs == null) continue;

            Iterator<WeakReference<Observable2<T>>> iterator = refs.iterator();

            while (iterator.hasNext()) {
                WeakReference<Observable2<T>> r = iterator.next();

                if (r.get() == observable) {
                    new StringBuilder().append("unregisterObserver: ").append(r).append(", id: ").append(key);
                    iterator.remove();
                }
            }
        }
    }

}
