/*
 * LiveData that hands each value to at most one delivery. setValue raises a pending flag, and the
 * wrapper around every observer forwards a value only when it can clear that flag. The first
 * wrapper to run therefore consumes the value, and other observers, or a later re-delivery after
 * resubscribing, see nothing.
 */
package pro.xworld.app.bean;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 避免事件被多次消费的LiveData
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private static final String TAG = "SingleLiveEvent";

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    // 不带数据的事件发送
    public void call() {
        // Observers of a data-less event receive null in onChanged.
        setValue(null);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }
        // 观察LiveData的变更，拦截并使用AtomicBoolean判断是否需要通知订阅者
        super.observe(owner, t -> {
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(T t) {
        mPending.set(true);
        super.setValue(t);
    }
}
