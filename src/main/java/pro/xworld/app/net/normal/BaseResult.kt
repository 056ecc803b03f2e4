package pro.xworld.app.net.normal

/**
 * Outcome of a request: Success with the envelope, Fail with the server's code and message, Error
 * with the exception that stopped the call.
 */
sealed class BaseResult<out T> {
    data class Success<out T>(val data: T) : BaseResult<T>()
    data class Fail(val code: Int, val message: String?) : BaseResult<Nothing>()
    data class Error(val exception: Exception) : BaseResult<Nothing>()
}
