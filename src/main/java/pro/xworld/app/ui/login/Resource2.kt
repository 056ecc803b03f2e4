package pro.xworld.app.ui.login

/**
 * Carries a result flag, optional data, an optional code and an optional message. The Resource2
 * callers post the flag as "loading" and read it as isLoading.
 */
class Resource<T>(
    val isSuccess: Boolean,
    val data: T?,
    val code: Int?,
    val message: String?,
) {
    constructor(loading: Boolean = false, data: T? = null) : this(loading, data, null, null)

    val isLoading: Boolean get() = isSuccess
    val msg: String? get() = message
}

typealias Resource2<T> = Resource<T>
