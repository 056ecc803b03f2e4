/*
 * A FragmentPagerAdapter whose page count and page fragments come from a FragmentCreator set
 * through a Builder, with optional titles from a lambda. Fragments are remembered per position in
 * a map. getItem returns the cached fragment or asks the creator for a new one. instantiateItem
 * overwrites the entry with the fragment the FragmentManager actually attached, which can be an
 * existing instance found by tag rather than the one getItem made. build needs setFragmentManager
 * and setCreator to have been called first.
 */
package pro.xworld.app.views

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.HashMap

/**
 * 创建者模式的Fragment适配器
 */
class CreatorPagerAdapter private constructor(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {

    /**
     * Assigned only in Builder.build; getCount and getItem throw if used before then.
     */
    lateinit var mCreator: FragmentCreator
    private var titleProvider: ((Fragment?, Int) -> String?)? = null
    private val fragmentCache = HashMap<Int, Fragment>()
    interface FragmentCreator {
        fun createFragment(position: Int): Fragment
        val count: Int
    }

    class Builder internal constructor() {
        private lateinit var fm: FragmentManager
        // 1：只有当前页的 Fragment 进入 RESUMED 状态
        private var behavior = 1
        private var titleProvider: ((Fragment?, Int) -> String?)? = null
        private  var creator: FragmentCreator? = null
        fun setFragmentManager(fm: FragmentManager): Builder {
            this.fm = fm
            return this
        }

        fun setTitleProvider(listener: (Fragment?, Int) -> String): Builder {
            this.titleProvider = listener
            return this
        }

        fun setCreator(creator: FragmentCreator): Builder {
            this.creator = creator
            return this
        }

        /**
         * Without setFragmentManager, reading the lateinit fm throws before the creator check is
         * reached.
         */
        fun build(): CreatorPagerAdapter {
            val adapter = CreatorPagerAdapter(fm, behavior)
            val creator = creator ?: throw RuntimeException("Fragment Creator must not be null!")
            adapter.mCreator = creator
            adapter.titleProvider = titleProvider
            return adapter
        }
    }

    /**
     * Goes through getItem, so asking for a title can create and cache that page's fragment.
     */
    override fun getPageTitle(position: Int): String? {
        return titleProvider?.invoke(getItem(position), position)
    }

    override fun getCount(): Int {
        return mCreator.count
    }

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment?
        if (fragmentCache.containsKey(position)) {
            fragment = fragmentCache[position]
            if (fragment == null) {
                fragment = mCreator.createFragment(position)
                fragmentCache[position] = fragment
            }
        } else {
            fragment = mCreator.createFragment(position)
            fragmentCache[position] = fragment
        }
        return fragment
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Updates the cache so later getItem and getPageTitle calls see the fragment that is
        // really attached.
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentCache[position] = fragment
        return fragment
    }


    companion object {
        fun builder(): Builder {
            return Builder()
        }
    }
}
