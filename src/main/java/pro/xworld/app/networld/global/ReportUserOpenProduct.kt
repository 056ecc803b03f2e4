/*
 * Runs reportUserOpenProductHttp inside safeApiCall with no toast and with error reporting on, and
 * returns the BaseResult that safeApiCall gives back.
 */
package pro.xworld.app.networld.global

import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.normal.safeApiCall

suspend fun reportUserOpenProduct(
    repository: GlobalRepository,
    param: HashMap<String, Any>,
    source: String
): BaseResult<BaseResponse<EmptyResult>> =
    safeApiCall({ reportUserOpenProductHttp(false, true, repository, param, source) }, "Error getting data")
