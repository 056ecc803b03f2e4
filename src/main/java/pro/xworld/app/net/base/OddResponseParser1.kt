/*
 * Does the same extraction as OddResponseParser, for use by OddResponse1. The fields named key1
 * and key2 are deserialized into clazz1 and clazz2 and returned as an OddData1, and the String
 * overload parses the text first.
 */
package pro.xworld.app.net.base

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

class OddResponseParser1<T1, T2> constructor(
    private val clazz1: Class<T1>?,
    private val key1: String?,
    private val clazz2: Class<T2>?,
    private val key2: String?
) {

    val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    @Throws(JsonParseException::class)
    fun parse(response: JsonElement): OddData1<T1, T2> {
        // If key2 is null, the second value is simply null. Any Gson failure inside the try is
        // rethrown as a JsonParseException carrying only the message, after the stack trace is
        // printed.
        val jsonElement1 = if (key1 != null) response.asJsonObject.get(key1) else null
        val jsonElement2 = if (key2 != null) response.asJsonObject.get(key2) else null
        return try {
            val data1: T1 = gson.fromJson(jsonElement1, clazz1)
            val data2: T2 = gson.fromJson(jsonElement2, clazz2)
            OddData1(data1, data2)
        } catch (e: Exception) {
            e.printStackTrace()
            throw JsonParseException(e.message)
        }
    }

    @Throws(Exception::class)
    fun parse(response: String): OddData1<T1, T2> {
        val jsonElement: JsonElement = JsonParser.parseString(response)
        return parse(jsonElement)
    }

}
