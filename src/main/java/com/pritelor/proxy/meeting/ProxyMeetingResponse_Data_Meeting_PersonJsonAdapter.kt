/*
 * Converts a meeting person between JSON and ProxyMeetingResponse.Data.Meeting.Person for Moshi.
 * fromJson reads keys in any order into local variables and skips unknown ones. It builds the
 * object once the JSON object ends. Name is the only required field, and every other field stays
 * null when it is absent or null. toJson rejects a null value and writes all eight keys in the
 * same order as the options table.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyMeetingResponse_Data_Meeting_PersonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyMeetingResponse.Data.Meeting.Person>() {
  /**
   * Indexes 0 to 7 here line up with the when branches in fromJson, so adding or reordering a key
   * means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "title", "company",
      "description", "email", "website", "picture")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * 62 is the exact output length: a 21-character prefix, a 40-character type name and 1 closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting.Person").append(')') }

  public override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data.Meeting.Person {
    var id: String? = null
    var name: String? = null
    var title: String? = null
    var company: String? = null
    var description: String? = null
    var email: String? = null
    var website: String? = null
    var picture: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        // A JSON null for name fails here, reporting the reader's position. A name that is missing
        // altogether fails later, when the object is built.
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        3 -> company = nullableStringAdapter.fromJson(reader)
        4 -> description = nullableStringAdapter.fromJson(reader)
        5 -> email = nullableStringAdapter.fromJson(reader)
        6 -> website = nullableStringAdapter.fromJson(reader)
        7 -> picture = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value are skipped, so the loop resumes at the next key whatever
          // the unknown value's shape.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ProxyMeetingResponse.Data.Meeting.Person(
        id = id,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        title = title,
        company = company,
        description = description,
        email = email,
        website = website,
        picture = picture
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ProxyMeetingResponse.Data.Meeting.Person?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("company")
    nullableStringAdapter.toJson(writer, value_.company)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("website")
    nullableStringAdapter.toJson(writer, value_.website)
    writer.name("picture")
    nullableStringAdapter.toJson(writer, value_.picture)
    writer.endObject()
  }
}
