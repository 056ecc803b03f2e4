/*
 * Configures a Mojito image viewer builder with the image URLs, the index of the first image to
 * show, and a page count indicator.
 */
package pro.xworld.app.ui.post

import kotlin.jvm.functions.Function1
import net.mikaelzero.mojito.MojitoBuilder
import pro.xworld.app.views.PageCountIndicator

private class OnMediaClickedLambda(
    private val images: List<String>,
    private val imgIndex: Int
) : Function1<MojitoBuilder, Unit> {

    override fun invoke(start: MojitoBuilder) {
        start.urls(images)
        start.position(imgIndex)
        start.setIndicator(PageCountIndicator())
    }
}
