/*
 * Process-wide singleton that routes change notifications to observers registered under an id,
 * using three separate registries: interactions and feed posts keyed by long id, and tasks keyed
 * by string. Each notify call forwards synchronously to its registry, which calls every still-live
 * observer under that id. Observers are held weakly, so a caller must keep its own strong
 * reference and should unregister when done.
 */
package pro.xworld.app.datacenter;

import android.text.TextUtils;

import pro.xworld.app.net.bean.FeedsPost;
import pro.xworld.app.net.bean.Interaction;

import observer.Observable2;

public class DataCenter {

    private static DataCenter mDataCenter;

    private ObjectObservable<Interaction> mInteractionObservable = new ObjectObservable<>();

    private ObjectObservable<FeedsPost> mPostObservable = new ObjectObservable<>();

    private final ObjectObservable1<String> mObservableTask = new ObjectObservable1<>();

    public static DataCenter getInstance() {
        // Lazy creation runs inside a lock on the class so that concurrent first calls share one
        // instance; every call takes the lock.
        synchronized (DataCenter.class) {
            if (mDataCenter == null)
                mDataCenter = new DataCenter();
        }
        return mDataCenter;
    }

    public void setWith(DataCenter dataCenter) {
    }


    public void notifyInteractionChanged(long id, Interaction interaction) {
        mInteractionObservable.notifyChanged(id, interaction);
    }

    public void notifyPostChanged(long id, FeedsPost feedsPost) {
        mPostObservable.notifyChanged(id, feedsPost);
    }

    public void notifyTaskChanged(String id, String st) {
        // Empty or null task ids are dropped here and in registerObserverTask, so they never reach
        // the registry.
        if (TextUtils.isEmpty(id)) return;
        mObservableTask.notifyChanged(id, st);
    }

    public void registerObserverInteraction(long id, Observable2<Interaction> observable) {
        mInteractionObservable.registerObserver(id, observable);
    }

    public void registerObserverPost(long id, Observable2<FeedsPost> observable) {
        mPostObservable.registerObserver(id, observable);
    }

    public void registerObserverTask(String task, Observable2<String> observable) {
        if (TextUtils.isEmpty(task)) return;
        mObservableTask.registerObserver(task, observable);
    }

    public void unregisterObserverInteraction(Observable2<Interaction> observable) {
        mInteractionObservable.unregisterObserver(observable);
    }

    public void unregisterObserverPost(Observable2<FeedsPost> observable) {
        mPostObservable.unregisterObserver(observable);
    }

    public void unregisterObserverTask(Observable2<String> observable) {
        mObservableTask.unregisterObserver(observable);
    }

}
