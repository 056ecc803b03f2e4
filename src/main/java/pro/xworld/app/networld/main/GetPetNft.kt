/*
 * Lists pet NFTs by encoding the caller's map through buildParams and requestOption and posting it
 * to the plain API's listPetNfts endpoint, wrapping the reply in a BaseResult.
 */
package pro.xworld.app.networld.main

import pro.xworld.app.net.bean.PetInfos
import pro.xworld.app.net.normal.BaseRequest
import pro.xworld.app.net.normal.BaseResponse
import pro.xworld.app.net.normal.BaseResult
import pro.xworld.app.net.normal.handleApiError

suspend fun MainRepository.getPetNft(
    showToast: Boolean,
    needReport: Boolean,
    param: HashMap<String, Any?>
): BaseResult<BaseResponse<PetInfos>> {
    val body = BaseRequest.toBody(buildParams(param), requestOption())
    val response = getPlainApi().listPetNfts(body)
    return if (response.isSuccess()) {
        BaseResult.Success(response)
    } else {
        // Error handling runs before the Fail is returned, using the caller's showToast and
        // needReport flags.
        handleApiError(showToast, needReport, response)
        BaseResult.Fail(response.code, response.message)
    }
}
