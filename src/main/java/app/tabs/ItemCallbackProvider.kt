/*
 * Supplies the DiffUtil item callback used to diff lists of T.
 */
package app.tabs

import androidx.recyclerview.widget.DiffUtil

interface ItemCallbackProvider<T,L> {

    fun getItemCallback(): DiffUtil.ItemCallback<T>
}
