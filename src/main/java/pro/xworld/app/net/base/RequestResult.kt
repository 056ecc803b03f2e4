/*
 * An outcome is either Success holding data or Error holding an exception.
 */
package pro.xworld.app.net.base

sealed class RequestResult<out R> {
    data class Success<out T>(val data: T) : RequestResult<T>()
    data class Error(val exception: Exception) : RequestResult<Nothing>()
}
