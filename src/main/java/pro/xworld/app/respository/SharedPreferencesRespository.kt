/*
 * Wraps SharedPreferences in suspending calls that each run on the injected dispatcher, which is
 * Default unless another is given. Booleans, strings and longs map directly to preference calls.
 * Objects are stored as JSON strings through Gson, and getObject and putObject share a snake_case
 * naming policy.
 */
package pro.xworld.app.respository

import android.content.SharedPreferences
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SharedPreferencesRespository(
  private val preferences: SharedPreferences,
  private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : ToggleRepository {

  /**
   * Returns the stored boolean, or value itself when key is absent, so the argument acts as the
   * default.
   */
  override suspend fun applySwitch(key: String, value: Boolean) = withContext(dispatcher) {
    preferences.getBoolean(key, value)
  }

  override suspend fun saveSwitch(key: String, value: Boolean) {
    // apply() updates the in-memory map at once and writes to disk in the background, so write
    // failures are not reported.
    return withContext(dispatcher) { preferences.edit().putBoolean(key, value).apply() }
  }

  /**
   * True whenever key is stored, even if its boolean is false.
   */
  override suspend fun isSwitchOn(key: String) = withContext(dispatcher) { preferences.contains(key) }

  suspend fun getString(key: String, def: String?) = withContext(dispatcher) {
    preferences.getString(key, def)
  }

  suspend fun putString(key: String, value: String?) {
    return withContext(dispatcher) {
      preferences.edit().putString(key, value).apply()
    }
  }

  suspend fun getLong(key: String, def: Long) = withContext(dispatcher) {
    preferences.getLong(key, def)
  }

  suspend fun putLong(key: String, value: Long) {
    return withContext(dispatcher) {
      preferences.edit().putLong(key, value).apply()
    }
  }

  suspend fun <T : Any> getObject(key: String, dataClass: Class<T>): T? {
    return withContext(dispatcher) {
      var data: T? = null
      // A missing key gives null and skips parsing.
      val json = getString(key, null)

      if (json != null) {
        // A field named fooBar is read from the JSON key foo_bar; putObject uses the same policy,
        // so stored objects round-trip.
        val gson = GsonBuilder()
          .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

        try {
          data = gson.fromJson(JsonParser.parseString(json), dataClass)
        } catch (e: Exception) {
          // malformed or mismatched JSON yields null
        }
      }

      data
    }
  }

  suspend fun <T : Any> putObject(data: T, key: String) {
    withContext(dispatcher) {
      val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

      try {
        val json = gson.toJson(data)
        putString(key, json)
      } catch (e: Exception) {
        // serialization or storage failures are ignored
      }
    }
  }

  suspend fun remove(key: String) {
    return withContext(dispatcher) { preferences.edit().remove(key).apply() }
  }
}
