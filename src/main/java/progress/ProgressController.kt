/*
 * Contract for driving progress by integer updates; the view may be null.
 */
package progress

interface ProgressController {
    fun update(progress: Int)
    fun getView(): ProgressView?
}
