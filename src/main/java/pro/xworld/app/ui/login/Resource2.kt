package pro.xworld.app.ui.login

/**
 * Carries a result flag, optional data, an optional code and an optional message.
 */
class Resource<T>(
    val isSuccess: Boolean,
    val data: T?,
    val code: Int?,
    val message: String?,
)
