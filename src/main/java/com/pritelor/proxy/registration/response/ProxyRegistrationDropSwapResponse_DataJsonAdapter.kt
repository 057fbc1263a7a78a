/*
 * Reads and writes the data payload of a drop/swap reply and requires both the "added" and
 * "removed" lists. A single list adapter, taken from Moshi when this adapter is built, serves both
 * keys because they hold the same element type. Each element is handled by whatever adapter Moshi
 * supplies for ProxyRegistration. Fields are held until endObject and only then checked for
 * presence.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ProxyRegistrationDropSwapResponse_DataJsonAdapter(moshi: Moshi) :
        JsonAdapter<ProxyRegistrationDropSwapResponse.Data>() {
    /**
     * Position in this list is the selectName result: "added" is 0 and "removed" is 1. Any other
     * key gives -1 and is skipped together with its value.
     */
    private val options = JsonReader.Options.of("added",
            "removed")

    private val listOfProxyRegistrationAdapter = moshi.adapter<List<ProxyRegistration>>(Types.newParameterizedType(List::class.java, ProxyRegistration::class.java), emptySet(), "added")

    override fun toString(): String =
            "GeneratedJsonAdapter(ProxyRegistrationDropSwapResponse.Data)"

    override fun fromJson(reader: JsonReader): ProxyRegistrationDropSwapResponse.Data {
        var added: List<ProxyRegistration>? = null
        var removed: List<ProxyRegistration>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted as an empty list, but a null value throws, so
                // {"added":[],"removed":null} fails on "removed".
                0 -> added = listOfProxyRegistrationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("added",
                        "added", reader)
                1 -> removed = listOfProxyRegistrationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("removed",
                        "removed", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are reported only at this point, and "added" is checked first, so an object
        // lacking both reports "added".
        return ProxyRegistrationDropSwapResponse.Data(
                added = added ?: throw Util.missingProperty("added", "added", reader),
                removed = removed ?: throw Util.missingProperty("removed", "removed", reader))
    }

    override fun toJson(writer: JsonWriter, value: ProxyRegistrationDropSwapResponse.Data?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("added")
        listOfProxyRegistrationAdapter.toJson(writer, value.added)
        writer.name("removed")
        listOfProxyRegistrationAdapter.toJson(writer, value.removed)
        writer.endObject()
    }
}
