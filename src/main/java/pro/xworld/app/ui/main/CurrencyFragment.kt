/*
 * Builds the page in code as a vertical list of text rows, with no layout file. Each onResume
 * starts a load on the view's lifecycle scope. On success the old rows are removed and one row is
 * added per token. A failed result, or one without a token list, leaves the rows already shown.
 */
package pro.xworld.app.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.networld.task.TaskRepository
import pro.xworld.app.utils.AppUtils

/**
 * Trade page of the home pager: the user's tokens with balance and price, from the wallet's total
 * asset call, reloaded each time the page resumes.
 */
class CurrencyFragment : Fragment() {
    /**
     * Assigned in onCreateView, which runs before any onResume that reads it.
     */
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        return list
    }

    override fun onResume() {
        super.onResume()
        // The view lifecycle scope cancels the load when the view is destroyed, so a late reply
        // never touches an old list.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = TaskRepository.instance.getTotalAsset()
            // A null at any level (not a success, no body, no list) ends the load before the page
            // changes.
            val tokens = (result as? BaseResult.Success)?.data?.data?.tokenList ?: return@launch
            list.removeAllViews()
            tokens.forEach { token ->
                val row = "${token.symbol.orEmpty()}  ${AppUtils.formatCount(token.balance ?: 0.0)}  $${AppUtils.formatCount(token.price ?: 0.0)}"
                // Padding is given in raw pixels, not dp.
                list.addView(TextView(list.context).apply { text = row; setPadding(32, 16, 32, 16) })
            }
        }
    }
}
