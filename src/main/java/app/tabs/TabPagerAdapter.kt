/*
 * Serves a fixed list of fragments as ViewPager2 pages, while TabEntity items passed to
 * setTabItems set page count and ids. The diff callback treats equal hash codes as the same item
 * and full equality as unchanged content.
 */
package app.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import pro.xworld.app.ui.main.BaseMainFragment

class TabPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val fragments: ArrayList<BaseMainFragment>
) :
    BaseTabAdapter<TabEntity, Boolean>(fragmentActivity) {

    /**
     * Position indexes the fragments list directly, so it needs at least as many fragments as
     * submitted tabs.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    fun setTabItems(items: ArrayList<TabEntity>) = submitList(items)

    override fun getItemCallback(): DiffUtil.ItemCallback<TabEntity> {
        return DIFF_CALLBACK
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<TabEntity> =
            object : DiffUtil.ItemCallback<TabEntity>() {

                override fun areContentsTheSame(oldItem: TabEntity, newItem: TabEntity): Boolean {
                    return oldItem == newItem
                }

                override fun areItemsTheSame(oldItem: TabEntity, newItem: TabEntity): Boolean {
                    return oldItem.hashCode() == newItem.hashCode()
                }
            }
    }
}
