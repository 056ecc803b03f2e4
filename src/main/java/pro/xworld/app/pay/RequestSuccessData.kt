package pro.xworld.app.pay

import pro.xworld.app.net.base.RequestResult

/**
 * Maps the data of a successful request through block (given the data and the result itself);
 * a failed request gives null.
 */
internal inline fun <T, R> RequestResult<T>.requestSuccessData(block: (T, RequestResult<T>) -> R): R? =
    if (this is RequestResult.Success) block(data, this) else null
