/*
 * bind, bindTo and attach each return a new Builder. Its setters, with several names per setting,
 * record the adapter, count and layout. show applies them and returns a PlaceholderScreen whose
 * hide runs the matching restore.
 */
package skeleton

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** A placeholder shown while content loads; [hide] brings the content back. */
interface SkeletonScreen {
    fun hide()
}

class PlaceholderScreen internal constructor(private val restore: () -> Unit) : SkeletonScreen {
    override fun hide() = restore()
}

/**
 * Shows placeholder layouts in place of content: a list gets [count] copies of the layout as its
 * items until hidden (its own adapter is put back), any other view is swapped for the layout.
 */
object PlaceholderFactory {
    fun bind(view: View) = Builder(view)

    fun bindTo(view: View) = Builder(view)

    fun attach(view: View) = Builder(view)

    class Builder internal constructor(private val view: View) {
        private var listAdapter: RecyclerView.Adapter<*>? = null
        // Ten placeholder rows unless count or one of its aliases sets another number.
        private var placeholderCount = 10
        @LayoutRes
        private var layoutId = 0

        fun adapter(adapter: RecyclerView.Adapter<*>?): Builder {
            listAdapter = adapter
            return this
        }

        fun setAdapter(adapter: RecyclerView.Adapter<*>?): Builder = this.adapter(adapter)

        fun count(count: Int): Builder {
            placeholderCount = count
            return this
        }

        fun setCount(count: Int): Builder = this.count(count)

        fun itemCount(count: Int): Builder = this.count(count)

        fun load(@LayoutRes layoutRes: Int): Builder {
            layoutId = layoutRes
            return this
        }

        fun setLayoutRes(@LayoutRes layoutRes: Int): Builder = load(layoutRes)

        fun layout(@LayoutRes layoutRes: Int): Builder = load(layoutRes)

        fun show(): PlaceholderScreen {
            val list = view as? RecyclerView
            if (list != null) {
                // An adapter given to the builder wins over the list's current one; with neither,
                // hide puts back null.
                val content = listAdapter ?: list.adapter
                list.adapter = ItemsAdapter(layoutId, placeholderCount)
                return PlaceholderScreen { list.adapter = content }
            }
            // A view without a ViewGroup parent is left as it is, and hide then does nothing.
            val parent = view.parent as? ViewGroup ?: return PlaceholderScreen {}
            val params = view.layoutParams
            val placeholder = LayoutInflater.from(view.context).inflate(layoutId, parent, false)
            // The placeholder takes the view's index and layout params, so siblings keep their
            // order and the placeholder is sized like the view.
            val index = parent.indexOfChild(view)
            parent.removeViewAt(index)
            parent.addView(placeholder, index, params)
            return PlaceholderScreen {
                // Looked up again because the parent may have changed since show; once the
                // placeholder is gone (index -1), hide does nothing, so a second call is harmless.
                val at = parent.indexOfChild(placeholder)
                if (at >= 0) {
                    parent.removeViewAt(at)
                    parent.addView(view, at, params)
                }
            }
        }
    }

    private class ItemsAdapter(@LayoutRes private val layoutRes: Int, private val count: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit

        override fun getItemCount() = count
    }
}
