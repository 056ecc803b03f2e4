/*
 * ViewPager2 fragment adapter whose page list lives in an AsyncListDiffer built from the
 * subclass's item callback. Page ids are item hash codes, so containsItem and getItemId agree on
 * which fragments to keep or recreate.
 */
package app.tabs

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.viewpager2.adapter.FragmentStateAdapter

abstract class BaseTabAdapter<T, L>(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity), ItemCallbackProvider<T, L>{

    /**
     * getItemCallback runs during construction, before subclass fields are initialised, so
     * implementations must not depend on instance state.
     */
    private val differ: AsyncListDiffer<T>? = AsyncListDiffer(asAdapter(), getItemCallback())

    /**
     * Specify if an item exists in list by [itemId].
     *
     */
    override fun containsItem(itemId: Long): Boolean {
        differ?.currentList?.forEach {
            if (it.hashCode().toLong() == itemId)
                return true
        }
        return false
    }

    fun getCurrentList(): ArrayList<T> {
        return ArrayList(differ?.currentList ?: ArrayList<T>())
    }


    fun mergeList(list: ArrayList<T>, runnable: Runnable? = null) {

        val old = getCurrentList()

        // Example: current [A,B] and new [B,A] have the same elements and size, so the reorder is
        // dropped.
        if (old.containsAll(list) && old.size == list.size) return

        differ?.submitList(list, runnable)
    }

    fun submitList(list: ArrayList<T>) {
        mergeList(list)
    }

    override fun getItemCount(): Int {
        return differ?.currentList?.size ?: 0
    }


    override fun getItemId(i: Int): Long {
        val size = differ?.currentList?.size ?: 0
        if (size < i) return 0
        return differ!!.currentList[i]?.hashCode()?.toLong() ?: 0L
    }

    fun asAdapter(): BaseTabAdapter<T, L> {
        return this
    }
}
