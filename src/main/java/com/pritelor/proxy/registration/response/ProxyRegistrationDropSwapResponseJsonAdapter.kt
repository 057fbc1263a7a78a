/*
 * Converts ProxyRegistrationDropSwapResponse to and from JSON with Moshi. Each field goes to its
 * own adapter, which is looked up once from the Moshi instance when this adapter is built.
 * fromJson keeps the fields in local variables while it streams the object and builds the response
 * only after endObject. As a result, the check for a required field runs once the whole object has
 * been read. toJson writes the three keys in a fixed order.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ProxyRegistrationDropSwapResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<ProxyRegistrationDropSwapResponse>() {
    /**
     * The position of each name here is what selectName returns and must match the when branches
     * in fromJson: "msg" is 0, "error_code" is 1 and "data" is 2.
     */
    private val options = JsonReader.Options.of("msg",
            "error_code",
            "data")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "errorCode")

    private val nullableDataAdapter = moshi.adapter<ProxyRegistrationDropSwapResponse.Data?>(ProxyRegistrationDropSwapResponse.Data::class.java, emptySet(),
            "data")

    override fun toString(): String =
            "GeneratedJsonAdapter(ProxyRegistrationDropSwapResponse)"

    override fun fromJson(reader: JsonReader): ProxyRegistrationDropSwapResponse {
        var msg: String? = null
        var errorCode: Int? = null
        var data: ProxyRegistrationDropSwapResponse.Data? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit "msg": null fails here, while a missing "msg" key fails later with
                // missingProperty.
                0 -> msg = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("msg", "msg",
                                reader)
                // A missing or null error_code leaves errorCode null, and if a key is repeated the
                // last value wins.
                1 -> errorCode = nullableIntAdapter.fromJson(reader)
                2 -> data = nullableDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProxyRegistrationDropSwapResponse(
                msg = msg ?: throw Util.missingProperty("msg", "msg", reader),
                errorCode = errorCode,
                data = data)
    }

    override fun toJson(writer: JsonWriter, value: ProxyRegistrationDropSwapResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("error_code")
        // Every key is written even when its value is null, and whether a null actually appears in
        // the output depends on the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value.errorCode)
        writer.name("data")
        nullableDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
