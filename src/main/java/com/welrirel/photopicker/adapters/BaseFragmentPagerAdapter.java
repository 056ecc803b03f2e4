/*
 * Serves ViewPager pages as fragments and detaches pages that leave the window instead of
 * destroying them, so they can be reattached later by tag. Each page fragment is tagged
 * android:switcher:<containerId>:<position>, which lets instantiateItem find a detached fragment
 * through the FragmentManager. Detached fragments are also kept in a small LRU cache, and a
 * fragment evicted from it is removed from the manager for good. instantiateItem and destroyItem
 * queue their work on one shared transaction, opened when first needed, and finishUpdate commits
 * and runs it. Subclasses supply new fragments through getItem.
 */
package com.welrirel.photopicker.adapters;

import androidx.viewpager.widget.PagerAdapter;

import android.os.Parcelable;
import android.view.View;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseFragmentPagerAdapter extends PagerAdapter {

    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    /**
     * With 5, putting a sixth detached fragment evicts the least recently used one.
     */
    private static final int DEFAULT_CACHE_SIZE = 5;

    private final FragmentManager mFragmentManager;
    /**
     * Shared by instantiateItem, destroyItem and the cache's eviction hook; it is null between
     * updates and is cleared after finishUpdate commits it.
     */
    private FragmentTransaction mCurTransaction = null;

    private Fragment mCurrentPrimaryItem = null;
    private LruCache<String, Fragment> mFragmentCache = new FragmentCache(DEFAULT_CACHE_SIZE);

    public class FragmentCache extends LruCache<String, Fragment> {

        public FragmentCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public void entryRemoved(boolean evicted, String key, Fragment oldValue, Fragment newValue) {
            // The fragment is removed from the manager only on eviction, or when a key is put
            // again with a different fragment. An explicit remove() passes evicted false and a
            // null newValue, so the fragment stays detached in the manager.
            if (evicted || (newValue != null && (oldValue != newValue))) {
                mCurTransaction.remove(oldValue);
            }
        }
    }

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * 缓存被移除的fragment，并在当前事务中处理
     *
     * @param container 被viewpager管理的页面滑动容器
     * @param position item的位置
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        Fragment fragment = (Fragment) object;
        // Fragments added by instantiateItem carry the makeFragmentName tag, so this key matches
        // the one instantiateItem later removes; the computed name is used only for an untagged
        // fragment.
        String curIndexTag = fragment.getTag();
        if (curIndexTag == null) {
            curIndexTag = makeFragmentName(container.getId(), position);
        }

        // This put is the only place an eviction can happen, and it runs after mCurTransaction has
        // been opened above, so entryRemoved always has a transaction to remove into.
        mFragmentCache.put(curIndexTag, fragment);

        // Detaching keeps the fragment and its state in the manager while tearing down its view,
        // so findFragmentByTag can recover it later.
        mCurTransaction.detach(fragment);
    }

    /**
     * 执行完成对item数据的操作后调用，提交当前事务
     *
     * @param container 被viewpager管理的页面滑动容器
     */
    @Override
    public void finishUpdate(View container) {
        if (mCurTransaction != null) {
            // Allowing state loss lets the commit go through after the host has saved its state,
            // instead of throwing; executing pending transactions applies the queued attach, add
            // and remove calls before this method returns.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    /**
     * 由子类实现，创建item对应的fragment，fragment的命名格式${@link #makeFragmentName(int, int)}
     *
     * @param position item的位置
     */
    public abstract Fragment getItem(int position);

    public Fragment getCurrentFragment() {
        return mCurrentPrimaryItem;
    }

    /**
     * 默认空实现
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * 默认实现，不保存状态
     */
    @Override
    public Parcelable saveState() {
        // Returning null means no page or cache state is saved through the pager.
        return null;
    }

    /**
     * 默认空实现
     *
     * @param container 被viewpager管理的页面滑动容器
     */
    @Override
    public void startUpdate(View container) {

    }

    /**
     * 执行生成item数据的准备工作，开启事务
     *
     * @param container 被viewPager管理的viewGroup，此处view是fragment父容器
     * @param position 当前item位置
     * @return 生成的item对应的数据
     */
    @Override
    public Object instantiateItem(View container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // Do we already have this fragment?
        String curIndexTag = makeFragmentName(container.getId(), position);
        // The entry is taken out of the cache first so a later eviction cannot remove a fragment
        // that is being shown again; remove() itself leaves the manager untouched.
        mFragmentCache.remove(curIndexTag);

        // For container id 100 and position 3 the tag is android:switcher:100:3; a fragment
        // detached earlier under that tag is still held by the manager.
        Fragment fragment = mFragmentManager.findFragmentByTag(curIndexTag);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position));
        }
        if (fragment != mCurrentPrimaryItem) {
            // New and reattached pages start with their menu hidden until setPrimaryItem picks
            // one.
            fragment.setMenuVisibility(false);
        }

        return fragment;
    }

    /**
     * view本身或其任一父视图为object对应fragment的根视图时返回true
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        View fragmentView = ((Fragment) object).getView();
        Object parent = view;
        // Walks from the view up through its parents and stops when a parent is null or is not a
        // View, so a view nested anywhere inside the fragment's root matches.
        while (parent instanceof View) {
            if (parent == fragmentView) {
                return true;
            }
            parent = ((View) parent).getParent();
        }
        return false;
    }

    public String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    public void removeItemFromCache(View container, int position, Object object) {
        // Uses the same key rule as destroyItem; dropping the entry exempts the fragment from
        // eviction and leaves it detached in the manager.
        String curIndexTag = ((Fragment) object).getTag();
        if (curIndexTag == null) {
            curIndexTag = makeFragmentName(container.getId(), position);
        }
        mFragmentCache.remove(curIndexTag);
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        // Moves menu visibility from the old primary to the new one only when the primary changes;
        // a null object clears the primary.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }
}
