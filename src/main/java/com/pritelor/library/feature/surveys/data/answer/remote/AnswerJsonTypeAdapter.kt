package com.pritelor.library.feature.surveys.data.answer.remote

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.pritelor.library.feature.surveys.data.answer.Answer
import com.pritelor.library.feature.surveys.data.answer.ListAnswer
import com.pritelor.library.feature.surveys.data.answer.NumberAnswer
import com.pritelor.library.feature.surveys.data.answer.TextAnswer

/**
 * Reads and writes an [Answer] as `{"question_id", "answer_id", "value"}`, the value a number, a text or a list of
 * option ids
 */
internal class AnswerJsonTypeAdapter : TypeAdapter<Answer<*>>() {

    override fun write(out: JsonWriter, answer: Answer<*>?) {
        if (answer == null) {
            out.nullValue()
            return
        }
        out.beginObject()
        out.name("question_id").value(answer.surveyItemId)
        out.name("answer_id").value(answer.answerId)
        out.name("value")
        when (val value = answer.value) {
            is Int -> out.value(value.toLong())
            is String -> out.value(value)
            is List<*> -> {
                out.beginArray()
                value.forEach { out.value(it.toString()) }
                out.endArray()
            }
            else -> out.nullValue()
        }
        out.endObject()
    }

    override fun read(reader: JsonReader): Answer<*>? {
        var questionId: String? = null
        var answerId: String? = null
        var value: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "question_id" -> questionId = reader.nextString()
                "answer_id" -> answerId = if (reader.peek() == JsonToken.NULL) reader.nextNull().let { null } else reader.nextString()
                "value" -> value = when (reader.peek()) {
                    JsonToken.NUMBER -> reader.nextInt()
                    JsonToken.STRING -> reader.nextString()
                    JsonToken.BEGIN_ARRAY -> {
                        val options = mutableListOf<String>()
                        reader.beginArray()
                        while (reader.hasNext()) options.add(reader.nextString())
                        reader.endArray()
                        options
                    }
                    else -> reader.skipValue().let { null }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        val id = questionId ?: return null
        @Suppress("UNCHECKED_CAST")
        return when (value) {
            is Int -> NumberAnswer(id, answerId, value)
            is String -> TextAnswer(id, answerId, value)
            is List<*> -> ListAnswer(id, answerId, value as List<String>)
            else -> null
        }
    }
}
