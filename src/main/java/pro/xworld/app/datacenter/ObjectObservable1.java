/*
 * Keeps, per String id, a list of weakly held Observable2 observers and passes a value to those
 * still alive when notifyChanged is called for that id. registerObserver first runs clearRegister,
 * which drops references whose observer was garbage-collected and removes ids with an empty list,
 * then adds the observer once for that id. A null or empty id is ignored by both registerObserver
 * and notifyChanged. unregisterObserver removes an observer from every id. The map is a
 * ConcurrentHashMap, while each id's list is a plain LinkedList changed in place.
 */
package pro.xworld.app.datacenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import observer.Observable2;

@SuppressLint("LogNotTimber")
public class ObjectObservable1<T> {

    private final String tag = this.getClass().getSimpleName();

    /**
     * Weak references let observers be collected without unregistering; their dead entries remain
     * until the next clearRegister, as do lists emptied by unregisterObserver.
     */
    private final Map<String, List<WeakReference<Observable2<T>>>> mWeakObservables = new ConcurrentHashMap<>();

    /**
     * Compares by identity (==), not equals, so distinct but equal observers are stored
     * separately.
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

        Set<String> keys = mWeakObservables.keySet();

        // A snapshot of the ids lets the loop remove map entries without working over a changing
        // key set.
        String[] tmpKeys = keys.toArray(new String[0]);

        for (String key : tmpKeys) {

            List<WeakReference<Observable2<T>>> refs = mWeakObservables.get(key);


            // Another caller may have removed this id after the snapshot was taken.
            if (refs == null) continue;

            Iterator<WeakReference<Observable2<T>>> iterator = refs.iterator();

            while (iterator.hasNext()) {
                WeakReference<Observable2<T>> r = iterator.next();

                if (r.get() == null) {
                    new StringBuilder().append("remove register, reference: ").append(r).append(", id: ").append(key);
                    iterator.remove();
                }
            }
            // Removing emptied lists keeps dead ids out of the map; registering that id again
            // builds a new list.
            if (refs.size() == 0) {
                new StringBuilder().append("removeRegister, id: ").append(key);
                mWeakObservables.remove(key);
            }
        }
    }

    public void notifyChanged(String id, T o) {

        // A null or empty id never matches a registration, because registerObserver never stores
        // such an id.
        if (TextUtils.isEmpty(id)) return;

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

    /**
     * clearRegister runs before the id check, so even a call with an empty id prunes collected
     * observers.
     */
    public void registerObserver(String id, Observable2<T> observable) {

        clearRegister();

        if (TextUtils.isEmpty(id)) return;

        List<WeakReference<Observable2<T>>> refs = mWeakObservables.get(id);

        if (refs == null) {
            refs = new LinkedList<>();
            mWeakObservables.put(id, refs);
        }
        // A repeated registration of the same instance under "a" keeps one entry, so size stays 1.
        if (!containObservable(refs, observable)) {
            refs.add(new WeakReference<>(observable));
        }

        new StringBuilder().append("registerObserver: ").append(id).append(", size: ").append(refs.size());
    }

    /**
     * All ids are scanned because lookup is by id, not by observer; lists emptied here are removed
     * only by a later clearRegister.
     */
    public void unregisterObserver(Observable2<T> observable) {

        Set<String> keys = mWeakObservables.keySet();

        String[] tmpKeys = keys.toArray(new String[0]);

        for (String key : tmpKeys) {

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
