/*
 * Converts JSON objects to DiscoverApiContainer and back with Moshi. The constructor looks up one
 * delegate adapter per value type from the given Moshi. fromJson and toJson share those adapters
 * and the options table of twenty JSON keys. fromJson fills local variables as keys arrive in any
 * order, then builds the container once the object closes, and fails if id, type, sort_order or
 * title never appeared. toJson writes every property under its JSON key in a fixed order.
 */
package com.pritelor.library.feature.discover.data.remote.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class DiscoverApiContainerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DiscoverApiContainer>() {
  /**
   * The position of each name here is the index selectName returns and the number the when
   * branches in fromJson match on, so reordering or inserting a name shifts every later branch;
   * "links" is the one key whose property has a different name, quickLinks.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "sort_order",
      "title", "subtitle", "bg_color", "max_visible_count", "obj_type", "sub_type",
      "detail_display_types", "source", "timeframe", "action", "image", "list_id", "dark_overlay",
      "links", "layout_type", "image_layout", "with_image")

  /**
   * One String adapter serves all four required text fields, and fromJson turns a null result from
   * it into an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sortOrder")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "subtitle")

  /**
   * javaObjectType asks for the boxed Integer adapter, which accepts JSON null, unlike the
   * primitive Int adapter held in intAdapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxVisibleCount")

  private val nullableDiscoverApiActionAdapter: JsonAdapter<DiscoverApiAction?> =
      moshi.adapter(DiscoverApiAction::class.java, emptySet(), "action")

  private val nullableDiscoverApiImageAdapter: JsonAdapter<DiscoverApiImage?> =
      moshi.adapter(DiscoverApiImage::class.java, emptySet(), "image")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "darkOverlay")

  /**
   * Types.newParameterizedType builds the List<DiscoverApiQuickLink> type, so Moshi returns a
   * collection adapter that reads each element with the DiscoverApiQuickLink adapter.
   */
  private val nullableListOfDiscoverApiQuickLinkAdapter:
      JsonAdapter<List<DiscoverApiQuickLink>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DiscoverApiQuickLink::class.java),
      emptySet(), "quickLinks")

  /**
   * A capacity of 42 is the exact length of the result: 21 characters of prefix, 20 for the class
   * name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("DiscoverApiContainer").append(')') }

  /**
   * Every slot starts as null so the checks after the loop can tell which keys were absent; for
   * optional fields an absent key and an explicit JSON null both end as null.
   */
  public override fun fromJson(reader: JsonReader): DiscoverApiContainer {
    var id: String? = null
    var type: String? = null
    var sortOrder: Int? = null
    var title: String? = null
    var subtitle: String? = null
    var bgColor: String? = null
    var maxVisibleCount: Int? = null
    var objType: String? = null
    var subType: String? = null
    var detailDisplayTypes: String? = null
    var source: String? = null
    var timeframe: String? = null
    var action: DiscoverApiAction? = null
    var image: DiscoverApiImage? = null
    var listId: String? = null
    var darkOverlay: Boolean? = null
    var quickLinks: List<DiscoverApiQuickLink>? = null
    var layoutType: String? = null
    var imageLayout: String? = null
    var withImage: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so {"title":"a","title":"b"} yields title
      // "b"; for a nullable field, a later explicit null clears an earlier value.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        2 -> sortOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sortOrder",
            "sort_order", reader)
        3 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        4 -> subtitle = nullableStringAdapter.fromJson(reader)
        5 -> bgColor = nullableStringAdapter.fromJson(reader)
        6 -> maxVisibleCount = nullableIntAdapter.fromJson(reader)
        7 -> objType = nullableStringAdapter.fromJson(reader)
        8 -> subType = nullableStringAdapter.fromJson(reader)
        9 -> detailDisplayTypes = nullableStringAdapter.fromJson(reader)
        10 -> source = nullableStringAdapter.fromJson(reader)
        11 -> timeframe = nullableStringAdapter.fromJson(reader)
        12 -> action = nullableDiscoverApiActionAdapter.fromJson(reader)
        13 -> image = nullableDiscoverApiImageAdapter.fromJson(reader)
        14 -> listId = nullableStringAdapter.fromJson(reader)
        15 -> darkOverlay = nullableBooleanAdapter.fromJson(reader)
        16 -> quickLinks = nullableListOfDiscoverApiQuickLinkAdapter.fromJson(reader)
        17 -> layoutType = nullableStringAdapter.fromJson(reader)
        18 -> imageLayout = nullableStringAdapter.fromJson(reader)
        19 -> withImage = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested objects and arrays included, so
          // unrecognized keys are ignored whatever they hold.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required checks run only after the whole object is read because keys may come in any order;
    // an object with id, type and title but no sort_order throws missingProperty for sortOrder,
    // reported with JSON name sort_order.
    return DiscoverApiContainer(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        sortOrder = sortOrder ?: throw Util.missingProperty("sortOrder", "sort_order", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        subtitle = subtitle,
        bgColor = bgColor,
        maxVisibleCount = maxVisibleCount,
        objType = objType,
        subType = subType,
        detailDisplayTypes = detailDisplayTypes,
        source = source,
        timeframe = timeframe,
        action = action,
        image = image,
        listId = listId,
        darkOverlay = darkOverlay,
        quickLinks = quickLinks,
        layoutType = layoutType,
        imageLayout = imageLayout,
        withImage = withImage,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DiscoverApiContainer?) {
    // Null input is rejected here; a caller that must write null wraps this adapter with
    // nullSafe(), which handles null before this method runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All twenty keys are written even when an optional value is null; whether those null entries
    // reach the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("sort_order")
    intAdapter.toJson(writer, value_.sortOrder)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("bg_color")
    nullableStringAdapter.toJson(writer, value_.bgColor)
    writer.name("max_visible_count")
    nullableIntAdapter.toJson(writer, value_.maxVisibleCount)
    writer.name("obj_type")
    nullableStringAdapter.toJson(writer, value_.objType)
    writer.name("sub_type")
    nullableStringAdapter.toJson(writer, value_.subType)
    writer.name("detail_display_types")
    nullableStringAdapter.toJson(writer, value_.detailDisplayTypes)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.name("timeframe")
    nullableStringAdapter.toJson(writer, value_.timeframe)
    writer.name("action")
    nullableDiscoverApiActionAdapter.toJson(writer, value_.action)
    writer.name("image")
    nullableDiscoverApiImageAdapter.toJson(writer, value_.image)
    writer.name("list_id")
    nullableStringAdapter.toJson(writer, value_.listId)
    writer.name("dark_overlay")
    nullableBooleanAdapter.toJson(writer, value_.darkOverlay)
    // quickLinks is written under "links", the same key fromJson reads it from, so the value
    // survives a round trip.
    writer.name("links")
    nullableListOfDiscoverApiQuickLinkAdapter.toJson(writer, value_.quickLinks)
    writer.name("layout_type")
    nullableStringAdapter.toJson(writer, value_.layoutType)
    writer.name("image_layout")
    nullableStringAdapter.toJson(writer, value_.imageLayout)
    writer.name("with_image")
    nullableBooleanAdapter.toJson(writer, value_.withImage)
    writer.endObject()
  }
}
