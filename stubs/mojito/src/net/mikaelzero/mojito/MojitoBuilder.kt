// Stand-in for Mojito's viewer settings (net.mikaelzero.mojito.MojitoBuilder): the image urls, the page to
// open, the source views, the indicator and the listener.
package net.mikaelzero.mojito

import android.view.View
import net.mikaelzero.mojito.interfaces.IIndicator
import net.mikaelzero.mojito.interfaces.OnMojitoListener

class MojitoBuilder {
    internal val urls = ArrayList<String>()
    internal var position = 0
    internal val views = ArrayList<View?>()
    internal var indicator: IIndicator? = null
    internal var listener: OnMojitoListener? = null

    fun urls(list: List<String>) {
        urls.clear()
        urls.addAll(list)
    }

    fun position(position: Int) {
        this.position = position
    }

    fun views(vararg views: View?) {
        this.views.clear()
        this.views.addAll(views)
    }

    fun setIndicator(indicator: IIndicator?) {
        this.indicator = indicator
    }

    fun setOnMojitoListener(listener: OnMojitoListener) {
        this.listener = listener
    }
}
