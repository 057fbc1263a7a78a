/*
 * Reads and writes the JSON object for a ClusterGuide, which has five keys: three lists of
 * ClusterEvent ("featured", "events", "private") and two string-keyed maps ("meta", "app").
 * Reading walks the object's keys and passes each value to one of two nested adapters. Those
 * adapters are looked up once from the supplied Moshi and reused. Unknown keys are skipped, and
 * every one of the five keys must be present once the object closes. Writing always emits the five
 * keys in that same fixed order.
 */
package com.pritelor.multievent.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

@Suppress("unused")
class ClusterGuideJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClusterGuide>() {
    /**
     * The position of each name here is the index selectName returns, and the numbered branches in
     * fromJson depend on that order, so reordering these names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("featured",
            "events",
            "private",
            "meta",
            "app")

    /**
     * This single adapter serves all three list keys; the "featured" argument is only the field
     * label Moshi attaches to this lookup.
     */
    private val listOfClusterEventAdapter: JsonAdapter<List<ClusterEvent>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ClusterEvent::class.java),
            emptySet(), "featured")

    /**
     * Shared by both "meta" and "app", so the values inside both maps are decoded as untyped JSON.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "meta")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ClusterGuide").append(')')
    }

    override fun fromJson(reader: JsonReader): ClusterGuide? {
        // These start as null so that a null after the loop means the key never appeared; an
        // explicit JSON null already throws inside the loop, so the two cases produce different
        // errors.
        var featured: List<ClusterEvent>? = null
        var events: List<ClusterEvent>? = null
        var private_: List<ClusterEvent>? = null
        var meta: Map<String, Any>? = null
        var app: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For a name that is not in options, selectName returns -1 without consuming it, which
            // is why that branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> featured = listOfClusterEventAdapter.fromJson(reader) ?:
                        throw
                        Util.unexpectedNull("featured", "featured", reader)
                1 -> events = listOfClusterEventAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("events", "events", reader)
                // The local is named private_ because private is a Kotlin keyword; the error
                // reports both that name and the JSON key.
                2 -> private_ = listOfClusterEventAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("private_", "private", reader)
                3 -> meta = mapOfStringAnyAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("meta", "meta", reader)
                4 -> app = mapOfStringAnyAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("app", "app", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // If a key appears twice, the later value overwrites the earlier one without an error.
        reader.endObject()
        // For example, {"featured":[],"events":[]} ends here with a missingProperty error for
        // private_, because that is the first remaining null checked.
        return ClusterGuide(
                featured = featured ?: throw Util.missingProperty("featured", "featured", reader),
                events = events ?: throw Util.missingProperty("events", "events", reader),
                `private` = private_ ?: throw Util.missingProperty("private_", "private", reader),
                meta = meta ?: throw Util.missingProperty("meta", "meta", reader),
                app = app ?: throw Util.missingProperty("app", "app", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClusterGuide?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("featured")
        listOfClusterEventAdapter.toJson(writer, value_.featured)
        writer.name("events")
        listOfClusterEventAdapter.toJson(writer, value_.events)
        writer.name("private")
        listOfClusterEventAdapter.toJson(writer, value_.`private`)
        writer.name("meta")
        mapOfStringAnyAdapter.toJson(writer, value_.meta)
        writer.name("app")
        mapOfStringAnyAdapter.toJson(writer, value_.app)
        writer.endObject()
    }
}
