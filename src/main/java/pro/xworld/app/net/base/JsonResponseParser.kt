/*
 * Deserializes a JSON response into clazz with a Gson that maps snake_case JSON names to camelCase
 * fields. The String overload parses the text and then delegates to the JsonElement one.
 */
package pro.xworld.app.net.base

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

class JsonResponseParser<T : Any>(val clazz: Class<T>?, vararg val keys: String) {

    val gson =
        GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    // Descends through the given keys before deserializing the nested element
    @Throws(JsonParseException::class)
    fun parse(response: JsonElement): T {
        var jsonElement: JsonElement = response
        if (keys.isNotEmpty()) {
            for (key: String in keys) {
                // A missing key, or a non-object met along the path, throws here outside the try
                // below, so that failure is not turned into a JsonParseException.
                jsonElement = jsonElement.asJsonObject.get(key)
            }
        }
        return try {
            gson.fromJson(jsonElement, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            throw JsonParseException(e.message)
        }
    }

    @Throws(Exception::class)
    fun parse(response: String): T {
        val jsonElement: JsonElement = JsonParser.parseString(response)
        return parse(jsonElement)
    }

}
