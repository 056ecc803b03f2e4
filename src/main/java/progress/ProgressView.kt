/*
 * Operations that ProgressPresenter calls to show, reset, set progress on and dismiss the view.
 */
package progress

interface ProgressView {
    fun show()
    fun reset()
    fun setProgress(progress: Int)
    fun dismiss()
}
