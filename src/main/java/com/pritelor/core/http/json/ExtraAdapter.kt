package com.pritelor.core.http.json

import com.pritelor.multievent.data.ClusterEvent
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import org.json.JSONObject

/**
 * Moshi adapter of a cluster event's `extra`: its login settings and its `value`, the event's app settings,
 * kept as JSON text (an object in the reply, or already text)
 */
class ExtraAdapter {
    @FromJson
    fun fromJson(reader: JsonReader): ClusterEvent.Extra? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        @Suppress("UNCHECKED_CAST")
        val extra = reader.readJsonValue() as? Map<String, Any?> ?: return null
        val value = extra["value"]?.let { if (it is Map<*, *>) JSONObject(it).toString() else it.toString() }
        return ClusterEvent.Extra(value, extra["authUrl"] as? String, extra["authToken"] as? String)
    }

    @ToJson
    fun toJson(writer: JsonWriter, extra: ClusterEvent.Extra?) {
        if (extra == null) {
            writer.nullValue()
            return
        }
        writer.beginObject().name("value").value(extra.value).name("authUrl").value(extra.authUrl)
            .name("authToken").value(extra.authToken).endObject()
    }
}
