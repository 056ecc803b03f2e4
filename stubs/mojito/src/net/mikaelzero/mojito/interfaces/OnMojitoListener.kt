// Stand-in for Mojito's viewer callbacks (net.mikaelzero.mojito.interfaces.OnMojitoListener).
package net.mikaelzero.mojito.interfaces

import android.view.View
import androidx.fragment.app.FragmentActivity
import net.mikaelzero.mojito.MojitoView

interface OnMojitoListener {
    fun onClick(view: View, x: Float, y: Float, position: Int)

    fun onLongClick(activity: FragmentActivity?, view: View, x: Float, y: Float, position: Int)

    fun onDrag(view: MojitoView, x: Float, y: Float)

    fun onLongImageMove(x: Float)

    fun onStartAnim(position: Int)

    fun onMojitoViewFinish(position: Int)

    fun onViewPageSelected(position: Int)

    fun onShowFinish(mojitoView: MojitoView, anim: Boolean)
}
