/*
 * Reads and writes SyncRpc.SyncSet as a JSON object with the keys id, jsonrpc, method and params,
 * using Long, String and SyncParams.SetParams adapters obtained from the given Moshi at
 * construction. While reading, keys may arrive in any order, unknown keys are skipped and explicit
 * nulls raise an error. A bit mask records which of id, jsonrpc and method appeared. When every
 * one of those appeared the constructor is called directly. Otherwise the mask goes to the Kotlin
 * default-arguments constructor, which is looked up reflectively and kept in constructorRef.
 * params must be present in every case. Writing emits the four keys in fixed order.
 */
package com.walletconnect.android.sync.common.json_rpc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class SyncRpc_SyncSetJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SyncRpc.SyncSet>() {
  /**
   * selectName returns the index of a matched name in this list, which the when branches below
   * rely on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "jsonrpc", "method",
      "params")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "jsonrpc")

  private val setParamsAdapter: JsonAdapter<SyncParams.SetParams> =
      moshi.adapter(SyncParams.SetParams::class.java, emptySet(), "params")

  @Volatile
  private var constructorRef:
      Constructor<SyncRpc.SyncSet>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SyncRpc.SyncSet").append(')') }

  override fun fromJson(reader: JsonReader): SyncRpc.SyncSet {
    val constructor: Constructor<SyncRpc.SyncSet>
    var id: Long? = 0L
    reader.beginObject()
    // Starts with every bit set; bits 0, 1 and 2 are cleared as id, jsonrpc and method are read,
    // and any bit left set tells the defaults constructor to use that parameter's default.
    var mask = -1
    var jsonrpc: String? = null
    var method: String? = null
    var params: SyncParams.SetParams? = null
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
			params = this.setParamsAdapter.fromJson(reader)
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
    // Matches only when bits 0 to 2 are all clear; for example, reading id and method but not
    // jsonrpc gives -1 & ~1 & ~4 = 0xfffffffa, so the defaults constructor fills jsonrpc.
    return if (mask == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      SyncRpc.SyncSet(
        id = id as Long,
        jsonrpc = jsonrpc as String,
        method = method as String,
        params = params ?: throw Util.missingProperty("params", "params", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      constructor = this.constructorRef ?:
          SyncRpc.SyncSet::class.java.getDeclaredConstructor(Long::class.java, String::class.java,
          String::class.java, SyncParams.SetParams::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Concurrent first calls may each do the lookup, and whichever result is stored last is
          // reused afterwards.
          this.constructorRef = it }
      constructor.newInstance(id, jsonrpc, method, params ?: throw Util.missingProperty("params",
          "params", reader), mask, /* DefaultConstructorMarker */ null)
    }
  }

  /**
   * Rejects a null value instead of emitting JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: SyncRpc.SyncSet?) {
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
    this.setParamsAdapter.toJson(writer, value_.params)
    writer.endObject()
  }
}
