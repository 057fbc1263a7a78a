/*
 * Converts ProxyFavsRequestBody to and from JSON with Moshi. fromJson reads the object once,
 * dispatching each name through options to the string or list adapter and recording in a bit mask
 * which sso fields appeared. The mask then picks either the plain constructor or a reflective one
 * that fills defaults. toJson writes all three fields in a fixed order.
 */
package com.pritelor.proxy.favs.data.request

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class ProxyFavsRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyFavsRequestBody>() {
    /**
     * selectName returns the position in this list, so branches 0, 1 and 2 in fromJson depend on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sso_id",
        "sso_token", "data")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "ssoId")
    private val listOfProxyFavsItemAdapter: JsonAdapter<List<ProxyFavsItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProxyFavsItem::class.java),
        emptySet(), "favsList")

    @Volatile
    private var constructorRef: Constructor<ProxyFavsRequestBody>? = null

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("ProxyFavsRequestBody").append(')') }

    public override fun fromJson(reader: JsonReader): ProxyFavsRequestBody {
        var ssoId: String? = null
        reader.beginObject()
        // All bits start set; reading sso_id clears bit 0 and reading sso_token clears bit 1, and
        // bits left set later mean use the default.
        var mask0 = -1
        var ssoToken: String? = null
        var favsList: List<ProxyFavsItem>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the default;
                    // only an absent key keeps it.
                    ssoId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ssoId",
                            "sso_id", reader)

                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    ssoToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ssoToken",
                            "sso_token", reader)

                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    favsList = listOfProxyFavsItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("favsList",
                            "data", reader)

                }
            }
        }
        reader.endObject()
        // Only -4 means both sso bits were cleared. For example, when only sso_id is present the
        // mask is 0xfffffffe, so the else branch runs and sso_token takes its default.
        if (mask0 == 0xfffffffc.toInt()) {
                return ProxyFavsRequestBody(
                    ssoId!!,
                    ssoToken!!,
                    favsList ?: throw Util.missingProperty("favsList", "data", reader)
                )
        } else {
            // This constructor takes the three values plus the mask and a marker, and Kotlin
            // substitutes defaults for parameters whose bits are set.
            val localConstructorRef =
                this.constructorRef ?:
                    ProxyFavsRequestBody::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
                return localConstructorRef.newInstance(
                ssoId,
                ssoToken,
                favsList ?: throw Util.missingProperty("favsList", "data", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProxyFavsRequestBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sso_id")
        stringAdapter.toJson(writer, value_.ssoId)
        writer.name("sso_token")
        stringAdapter.toJson(writer, value_.ssoToken)
        writer.name("data")
        listOfProxyFavsItemAdapter.toJson(writer, value_.favsList)
        writer.endObject()
    }
}
