/*
 * Callback contract for scroll changes reported by a CusNestedScrollView, full or Y-only.
 */
package pro.xworld.app.views

interface NestedScrollListener {
    fun onScrollChanged(view: CusNestedScrollView,
        isInternal: Boolean, newX: Int, newY: Int,
        oldX: Int, oldY: Int,
    )

    fun onScrollYChanged(view: CusNestedScrollView, newY: Int)
}
