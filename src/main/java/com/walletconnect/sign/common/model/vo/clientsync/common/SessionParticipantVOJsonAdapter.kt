/*
 * Converts a SessionParticipantVO to and from a JSON object with "publicKey" and "metadata" fields
 * using Moshi. Each field is handed to a String or AppMetaData adapter taken from the Moshi
 * instance at construction. Reading skips unknown keys and throws when either field is null or
 * absent. Writing emits both fields in a fixed order and rejects a null value.
 */
package com.walletconnect.sign.common.model.vo.clientsync.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.walletconnect.android.internal.common.model.AppMetaData
import com.squareup.moshi.internal.Util

class SessionParticipantVOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SessionParticipantVO>() {
  /**
   * Option indices match the when branches in fromJson: 0 is publicKey and 1 is metadata, so
   * reordering these names would swap the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("publicKey", "metadata")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "publicKey")

  private val appMetaDataAdapter: JsonAdapter<AppMetaData> =
      moshi.adapter<AppMetaData>(AppMetaData::class.java, emptySet(), "metadata")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SessionParticipantVO").append(')') }

  override fun fromJson(reader: JsonReader): SessionParticipantVO {
    var publicKey: String? = null
    var metadata: AppMetaData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not listed in options; if a key repeats, its later value
      // overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
            publicKey = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("publicKey", "publicKey",
                    reader)
        }
        1 -> {
            metadata = appMetaDataAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("metadata", "metadata", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field that never appeared is still null here, so construction throws a missing-property
    // error naming it.
    return SessionParticipantVO(
        publicKey = publicKey ?: throw Util.missingProperty("publicKey", "publicKey",
            reader),
        metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SessionParticipantVO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("publicKey")
    stringAdapter.toJson(writer, value.publicKey)
    writer.name("metadata")
    appMetaDataAdapter.toJson(writer, value.metadata)
    writer.endObject()
  }
}
