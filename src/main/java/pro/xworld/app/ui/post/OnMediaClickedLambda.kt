package pro.xworld.app.ui.post

import kotlin.jvm.functions.Function1
import net.mikaelzero.mojito.b_2
import pro.xworld.app.views.PageCountIndicator

/**
 * Applies the image list, start index and page count indicator to the viewer builder.
 */
private class OnMediaClickedLambda(
    private val images: List<String>,
    private val imgIndex: Int
) : Function1<b_2, Unit> {

    override fun invoke(start: b_2) {
        start.i(images)
        start.e(imgIndex)
        start.f(PageCountIndicator())
    }
}
