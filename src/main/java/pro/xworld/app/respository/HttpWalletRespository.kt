/*
 * Fetches wallet, asset, chain, NFT and account data for the current user by sending JSON POST or
 * plain GET requests to fixed endpoints through the injected DataRespository. Each suspend method
 * switches to a dispatcher and builds a JSON body from the stored user id plus its own arguments.
 * It attaches headers from buildHeaders and hands the reply to a parser built for the expected
 * result type, returning RequestResult<HttpResult<T>>. User id and header values are read from
 * UserPrefs on every call rather than kept in fields, so a login or logout takes effect on the
 * next request. The methods share no mutable state and can be called in any order.
 */
package pro.xworld.app.respository

import com.google.gson.Gson
import android.content.Context

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

import app.network.ApiParamsRepository

import pro.xworld.app.DeviceInfo
import pro.xworld.app.UserPrefs
import pro.xworld.app.net.base.DataRespository
import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.JsonResponseParser
import pro.xworld.app.net.base.RequestResult
import pro.xworld.app.net.bean.CWallet
import pro.xworld.app.net.bean.ChainInfo
import pro.xworld.app.net.bean.FirstRechargeStatus
import pro.xworld.app.net.bean.GoogleDriveInfo
import pro.xworld.app.net.bean.NFTInfo
import pro.xworld.app.net.bean.NFTTokenResult
import pro.xworld.app.net.bean.TimeLimit
import pro.xworld.app.net.bean.TokenInfo
import pro.xworld.app.net.bean.TotalAsset
import pro.xworld.app.net.bean.TransferHistory
import pro.xworld.app.net.bean.WalletAddress
import pro.xworld.app.net.bean.WalletInfo
import pro.xworld.app.utils.InfoHelper
import pro.xworld.app.utils.UrlUtils2

/**
 * Every method except cwalletInfo runs inside withContext(defaultDispatcher), so the injected
 * dispatcher decides where bodies are built and where dataRespository is invoked; it defaults to
 * Dispatchers.Default.
 */
class HttpWalletRespository(
    private val context: Context,
    private val dataRespository: DataRespository,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : ApiParamsRepository(), WalletRepository2 {
    /**
     * The endpoints are constants spread over three hosts; totalAssetUrl, tokenInfoUrl and
     * nftQueryUrl are each shared by several methods that differ only in the body they send.
     */
    private val registUrl = "https://user.apphost.example/user/regist"
    private val walletAddrUrl = "https://wallet.apphost.example/api/wallet/get_all_wallet_addr"
    private val walletInfoUrl = "https://wallet.apphost.example/api/wallet/get_wallet_info"
    private val tokenInfoUrl = "https://wallet.apphost.example/api/wallet/get_token_info"
    private val transferHistoryUrl =
        "https://wallet.apphost.example/api/wallet/transfer_history"
    private val totalAssetUrl = "https://wallet.apphost.example/api/wallet/total_asset_in_usdt"
    private val googleDriveInfoUrl =
        "https://wallet.apphost.example/api/wallet/get_goole_drive_info"
    private val chainListUrl = "https://wallet.apphost.example/api/wallet/get_chain_list"
    private val browserConnectUrl =
        "https://wallet.apphost.example/api/wallet/browser_connect"

    private val nftQueryUrl = "https://wallet.apphost.example/api/wallet/xbnft_query"
    private val withdrawTimeLimitUrl = "https://wpapi.apphost.example/property/sell/newbie_timelimit_sell"
    private val firstRechargeStatusUrl = "https://wpapi.apphost.example/property/activity/first_recharge_status"

    // Logged-in users additionally send their credentials; everyone sends device and locale info
    internal fun buildHeaders(): Map<String, List<String>> {
        // UserPrefs is looked up on each call, so headers always reflect the current login; a user
        // id of zero or less counts as logged out.
        val userPrefs = UserPrefs.getInstance(context)
        // Each header value is a one-element list; a null login or secret is sent as an empty
        // string rather than dropping the header, while logged-out requests carry only the five
        // device and locale headers.
        return if (userPrefs.getUserId() > 0) mapOf(
            "User-Id" to listOf(userPrefs.getUserId().toString()),
            "User-Login" to listOf(userPrefs.getLogin() ?: ""),
            "User-Secret-Key" to listOf(userPrefs.getSecret() ?: ""),
            "XB-Language" to listOf(InfoHelper.instance.getLocaleTag()),
            "Ad-Id" to listOf(userPrefs.getAdvertiserId()),
            "Android-Id" to listOf(DeviceInfo.getAndroidId()),
            "D-Id" to listOf(userPrefs.getDeviceId()),
            "Country-Code" to listOf(DeviceInfo.getCountryCode())
        ) else mapOf(
            "XB-Language" to listOf(InfoHelper.instance.getLocaleTag()),
            "Ad-Id" to listOf(userPrefs.getAdvertiserId()),
            "Android-Id" to listOf(DeviceInfo.getAndroidId()),
            "D-Id" to listOf(userPrefs.getDeviceId()),
            "Country-Code" to listOf(DeviceInfo.getCountryCode()))
    }

    /**
     * The body holds only user_id, and the reply is parsed into an array of WalletAddress.
     */
    override suspend fun getWalletAddresses(): RequestResult<HttpResult<Array<WalletAddress>>> =
        withContext(defaultDispatcher) {
            val paramObj = JSONObject().apply {
                put("user_id", UserPrefs.getInstance(context).getUserId())
            }
            dataRespository.postJson(
                walletAddrUrl,
                buildHeaders(),
                paramObj.toString(),
                HttpResultParser(JsonResponseParser(Array<WalletAddress>::class.java, "data"))
            )
        }

    /**
     * The same user_id plus the given address are posted, and the reply is parsed into an array of
     * ChainInfo.
     */
    override suspend fun getChainList(addr: String): RequestResult<HttpResult<Array<ChainInfo>>> =
        withContext(defaultDispatcher) {
            val paramObj = JSONObject().apply {
                put("user_id", UserPrefs.getInstance(context).getUserId())
                put("addr", addr)
            }
            dataRespository.postJson(
                chainListUrl,
                buildHeaders(),
                paramObj.toString(),
                HttpResultParser(JsonResponseParser(Array<ChainInfo>::class.java, "data"))
            )
        }

    override suspend fun getTotalAsset(page: Int): RequestResult<HttpResult<TotalAsset>> =
        withContext(defaultDispatcher) {
            // For page 2 the body is
            // {"user_id":<id>,"filter":{"all":{"paging":true,"page":2,"page_size":10}}}; the page
            // size is fixed at 10 and page is passed through unchecked.
            val paramObj = JSONObject().apply {
                put("user_id", UserPrefs.getInstance(context).getUserId())
                put("filter", JSONObject().apply {
                    put("all", JSONObject().apply {
                        put("paging", true)
                        put("page", page)
                        put("page_size", 10)
                    })
                })
            }
            dataRespository.postJson(
                totalAssetUrl,
                buildHeaders(),
                paramObj.toString(),
                HttpResultParser(JsonResponseParser(TotalAsset::class.java, "data"))
            )
        }

    override suspend fun isWalletBound(
        addr: String,
        appUrl: String
    ): RequestResult<HttpResult<Boolean>> = withContext(defaultDispatcher) {
        // Posted to browserConnectUrl; the Boolean result is built by a JsonResponseParser given
        // the keys "data" and "is_white".
        val paramObj = JSONObject().apply {
            put("user_id", UserPrefs.getInstance(context).getUserId())
            put("addr", addr)
            put("app_url", appUrl)
        }
        dataRespository.postJson(
            browserConnectUrl,
            buildHeaders(),
            paramObj.toString(),
            HttpResultParser(JsonResponseParser(Boolean::class.java, "data", "is_white"))
        )
    }

    /**
     * Shares totalAssetUrl with getTotalAsset but sends a top_n filter with n fixed at 10 instead
     * of paging.
     */
    override suspend fun getTotalAssetByVisibility(focus: Boolean): RequestResult<HttpResult<TotalAsset>> = withContext(defaultDispatcher) {
        val paramObj = JSONObject().apply {
            put("user_id", UserPrefs.getInstance(context).getUserId())
            put("filter", JSONObject().apply {
                put("top_n", JSONObject().apply {
                    put("n", 10)
                })
            })
            // When focus is false the "real" key is left out entirely rather than sent as false;
            // getWalletList applies the same rule.
            if (focus)
                put("real", true)
        }
        dataRespository.postJson(
            totalAssetUrl,
            buildHeaders(),
            paramObj.toString(),
            HttpResultParser(JsonResponseParser(TotalAsset::class.java, "data"))
        )
    }

    override suspend fun getGoogleDriveInfo(addr: String): RequestResult<HttpResult<GoogleDriveInfo>> =
        withContext(defaultDispatcher) {
            // Like getChainList, this sends only user_id and addr; the reply is parsed into
            // GoogleDriveInfo.
            val paramObj = JSONObject().apply {
                put("user_id", UserPrefs.getInstance(context).getUserId())
                put("addr", addr)
            }
            dataRespository.postJson(
                googleDriveInfoUrl,
                buildHeaders(),
                paramObj.toString(),
                HttpResultParser(JsonResponseParser(GoogleDriveInfo::class.java, "data"))
            )
        }

    /**
     * One of four methods posting to nftQueryUrl; they differ only in the "cmd" value and the
     * extra fields that go with it.
     */
    override suspend fun getNftToken(
        addr: String,
        nftName: String,
        index: Int
    ): RequestResult<HttpResult<NFTTokenResult>> =
        withContext(defaultDispatcher) {
            val paramObj = JSONObject().apply {
                put("user_id", UserPrefs.getInstance(context).getUserId())
                put("addr", addr)
                put("nft_name", nftName)
                // This command is paired with "nft_index", while the ownerOf and tokenURI requests
                // below send "nft_no" instead.
                put("cmd", "tokenOfOwnerByIndex")
                put("nft_index", index)
            }
            dataRespository.postJson(
                nftQueryUrl,
                buildHeaders(),
                paramObj.toString(),
                HttpResultParser(JsonResponseParser(NFTTokenResult::class.java, "data"))
            )
        }

    override suspend fun getTimeLimit(): RequestResult<HttpResult<TimeLimit>> =
        withContext(defaultDispatcher) {
            // The only POST here without a hand-built JSONObject: the body is whatever
            // getIndexParams from ApiParamsRepository returns for an empty map, serialized with
            // Gson.
            dataRespository.postJson(
                withdrawTimeLimitUrl,
                buildHeaders(),
                Gson().toJson(getIndexParams(HashMap())),
                HttpResultParser(JsonResponseParser(TimeLimit::class.java, "data"))
            )
        }

    override suspend fun getOrderQrCode(
        addr: String,
        nftName: String,
        nftNumber: Int
    ): RequestResult<HttpResult<String>> = withContext(defaultDispatcher) {
        val paramObj = JSONObject().apply {
            put("user_id", UserPrefs.getInstance(context).getUserId())
            put("addr", addr)
            put("nft_name", nftName)
            // This request sends cmd "ownerOf"; the String result comes from a parser given the
            // keys "data" and "result".
            put("cmd", "ownerOf")
            put("nft_no", nftNumber)
        }
        dataRespository.postJson(
            nftQueryUrl,
            buildHeaders(),
            paramObj.toString(),
            HttpResultParser(JsonResponseParser(String::class.java, "data", "result"))
        )
    }

    /**
     * Sends cmd "balanceOf" with no number or index, and the result is parsed as an Int using the
     * keys "data" and "result".
     */
    override suspend fun getUnreadCount(
        addr: String,
        nftName: String
    ): RequestResult<HttpResult<Int>> = withContext(defaultDispatcher) {
        val paramObj = JSONObject().apply {
            put("user_id", UserPrefs.getInstance(context).getUserId())
            put("addr", addr)
            put("nft_name", nftName)
            put("cmd", "balanceOf")
        }
        dataRespository.postJson(
            nftQueryUrl,
            buildHeaders(),
            paramObj.toString(),
            HttpResultParser(JsonResponseParser(Int::class.java, "data", "result"))
        )
    }

    override suspend fun getOrderCode(
        addr: String,
        nftName: String,
        nftNumber: Int
    ): RequestResult<HttpResult<String>> = withContext(defaultDispatcher) {
        val paramObj = JSONObject().apply {
            put("user_id", UserPrefs.getInstance(context).getUserId())
            put("addr", addr)
            put("nft_name", nftName)
            // Same fields as getOrderQrCode except for cmd "tokenURI".
            put("cmd", "tokenURI")
            put("nft_no", nftNumber)
        }
        dataRespository.postJson(
            nftQueryUrl,
            buildHeaders(),
            paramObj.toString(),
            HttpResultParser(JsonResponseParser(String::class.java, "data", "result"))
        )
    }

    override suspend fun getWalletList(
        addr: String,
        focus: Boolean
    ): RequestResult<HttpResult<Array<WalletInfo>>> =
        withContext(defaultDispatcher) {
            val paramObj = JSONObject().apply {
                put("user_id", UserPrefs.getInstance(context).getUserId())
                put("addr", addr)
                if (focus)
                    put("real", true)
                // str_amount is always sent, whatever focus is.
                put("str_amount", "")
            }
            dataRespository.postJson(
                walletInfoUrl,
                buildHeaders(),
                paramObj.toString(),
                HttpResultParser(JsonResponseParser(Array<WalletInfo>::class.java, "data"))
            )
        }

    override suspend fun getNftInfo(urlString: String): RequestResult<HttpResult<NFTInfo>> =
        withContext(defaultDispatcher) {
            // A GET to a caller-supplied URL with null headers, so none of the user or device
            // headers are sent; NftInfoResponseParser turns a failed parse into code -1000 instead
            // of an exception.
            dataRespository.get(
                urlString,
                null,
                NftInfoResponseParser(JsonResponseParser(NFTInfo::class.java))
            )
        }

    override suspend fun getFirstRechargeStatus(): RequestResult<HttpResult<FirstRechargeStatus>>
    = withContext(defaultDispatcher) {
        // A GET with no body, so the user is identified only through the User-Id headers, which
        // are sent only when logged in.
        dataRespository.get(firstRechargeStatusUrl, buildHeaders(),
        HttpResultParser(JsonResponseParser(FirstRechargeStatus::class.java, "data")))
    }

    override suspend fun getTransferHistory(page: Int): RequestResult<HttpResult<Array<TransferHistory>>>
    =  withContext(defaultDispatcher) {
        // The body holds user_id and the page number, with no page size.
        val paramObj = JSONObject().apply {
            put("user_id", UserPrefs.getInstance(context).getUserId())
            put("page", page)
        }
        dataRespository.postJson(
            transferHistoryUrl,
            buildHeaders(),
            paramObj.toString(),
            HttpResultParser(JsonResponseParser(Array<TransferHistory>::class.java, "data"))
        )
    }

    /**
     * Unlike the other methods this runs on Dispatchers.IO and ignores defaultDispatcher.
     */
    suspend fun cwalletInfo(): RequestResult<HttpResult<CWallet>> = withContext(Dispatchers.IO) {
        val params = mapOf("is_cwallet" to "1",
            "is_usdt_value" to "1",
            "is_mission_setting" to "1")
        // The three flags, each set to "1", are added to registUrl by UrlUtils2.appendQueryParams,
        // and the CWallet is parsed using the keys "data" and "cwallet".
        val urlWithParams = UrlUtils2.appendQueryParams(registUrl, params)
        dataRespository.get(
            urlWithParams,
            buildHeaders(),
            HttpResultParser(JsonResponseParser(CWallet::class.java, "data", "cwallet"))
        )
    }

    /**
     * Shares tokenInfoUrl with onchainTokenInfo; chain_type "offchain" selects the lookup, keyed
     * by asset_type instead of an address.
     */
    suspend fun offchainTokenInfo(assetType: String): RequestResult<HttpResult<TokenInfo>> =
        withContext(defaultDispatcher) {
            val paramObj = JSONObject().apply {
                put("user_id", UserPrefs.getInstance(context).getUserId())
                put("asset_type", assetType)
                put("chain_type", "offchain")
            }
            dataRespository.postJson(
                tokenInfoUrl,
                buildHeaders(),
                paramObj.toString(),
                HttpResultParser(JsonResponseParser(TokenInfo::class.java, "data"))
            )
        }

    suspend fun onchainTokenInfo(
        addr: String,
        tractId: Long
    ): RequestResult<HttpResult<TokenInfo>> =  withContext(defaultDispatcher) {
        // The onchain variant identifies the token by addr together with tract_id.
        val paramObj = JSONObject().apply {
            put("user_id", UserPrefs.getInstance(context).getUserId())
            put("addr", addr)
            put("tract_id", tractId)
            put("chain_type", "onchain")
        }
        dataRespository.postJson(
            tokenInfoUrl,
            buildHeaders(),
            paramObj.toString(),
            HttpResultParser(JsonResponseParser(TokenInfo::class.java, "data"))
        )
    }
}
