/*
 * Reads and writes one meeting JSON object, mapping snake_case keys such as start_time and
 * data_extensions to the properties of ProxyMeetingResponse.Data.Meeting. fromJson gathers each
 * known key into a local and skips unknown ones. After endObject it builds the object in one of
 * two ways: the plain constructor when data_extensions was present, or a default-argument
 * constructor, found by reflection and controlled by mask0, when it was absent. Nested location,
 * person and extension values go through adapters taken from moshi at construction. toJson writes
 * all twelve keys in a fixed order, whatever the input held.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProxyMeetingResponse_Data_MeetingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyMeetingResponse.Data.Meeting>() {
  /**
   * selectName returns a name's position in this list, so this order must match the numbered
   * branches in fromJson; -1 means no match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "start_time",
      "end_time", "status", "location", "type", "description", "picture", "organizer",
      "participants", "data_extensions")

  /**
   * Shared by all four required string fields (id, name, start_time, end_time), not only id.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  private val nullableLocationAdapter: JsonAdapter<ProxyMeetingResponse.Data.Meeting.Location?> =
      moshi.adapter(ProxyMeetingResponse.Data.Meeting.Location::class.java, emptySet(), "location")

  private val nullablePersonAdapter: JsonAdapter<ProxyMeetingResponse.Data.Meeting.Person?> =
      moshi.adapter(ProxyMeetingResponse.Data.Meeting.Person::class.java, emptySet(), "organizer")

  private val nullableListOfPersonAdapter:
      JsonAdapter<List<ProxyMeetingResponse.Data.Meeting.Person>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProxyMeetingResponse.Data.Meeting.Person::class.java), emptySet(), "participants")

  private val nullableListOfDataExtensionAdapter:
      JsonAdapter<List<ProxyMeetingResponse.Data.Meeting.DataExtension>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ProxyMeetingResponse.Data.Meeting.DataExtension::class.java), emptySet(), "dataExtensions")

  @Volatile
  private var constructorRef: Constructor<ProxyMeetingResponse.Data.Meeting>? = null

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting").append(')') }

  override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data.Meeting {
    var id: String? = null
    var name: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var status: String? = null
    var location: ProxyMeetingResponse.Data.Meeting.Location? = null
    var type: String? = null
    var description: String? = null
    var picture: String? = null
    var organizer: ProxyMeetingResponse.Data.Meeting.Person? = null
    var participants: List<ProxyMeetingResponse.Data.Meeting.Person>? = null
    var dataExtensions: List<ProxyMeetingResponse.Data.Meeting.DataExtension>? = null
    // All bits start set, and a branch clears the bit of a defaultable parameter it reads. Only
    // data_extensions owns a bit here (bit 11, 0x800), so after the loop the mask is either -1 or
    // 0xfffff7ff.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A duplicate key simply overwrites the earlier value, so the last occurrence wins.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          startTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
              "start_time", reader)
        }
        3 -> {
          endTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
              "end_time", reader)
        }
        4 -> {
          // Optional fields clear no mask bit, so the adapter treats an absent key like an
          // explicit null and passes null on.
          status = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          location = nullableLocationAdapter.fromJson(reader)
        }
        6 -> {
          type = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          description = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
          picture = nullableStringAdapter.fromJson(reader)
        }
        9 -> {
          organizer = nullablePersonAdapter.fromJson(reader)
        }
        10 -> {
          participants = nullableListOfPersonAdapter.fromJson(reader)
        }
        11 -> {
          dataExtensions = nullableListOfDataExtensionAdapter.fromJson(reader)
          // A cleared bit marks the parameter as given instead of defaulted.
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: input with data_extensions clears bit 11, the mask becomes 0xfffff7ff, and the
    // plain constructor runs. Without that key the mask stays -1, and the else branch runs.
    if (mask0 == 0xfffff7ff.toInt()) {
      return ProxyMeetingResponse.Data.Meeting(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          startTime = startTime ?: throw Util.missingProperty("startTime", "start_time", reader),
          endTime = endTime ?: throw Util.missingProperty("endTime", "end_time", reader),
          status = status,
          location = location,
          type = type,
          description = description,
          picture = picture,
          organizer = organizer,
          participants = participants,
          dataExtensions = dataExtensions
      )
    } else {
      // Kotlin's default-argument constructor takes the twelve properties, then the Int mask, then
      // a marker type. It is looked up once and stored in the field.
      val constructorRef: Constructor<ProxyMeetingResponse.Data.Meeting> =
          this.constructorRef ?: ProxyMeetingResponse.Data.Meeting::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, ProxyMeetingResponse.Data.Meeting.Location::class.java,
          String::class.java, String::class.java, String::class.java,
          ProxyMeetingResponse.Data.Meeting.Person::class.java, List::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // With bit 11 still set, the constructor uses the declared default for dataExtensions and
      // ignores the null passed for it. Required fields are checked first, left to right, so a
      // missing id is reported before a missing name.
      return constructorRef.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          startTime ?: throw Util.missingProperty("startTime", "start_time", reader),
          endTime ?: throw Util.missingProperty("endTime", "end_time", reader),
          status,
          location,
          type,
          description,
          picture,
          organizer,
          participants,
          dataExtensions,
          mask0,
          null
      )
    }
  }

  /**
   * Every key is written even when its value is null; whether null entries appear in the output
   * depends on the writer's own null setting.
   */
  override fun toJson(writer: JsonWriter, value_: ProxyMeetingResponse.Data.Meeting?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("start_time")
    stringAdapter.toJson(writer, value_.startTime)
    writer.name("end_time")
    stringAdapter.toJson(writer, value_.endTime)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("location")
    nullableLocationAdapter.toJson(writer, value_.location)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("picture")
    nullableStringAdapter.toJson(writer, value_.picture)
    writer.name("organizer")
    nullablePersonAdapter.toJson(writer, value_.organizer)
    writer.name("participants")
    nullableListOfPersonAdapter.toJson(writer, value_.participants)
    writer.name("data_extensions")
    nullableListOfDataExtensionAdapter.toJson(writer, value_.dataExtensions)
    writer.endObject()
  }
}
