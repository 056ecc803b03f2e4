/*
 * Callback for an operation that succeeds, fails or is cancelled.
 */
package pro.xworld.app.utils

interface TaskListener{
    fun onSuccess()
    fun onFailure()
    fun onCancel()
}
