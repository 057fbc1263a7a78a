package com.pritelor.proxy.personaltimes

import az.r0_2
import java.util.Objects
import mt.h_2
import mt.m_2
import mt.r_2
import mt.u_2
import nt.b_2

class ProxyPersonalTimesResponseJsonAdapter(moshi: u_2) :
    h_2<ProxyPersonalTimesResponse>() {

    private val options: m_2.b_2 =
        m_2.b_2.a(
            "request_id", "msg", "data", "error_code"
        )

    private val stringAdapter: h_2<String> = moshi.f(
        String::class.java,
        r0_2.d(), "requestId"
    )

    private val dataAdapter: h_2<Data?> = moshi.f(
        Data::class.java,
        r0_2.d(), "data"
    )

    private val integerAdapter: h_2<Int?> = moshi.f(
        Int::class.javaObjectType,
        r0_2.d(), "errorCode"
    )

    override fun toString(): String {
        val sb = StringBuilder(48)
        sb.append("GeneratedJsonAdapter(").append("ProxyPersonalTimesResponse")
            .append(')')
        return sb.toString()
    }

    override fun c(reader: m_2): ProxyPersonalTimesResponse {
        reader.b()

        var requestId: String? = null
        var msg: String? = null
        var data: Data? = null
        var errorCode: Int? = null
        while (reader.f()) {
            when (
                reader.H(
                    options
                )
            ) {
                -1 -> {
                    reader.N()
                    reader.P()
                }
                0 ->
                    requestId = stringAdapter.c(reader) ?: throw b_2.w(
                        "requestId", "request_id", reader
                    )
                1 -> msg = stringAdapter.c(reader)
                    ?: throw b_2.w(
                        "msg",
                        "msg",
                        reader
                    )
                2 -> data = dataAdapter.c(reader)
                3 -> errorCode = integerAdapter.c(reader)
            }
        }

        reader.d()

        return ProxyPersonalTimesResponse(
            requestId
                ?: throw b_2.o(
                    "requestId",
                    "request_id", reader
                ),
            msg
                ?: throw b_2.o("msg", "msg", reader), data,
            errorCode
        )
    }

    override fun i(
        writer: r_2,
        response: ProxyPersonalTimesResponse?
    ) {
        Objects.requireNonNull(response, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.b()
        writer.h("request_id")
        stringAdapter.i(writer, response!!.requestId)
        writer.h("msg")
        stringAdapter.i(writer, response.msg)
        writer.h("data")
        dataAdapter.i(writer, response.data)
        writer.h("error_code")
        integerAdapter.i(writer, response.errorCode)
        writer.e()
    }
}
