package com.pritelor.proxy.personaltimes

import az.r0_2
import java.util.Objects
import mt.h_2
import mt.m_2
import mt.r_2
import mt.u_2
import nt.b_2

class PersonalTimeJsonAdapter(moshi: u_2) : h_2<PersonalTime>() {

    private val options: m_2.b_2 =
        m_2.b_2.a("id", "name", "start_time", "end_time", "description", "location")

    private val stringAdapter: h_2<String> = moshi.f(
        String::class.java,
        r0_2.d(),
        "id"
    )

    private val nullableStringAdapter: h_2<String?> = moshi.f(
        String::class.java,
        r0_2.d(),
        "description"
    )

    override fun c(reader: m_2): PersonalTime {
        reader.b()

        var id: String? = null
        var name: String? = null
        var startTime: String? = null
        var endTime: String? = null
        var description: String? = null
        var location: String? = null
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
                0 -> id = stringAdapter.c(reader)
                    ?: throw b_2.w(
                        "id",
                        "id",
                        reader
                    )
                1 -> name = stringAdapter.c(reader)
                    ?: throw b_2.w(
                        "name",
                        "name",
                        reader
                    )
                2 -> startTime = stringAdapter.c(reader)
                    ?: throw b_2.w(
                        "startTime",
                        "start_time",
                        reader
                    )
                3 -> endTime = stringAdapter.c(reader)
                    ?: throw b_2.w(
                        "endTime",
                        "end_time",
                        reader
                    )
                4 -> description = nullableStringAdapter.c(reader)
                5 -> location = stringAdapter.c(reader)
                    ?: throw b_2.w(
                        "location",
                        "location", reader
                    )
            }
        }

        reader.d()

        return PersonalTime(
            id = id
                ?: throw b_2.o("id", "id", reader),
            name = name
                ?: throw b_2.o("name", "name", reader),
            startTime = startTime
                ?: throw b_2.o(
                    "startTime",
                    "start_time", reader
                ),
            endTime = endTime
                ?: throw b_2.o("endTime", "end_time", reader),
            description = description,
            location = location
                ?: throw b_2.o(
                    "location",
                    "location", reader
                )
        )
    }

    override fun i(
        writer: r_2,
        personalTime: PersonalTime?
    ) {
        Objects.requireNonNull(personalTime, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.b()
        writer.h("id")
        stringAdapter.i(writer, personalTime!!.id)
        writer.h("name")
        stringAdapter.i(writer, personalTime.name)
        writer.h("start_time")
        stringAdapter.i(writer, personalTime.startTime)
        writer.h("end_time")
        stringAdapter.i(writer, personalTime.endTime)
        writer.h("description")
        nullableStringAdapter.i(writer, personalTime.description)
        writer.h("location")
        stringAdapter.i(writer, personalTime.location)
        writer.e()
    }

    override fun toString(): String {
        val sb = StringBuilder(34)
        sb.append("GeneratedJsonAdapter(").append("PersonalTime").append(')')
        return sb.toString()
    }
}
