package pro.xworld.app.net.normal

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pro.xworld.app.net.base.JsonResponseParser
import pro.xworld.app.net.bean.PopBean
import pro.xworld.app.respository.HttpResultParser

/** The network core: envelope rules. */
@RunWith(RobolectricTestRunner::class)
class NetCoreTest {

    @Test
    fun envelopeRules() {
        val gson = com.google.gson.Gson()
        val ret = gson.fromJson("""{"ret":200,"msg":"m","user_msg":"u"}""", BaseResponse::class.java)
        assertTrue(ret.isSuccess())
        assertEquals("m", ret.message)
        val fail = gson.fromJson("""{"code":1004,"error":"e"}""", BaseResponse::class.java)
        assertEquals(false, fail.isSuccess())
        assertEquals("e", fail.message)

        val parser = HttpResultParser(JsonResponseParser(PopBean::class.java, "data"))
        val ok = parser.parse("""{"ret":200,"message":"a","user_msg":"b","data":{"popup_id":7}}""")
        assertEquals(200, ok.code)
        assertEquals("b", ok.message)
        assertEquals(-1000, parser.parse("""{"code":0,"data":[1]}""").code)

        val result = runBlocking {
            @Suppress("UNCHECKED_CAST")
            BaseRepository().executeHttp {
                gson.fromJson("""{"code":52001,"msg":"none"}""", BaseResponse::class.java) as BaseResponse<PopBean>
            }
        }
        assertEquals(BaseResult.Fail(52001, "none"), result)
    }
}
