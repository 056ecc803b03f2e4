/*
 * Adapts a JsonResponseParser for NFTInfo into a ResponseParser that wraps the parsed object in an
 * HttpResult; HttpWalletRespository.getNftInfo uses it for replies that carry no code field of
 * their own.
 */
package pro.xworld.app.respository

import pro.xworld.app.net.base.HttpResult
import pro.xworld.app.net.base.JsonResponseParser
import pro.xworld.app.net.base.ResponseParser
import pro.xworld.app.net.bean.NFTInfo

class NftInfoResponseParser(private val parser: JsonResponseParser<NFTInfo>) :
    ResponseParser<HttpResult<NFTInfo>>() {
    // Parse failures are reported as code -1000 with no data instead of throwing
    override fun parse(response: String): HttpResult<NFTInfo> {
        val `object`: NFTInfo?
        val code: Int
        `object` = try {
            parser.parse(response)
        } catch (e: Exception) {
            e.printStackTrace()
            code = -1000
            return HttpResult(null, code, null, null)
        }
        // Reached only when parsing did not throw, so any returned object, even null, is reported
        // with code 0.
        code = 0
        return HttpResult(`object`, code, null, null)
    }
}
