/*
 * Converts SyncRpc.SyncDelete to and from a JSON object with the keys id, jsonrpc, method and
 * params, using Long, String and SyncParams.DeleteParams adapters fetched once from the given
 * Moshi. fromJson accepts keys in any order, skips unknown ones, and throws on an explicit null.
 * It also keeps a bit mask of which of id, jsonrpc and method were read. If all three were read it
 * calls the constructor directly; otherwise it hands the mask to the Kotlin default-arguments
 * constructor, found by reflection and cached in constructorRef. params has no mask bit, so a body
 * without it always fails.
 */
package com.walletconnect.android.sync.common.json_rpc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class SyncRpc_SyncDeleteJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SyncRpc.SyncDelete>() {
  /**
   * The order of these names fixes the indices selectName returns below: 0 id, 1 jsonrpc, 2
   * method, 3 params.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "jsonrpc",
      "method", "params")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "jsonrpc")

  private val deleteParamsAdapter: JsonAdapter<SyncParams.DeleteParams> =
      moshi.adapter(SyncParams.DeleteParams::class.java, emptySet(), "params")

  @Volatile
  private var constructorRef:
      Constructor<SyncRpc.SyncDelete>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SyncRpc.SyncDelete").append(')') }

  override fun fromJson(reader: JsonReader): SyncRpc.SyncDelete {
    val constructor: Constructor<SyncRpc.SyncDelete>
    var id: Long? = 0L
    reader.beginObject()
    // A bit still set here marks a parameter left to its constructor default; reading id, jsonrpc
    // or method clears bit 0, 1 or 2.
    var mask = -1
    var jsonrpc: String? = null
    var method: String? = null
    var params: SyncParams.DeleteParams? = null
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
			id = this.longAdapter.fromJson(reader)
			if (id == null) {
			    throw Util.unexpectedNull("id", "id", reader)
			}
			mask = mask and 1.inv()
		}

        1 -> {
			jsonrpc = this.stringAdapter.fromJson(reader)
			if (jsonrpc == null) {
			    throw Util.unexpectedNull("jsonrpc", "jsonrpc", reader)
			}
			mask = mask and 2.inv()
		}

        2 -> {
			method = this.stringAdapter.fromJson(reader)
			if (method == null) {
			    throw Util.unexpectedNull("method", "method", reader)
			}
			mask = mask and 4.inv()
		}

        3 -> {
			params = this.deleteParamsAdapter.fromJson(reader)
			if (params == null) {
			    throw Util.unexpectedNull("params", "params", reader)
			}
		}

        -1 -> {
          // Unknown name, skip
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with its low three bits cleared, so it matches only when all three were
    // read; a body with just id and params leaves mask at 0xfffffffe and takes the reflective
    // path.
    return if (mask == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      SyncRpc.SyncDelete(
        id = id as Long,
        jsonrpc = jsonrpc as String,
        method = method as String,
        params = params ?: throw Util.missingProperty("params", "params", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      constructor = this.constructorRef ?:
          SyncRpc.SyncDelete::class.java.getDeclaredConstructor(Long::class.java,
          String::class.java, String::class.java, SyncParams.DeleteParams::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      constructor.newInstance(id, jsonrpc, method, params ?: throw Util.missingProperty("params",
          "params", reader), mask, /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * A null value is rejected rather than written as JSON null; nullable use goes through
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SyncRpc.SyncDelete?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.longAdapter.toJson(writer, value_.id)
    writer.name("jsonrpc")
    this.stringAdapter.toJson(writer, value_.jsonrpc)
    writer.name("method")
    this.stringAdapter.toJson(writer, value_.method)
    writer.name("params")
    this.deleteParamsAdapter.toJson(writer, value_.params)
    writer.endObject()
  }
}
