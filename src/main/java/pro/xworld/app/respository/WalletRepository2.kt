/*
 * Declares suspending wallet and asset queries, covering wallet addresses and lists, chains, total
 * assets, NFT tokens and details, order codes, unread counts, time limits, first recharge status
 * and transfer history. Each returns its typed payload as HttpResult inside RequestResult. Some
 * calls take token and userId as explicit arguments, while others take no credentials at all.
 */
package pro.xworld.app.respository

import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.ChainInfo
import pro.xworld.app.net.bean.FirstRechargeStatus
import pro.xworld.app.net.bean.GoogleDriveInfo
import pro.xworld.app.net.bean.NFTInfo
import pro.xworld.app.net.bean.NFTTokenResult
import pro.xworld.app.net.bean.TimeLimit
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.bean.TransferHistory
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.net.bean.WalletInfo

interface WalletRepository2 {
    suspend fun getWalletAddresses(): RequestResult<out HttpResult<Array<WalletAddress>>>

    // 获取链列表
    suspend fun getChainList(
        chainType: String
    ): RequestResult<out HttpResult<Array<ChainInfo>>>

    /**
     * Both this and getTotalAssetByVisibility return TotalAsset; this one selects by an Int type,
     * the other by a cash Boolean.
     */
    suspend fun getTotalAsset(
        type: Int
    ): RequestResult<out HttpResult<TotalAsset>>

    // 检查钱包是否绑定
    suspend fun isWalletBound(
        walletType: String,
        walletId: String
    ): RequestResult<out HttpResult<Boolean>>

    suspend fun getTotalAssetByVisibility(
        cash: Boolean
    ): RequestResult<out HttpResult<TotalAsset>>

    // 获取谷歌网盘信息
    suspend fun getGoogleDriveInfo(
        email: String
    ): RequestResult<out HttpResult<GoogleDriveInfo>>

    // 获取NFT Token信息
    suspend fun getNftToken(
        chainId: String,
        contract: String,
        tokenId: Int
    ): RequestResult<out HttpResult<NFTTokenResult>>

    // 获取时间限制信息
    suspend fun getTimeLimit(): RequestResult<out HttpResult<TimeLimit>>


    // 获取订单二维码
    suspend fun getOrderQrCode(userId: String,token: String,
        orderId: Int
    ): RequestResult<out HttpResult<String>>

    /**
     * Takes token before userId, while getOrderQrCode takes userId before token, so each caller
     * must match its own order.
     */
    suspend fun getUnreadCount(
        token: String,
        userId: String,
    ): RequestResult<out HttpResult<Int>>

    /**
     * Uses the same argument order as getUnreadCount (token, then userId) and, like
     * getOrderQrCode, returns a String for an Int order id.
     */
    suspend fun getOrderCode(token:String, userId:String,
        id:Int
    ): RequestResult<out HttpResult<String>>

    /**
     * Lists a user's wallets, filtered by the same cash flag that getTotalAssetByVisibility uses.
     */
    suspend fun getWalletList(
        userId:String,
        cash: Boolean
    ): RequestResult<out HttpResult<Array<WalletInfo>>>

    // 获取NFT Token信息详情

    suspend fun getNftInfo(
        nftId: String
    ): RequestResult<out HttpResult<NFTInfo>>

    // 查询首次充值状态
    suspend fun getFirstRechargeStatus(): RequestResult<out HttpResult<FirstRechargeStatus>>


    // 获取转回记录
    suspend fun getTransferHistory(
        offset: Int
    ): RequestResult<out HttpResult<Array<TransferHistory>>>
}
