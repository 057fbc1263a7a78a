package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class DiscoverApiScreenJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DiscoverApiScreen>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "start_time",
      "containers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "startTime")

  private val listOfDiscoverApiContainerAdapter: JsonAdapter<List<DiscoverApiContainer>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DiscoverApiContainer::class.java),
      emptySet(), "containers")

  public override fun toString(): String = "GeneratedJsonAdapter(DiscoverApiScreen)"

  public override fun fromJson(reader: JsonReader): DiscoverApiScreen {
    var id: String? = null
    var name: String? = null
    var startTime: String? = null
    var containers: List<DiscoverApiContainer>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> startTime = nullableStringAdapter.fromJson(reader)
        3 -> containers = listOfDiscoverApiContainerAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("containers", "containers", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DiscoverApiScreen(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        startTime = startTime,
        containers = containers ?: throw Util.missingProperty("containers", "containers", reader),
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DiscoverApiScreen?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("start_time")
    nullableStringAdapter.toJson(writer, value_.startTime)
    writer.name("containers")
    listOfDiscoverApiContainerAdapter.toJson(writer, value_.containers)
    writer.endObject()
  }
}
