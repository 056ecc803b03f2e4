/*
 * Ends the current post-impression collection round whenever the attached list comes to rest;
 * dragging and settling states are ignored.
 */
package pro.xworld.app.ui.main

import androidx.recyclerview.widget.RecyclerView
import pro.xworld.app.utils.stats.PostImpCollector

class ScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            PostImpCollector.getInstance().onCollectEnd()
        }
    }

}
