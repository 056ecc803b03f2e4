/*
 * Turns integer progress updates into calls on an optional ProgressView. Every view call uses a
 * null-safe call, so updates are silently dropped before bindView runs or after null is bound.
 * bindView returns the presenter, so it can be chained after create.
 */
package progress

class ProgressPresenter : ProgressController {

    private var view: ProgressView? = null

    override fun update(progress: Int) {
        when (progress) {
            // initialization
            0 -> {
                reset()
            }
            // start 1~10
            in 1 until 11 -> {
                // Values 1 to 10 only show the view; the number is not passed to setProgress, so
                // update(5) sends no value.
                show()
            }
            // progress 11~94
            in 11 until 95 -> {
                setProgress(progress)
            }
            // end: 95 and above, or any other value
            else -> {
                // Negative values also land here, so update(-1) sets -1 and then dismisses the
                // view.
                setProgress(progress)
                dismissView()
            }
        }
    }

    fun dismissView() {
        view?.dismiss()
    }

    fun bindView(view: ProgressView?): ProgressPresenter {
        this.view = view
        return this
    }

    override fun getView(): ProgressView? {
        return view
    }

    fun reset() {
        view?.reset()
    }

    fun setProgress(progress: Int) {
        view?.setProgress(progress)
    }

    fun show() {
        view?.show()
    }

    companion object {
        fun create(): ProgressPresenter = ProgressPresenter()
    }
}
