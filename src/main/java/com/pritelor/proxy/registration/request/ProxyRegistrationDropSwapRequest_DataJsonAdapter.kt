/*
 * Reads and writes ProxyRegistrationDropSwapRequest.Data as a JSON object with "add" and "remove"
 * arrays of Item. Both arrays go through one shared list adapter, built from Moshi with List<Item>
 * as a parameterized type. fromJson collects each field as it appears, in any order, and builds
 * Data only after the object ends, so it can check that both arrays were seen. toJson writes add,
 * then remove.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ProxyRegistrationDropSwapRequest_DataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProxyRegistrationDropSwapRequest.Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("add", "remove")

  private val listOfItemAdapter: JsonAdapter<List<ProxyRegistrationDropSwapRequest.Item>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProxyRegistrationDropSwapRequest.Item::class.java), emptySet(), "add")

  override fun toString(): String = "GeneratedJsonAdapter(ProxyRegistrationDropSwapRequest.Data)"

  override fun fromJson(reader: JsonReader): ProxyRegistrationDropSwapRequest.Data {
    var add: List<ProxyRegistrationDropSwapRequest.Item>? = null
    var remove: List<ProxyRegistrationDropSwapRequest.Item>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indexes 0 and 1 follow the order of names in options, so reordering that list would swap
      // which field each branch fills; -1 means a name not in the list.
      when (reader.selectName(options)) {
        0 -> add = listOfItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("add", "add",
            reader)
        1 -> remove = listOfItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remove",
            "remove", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null has already failed with unexpectedNull, while an absent key fails here
    // with missingProperty; an empty array is accepted as an empty list.
    return ProxyRegistrationDropSwapRequest.Data(
        add = add ?: throw Util.missingProperty("add", "add", reader),
        remove = remove ?: throw Util.missingProperty("remove", "remove", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ProxyRegistrationDropSwapRequest.Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("add")
    listOfItemAdapter.toJson(writer, value_.add)
    writer.name("remove")
    listOfItemAdapter.toJson(writer, value_.remove)
    writer.endObject()
  }
}
