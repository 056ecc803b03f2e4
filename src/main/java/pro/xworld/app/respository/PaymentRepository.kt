/*
 * Declares suspending payment calls for paid-record lists, order actions and lookups, payment
 * availability and user info. Each wraps its typed payload in HttpResult inside RequestResult, so
 * callers check both the request outcome and the server result.
 */
package pro.xworld.app.respository

import pro.xworld.app.net.base.EmptyResult
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.OrderInfo
import pro.xworld.app.net.bean.PaySuccessInfo
import pro.xworld.app.net.bean.UserInfo

interface PaymentRepository {
    suspend fun getPaySuccessRecords(
        userId: String,
        language: String,
    ): RequestResult<out HttpResult<Array<PaySuccessInfo>>>

    /**
     * Returns the same records as getPaySuccessRecords, narrowed by a status and a page that are
     * both passed as strings.
     */
    suspend fun getPaySuccessRecordsByOrder(
        userId: String,
        language: String,
        status: String, page:String
    ): RequestResult<out HttpResult<Array<PaySuccessInfo>>>

    suspend fun cancelOrder(orderId:String):RequestResult<out HttpResult<EmptyResult>>


    suspend fun getPayUrl(orderId:String):RequestResult<out HttpResult<String>>

    suspend fun isPaymentEnabled():RequestResult<out HttpResult<Boolean>>

    suspend fun confirmPayment(orderId:String, language: String):RequestResult<out HttpResult<EmptyResult>>

    suspend fun getOrderInfo(orderId:String, language: String):RequestResult<out HttpResult<OrderInfo>>
    suspend fun getUserInfo():RequestResult<out HttpResult<UserInfo>>


}
