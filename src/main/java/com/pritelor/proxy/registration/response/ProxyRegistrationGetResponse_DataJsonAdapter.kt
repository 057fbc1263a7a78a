/*
 * Converts ProxyRegistrationGetResponse.Data, an object holding only a "registrations" array, to
 * and from JSON. The array is handled by a list adapter that Moshi builds for
 * List<ProxyRegistration>, and each element goes through the element adapter Moshi provides. The
 * list is required: a missing key or a null value ends parsing with an exception. Extra keys are
 * skipped.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ProxyRegistrationGetResponse_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyRegistrationGetResponse.Data>() {
  /**
   * With a single option, selectName returns 0 for "registrations" and -1 for every other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("registrations")

  /**
   * The parameterized type lets Moshi build a list adapter for the element type; a plain List
   * class would lose the element type.
   */
  private val listOfProxyRegistrationAdapter: JsonAdapter<List<ProxyRegistration>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProxyRegistration::class.java), emptySet(), "registrations")

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationGetResponse.Data").append(')') }

  override fun fromJson(reader: JsonReader): ProxyRegistrationGetResponse.Data {
    var registrations: List<ProxyRegistration>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            registrations = listOfProxyRegistrationAdapter.fromJson(reader)
            // A JSON null for the array is rejected, but an empty array passes and gives an empty
            // list.
            if (registrations == null) {
                throw Util.unexpectedNull("registrations", "registrations", reader)
            }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value keeps the reader in step when an unknown key holds a nested
          // structure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key appeared more than once, the last value read wins, because each match overwrites
    // registrations.
    return ProxyRegistrationGetResponse.Data(
        registrations = registrations ?: throw Util.missingProperty("registrations",
            "registrations", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyRegistrationGetResponse.Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("registrations")
    // The list is written whole through the same list adapter that parsed it.
    listOfProxyRegistrationAdapter.toJson(writer, value_.registrations)
    writer.endObject()
  }
}
