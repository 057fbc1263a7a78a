package com.pritelor.proxy.personaltimes

import az.r0_2
import java.util.Objects
import mt.h_2
import mt.m_2
import mt.r_2
import mt.u_2
import mt.y_2
import nt.b_2

class DataJsonAdapter(moshi: u_2) : h_2<Data>() {

    private val options: m_2.b_2 =
        m_2.b_2.a(
            "personal_times"
        )

    private val personalTimesAdapter:
        h_2<Array<PersonalTime>> = moshi.f(
        y_2.b(PersonalTime::class.java),
        r0_2.d(), "personalTimes"
    )

    override fun c(reader: m_2): Data {
        reader.b()

        var personalTimes: Array<PersonalTime>? = null
        while (reader.f()) {
            when (reader.H(options)) {
                -1 -> {
                    reader.N()
                    reader.P()
                }
                0 ->
                    personalTimes =
                        personalTimesAdapter.c(reader) ?: throw b_2.w(
                            "personalTimes",
                            "personal_times", reader
                        )
            }
        }

        reader.d()

        return Data(
            personalTimes
                ?: throw b_2.o(
                    "personalTimes",
                    "personal_times", reader
                )
        )
    }

    override fun i(
        writer: r_2,
        data: Data?
    ) {
        Objects.requireNonNull(data, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.b()
        writer.h("personal_times")
        personalTimesAdapter.i(writer, data!!.personalTimes)
        writer.e()
    }

    override fun toString(): String {
        val sb = StringBuilder(26)
        sb.append("GeneratedJsonAdapter(").append("Data").append(')')
        return sb.toString()
    }
}
