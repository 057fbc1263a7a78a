/*
 * Converts ActivityActionApiResponse to and from JSON with Moshi. fromJson records which keys were
 * read in a bit mask, then builds the object either directly or through Kotlin's default-argument
 * constructor, which is found by reflection and cached.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ActivityActionApiResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ActivityActionApiResponse>() {
  /**
   * selectName returns 0 for title and 1 for link, which matches the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "link")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * The reflective constructor lookup is cached here; volatile makes a value stored by one thread
   * visible to the others.
   */
  @Volatile
  private var constructorRef: Constructor<ActivityActionApiResponse>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ActivityActionApiResponse").append(')') }

  override fun fromJson(reader: JsonReader): ActivityActionApiResponse {
    var title: String? = null
    var link: String? = null
    // All bits start set; reading a key clears its bit, and the bits still set tell the
    // default-argument constructor which parameters take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If both keys are read the mask is 0xfffffffc; if only title is read it stays 0xfffffffe, so
    // the reflective path runs and link gets its default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters have defaults, and no missing values were seen, so invoke the constructor
      // directly.
      return ActivityActionApiResponse(
        title = title,
        link = link
      )
    }
    val localConstructor: Constructor<ActivityActionApiResponse> =
        this.constructorRef ?:
        ActivityActionApiResponse::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The trailing null fills the slot of the marker parameter.
    return localConstructor.newInstance(
        title,
        link,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ActivityActionApiResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("link")
    nullableStringAdapter.toJson(writer, value.link)
    writer.endObject()
  }
}
