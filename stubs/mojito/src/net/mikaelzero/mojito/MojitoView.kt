// Stand-in for Mojito's viewer root (net.mikaelzero.mojito.MojitoView): the full-screen frame holding the
// pages and the indicator.
package net.mikaelzero.mojito

import android.content.Context
import android.widget.FrameLayout

class MojitoView(context: Context) : FrameLayout(context)
