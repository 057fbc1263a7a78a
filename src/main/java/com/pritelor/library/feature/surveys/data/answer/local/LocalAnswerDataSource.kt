/*
 * Stores and reads survey answers in an encrypted SQLite database, grouping them into answer sets
 * keyed by survey id plus linked-object columns. The database arrives asynchronously through an
 * observable and is kept in a field. Each public method runs its work inside a transaction, emits
 * at most one result and then completes; it completes empty when no open database is available.
 * Reads join answer_set with answer_survey to find the set, then load its answer rows. Writes
 * first find or insert the answer_set row, then write answer_survey and answer rows against its
 * id, and failures are emitted as Error results rather than stream errors.
 */
package com.pritelor.library.feature.surveys.data.answer.local

import android.content.ContentValues

import com.pritelor.core.util.generateSequence
import com.pritelor.core.util.query
import com.pritelor.library.feature.surveys.data.LinkedObject
import com.pritelor.library.feature.surveys.data.answer.Answer
import com.pritelor.library.feature.surveys.data.answer.AnswerDataSource
import com.pritelor.library.feature.surveys.data.answer.AnswerResult
import com.pritelor.library.feature.surveys.data.answer.SaveAnswerResult
import com.pritelor.library.feature.surveys.data.answer.SurveyAnswer
import com.pritelor.library.feature.surveys.util.asBoolean
import com.pritelor.library.feature.surveys.util.asInt
import com.pritelor.library.feature.surveys.util.deferCreate
import com.pritelor.library.feature.surveys.util.trimIndentNewline
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqlQuery

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

/**
 * Implements AnswerDataSource over the local tables answer_set, answer_survey and answer, with all
 * calls sharing the one database field.
 */
internal class LocalAnswerDataSource(
    private val databaseObservable: Observable<SQLiteDatabase>
) : AnswerDataSource {

    /**
     * Null until the observable first emits, so any call made before then completes without
     * emitting a result; each later emission replaces it.
     */
    private var database: SQLiteDatabase? = null

    init {
        // Subscribed on the io scheduler so that obtaining the database does not run on the
        // constructing thread; the returned disposable is not stored.
        databaseObservable
            .subscribeOn(Schedulers.io())
            .subscribe {
                this.database = it
            }
    }

    override fun getAnswers(
        surveyId: String,
        linkedObjects: List<LinkedObject>
    ): Flowable<AnswerResult> {
        // Checked before the stream is built, so an empty list throws at call time instead of
        // being emitted as an Error.
        require(linkedObjects.isNotEmpty()) { "No linked objects provided" }
        return deferCreate { source ->
            database?.let { database ->
                if (database.isOpen) {
                    database.beginTransaction()
                    try {

                        // Returned when no answer set exists yet, so a survey with no stored data
                        // still yields one unsubmitted entry with no answers.
                        val defaultAnswer = SurveyAnswer(
                            surveyId = surveyId,
                            linkedObjects = linkedObjects,
                            submitted = false,
                            answers = emptyList()
                        )

                        val answerSetQuery =
                            database.query(buildAnswerSurveyQuery(surveyId, linkedObjects))
                        answerSetQuery.use { cursor ->
                            val surveyAnswerListResult = when (val count = cursor.count) {
                                0 -> AnswerResult.Success(listOf(defaultAnswer))
                                1 -> {
                                    cursor.moveToFirst()

                                    // Reads the second and third columns of
                                    // AnswerSurveyTable.PROJECTION as the answer set id and the
                                    // submitted flag, so this depends on that projection's column
                                    // order.
                                    val answerSetId = cursor.getString(1)
                                    val submitted = cursor.getInt(2).asBoolean()

                                    val answersQuery = database.query(buildAnswersQuery(answerSetId))

                                    // Rows for which toAnswer returns null are dropped rather than
                                    // failing the whole read.
                                    val answers = answersQuery.use {cursorSurvey ->
                                        cursorSurvey.generateSequence().mapNotNull { it.toAnswer() }.toList()
                                    }

                                    AnswerResult.Success(
                                        listOf(
                                            defaultAnswer.copy(
                                                answers = answers,
                                                submitted = submitted
                                            )
                                        )
                                    )
                                }
                                else -> illegalStateError("Invalid number of answer_set.id found")
                            }
                            source.onNext(surveyAnswerListResult)
                        }

                        database.setTransactionSuccessful()
                    } catch (e: SQLiteException) {
                        // Only SQLite failures become an Error result; other exceptions escape the
                        // try, and the finally still ends the transaction.
                        Log.d("$database", "SQLException" + ":  " + e.message)
                        source.onNext(AnswerResult.Error(e))
                    } finally {
                        database.endTransaction()
                    }

                    // Runs after either outcome, so subscribers see at most one item per call.
                    source.onComplete()

                } else {
                    source.onComplete()
                }
            } ?: run {
                source.onComplete()
            }
        }
    }

    override fun saveAnswer(
        surveyId: String,
        linkedObjects: List<LinkedObject>,
        answer: Answer<*>
    ): Flowable<SaveAnswerResult> {
        require(linkedObjects.isNotEmpty()) { "No linked objects provided" }
        return deferCreate { source ->
            database?.let { database ->
                if (database.isOpen) {
                    // The outer try catches the IllegalStateException thrown when no answer set id
                    // can be found or created. The inner finally first ends the transaction, which
                    // was never marked successful, so the rows it wrote are rolled back. The outer
                    // catch then emits the exception as an Error.
                    try {
                        database.beginTransaction()
                        try {
                            val answerSetId =
                                getOrCreateAnswerSetId(database, surveyId, linkedObjects)
                                    ?: throw IllegalStateException("No valid answer_set.id found")

                            createAnswerSurvey(database, answerSetId)

                            // The helper reports a failed answer row as an Error value, not as an
                            // exception, so the answer_set and answer_survey rows are still
                            // committed in that case.
                            source.onNext(
                                saveAnswer(
                                    database,
                                    answerSetId,
                                    surveyId,
                                    linkedObjects,
                                    answer
                                )
                            )

                            database.setTransactionSuccessful()
                        } catch (e: SQLiteException) {
                            Log.d("$database", "SQLException" + ":  " + e.message)
                            source.onNext(SaveAnswerResult.Error(e))
                        } finally {
                            database.endTransaction()
                        }
                    } catch (e: IllegalStateException) {
                        source.onNext(SaveAnswerResult.Error(e))
                    } finally {
                        source.onComplete()
                    }
                } else {
                    source.onComplete()
                }
            } ?: run {
                source.onComplete()
            }
        }
    }

    override fun saveSurveyAnswer(surveyAnswer: SurveyAnswer): Flowable<AnswerResult> {
        val linkedObjects = surveyAnswer.linkedObjects
        require(linkedObjects.isNotEmpty()) { "No linked objects provided" }
        return deferCreate { source ->
            database?.let { database ->
                if (database.isOpen) {
                    try {
                        database.beginTransaction()
                        try {
                            val answerSetId =
                                getOrCreateAnswerSetId(
                                    database,
                                    surveyAnswer.surveyId,
                                    linkedObjects
                                )
                                    ?: throw IllegalStateException("No valid answer_set.id found")

                            // replace overwrites any conflicting answer_survey row with this
                            // object's values, including its submitted flag; a result of -1
                            // signals failure.
                            val answerSurveyRowId: Long = database.replace(
                                "answer_survey",
                                null,
                                surveyAnswer.toContentValues(answerSetId)
                            )
                            // Thrown as IllegalStateException, so the transaction ends unmarked
                            // and is rolled back, and the outer catch then emits the exception as
                            // an Error.
                            if (answerSurveyRowId <= -1L) {
                                throw IllegalStateException("Error saving SurveyAnswer ${surveyAnswer.surveyId}")
                            }

                            surveyAnswer.answers.forEach { answer ->
                                val saveAnswerResult = saveAnswer(
                                    database,
                                    answerSetId,
                                    surveyAnswer.surveyId,
                                    surveyAnswer.linkedObjects,
                                    answer
                                )
                                // Unlike the single-answer save, one failed answer aborts the
                                // whole save. Throwing before setTransactionSuccessful rolls back
                                // every row written so far, and an IllegalStateException reason
                                // reaches the outer catch as an Error result.
                                if (saveAnswerResult is SaveAnswerResult.Error) {
                                    saveAnswerResult.reason?.let { throw it }
                                }
                            }

                            // Emits the input unchanged as the stored state instead of reading it
                            // back from the database.
                            source.onNext(AnswerResult.Success(listOf(surveyAnswer)))

                            database.setTransactionSuccessful()
                        } catch (e: SQLiteException) {
                            Log.d("$database", "SQLException" + ":  " + e.message)
                            source.onNext(AnswerResult.Error(e))
                        } finally {
                            database.endTransaction()
                        }
                    } catch (e: IllegalStateException) {
                        source.onNext(AnswerResult.Error(e))
                    } finally {
                        source.onComplete()
                    }
                } else {
                    source.onComplete()
                }
            } ?: run {
                source.onComplete()
            }
        }
    }

    private fun buildAnswersQuery(
        answerSetId: String,
    ): SqlQuery {
        // Fetches every answer row of one answer set; the id arrives as a string read from the
        // join cursor.
        return SqlQuery.Builder()
            .setTables("answer")
            .setProjection(AnswerTable.PROJECTION)
            .appendWhere(
                " answer_set_id = ?",
                answerSetId
            )
            .build()
    }

    private fun buildAnswerSurveyQuery(
        surveyId: String,
        linkedObjects: List<LinkedObject>
    ): SqlQuery {
        // Joins each answer_survey row to its answer set, so that survey_id and the linked-object
        // columns can be filtered in a single query.
        val tables = """
            answer_survey JOIN answer_set
            ON answer_set_id =
            answer_set.id
            """.trimIndentNewline()
        var query =
            SqlQuery.Builder()
                .setTables(tables)
                .setProjection(
                    AnswerSurveyTable.PROJECTION
                )
                .appendWhere(
                    " survey_id = ? ",
                    surveyId
                )

        // Adds equality filters on all five linked-object columns.
        query = appendLinkedObjects(query, linkedObjects)

        return query.build()
    }

    private fun getOrCreateAnswerSetId(
        database: SQLiteDatabase,
        surveyId: String,
        linkedObjects: List<LinkedObject>
    ): Int? {
        // Looks up first, so repeated saves for the same survey and linked objects reuse one
        // answer set. For example, a single linked object of type "session" with id "S1" inserts
        // only survey_id and session_id = 'S1', then repeats the lookup to get the id. Null is
        // returned if the insert fails or the repeated lookup finds no row.
        var answerSetId = getAnswerSetId(database, surveyId, linkedObjects)
        return answerSetId ?: run {
            val values = ContentValues().apply {
                put("survey_id", surveyId)
                // Types outside the five known ones are ignored, and a later object of the same
                // type overwrites the column value set by an earlier one.
                linkedObjects.forEach { linkedObject ->
                    when (linkedObject.type) {
                        "entity_category" -> put(
                            "entity_category_id",
                            linkedObject.id
                        )
                        "entity" -> put("entity_id", linkedObject.id)
                        "session_category" -> put(
                            "session_category_id",
                            linkedObject.id
                        )
                        "session" -> put("session_id", linkedObject.id)
                        "event" -> put("event_code", linkedObject.id)
                        else -> {
                        } // Do nothing for other types
                    }
                }
            }
            // insert returns -1 on failure, in which case the second lookup is skipped and the
            // null from the first one is returned.
            val answerSetRowId: Long =
                database.insert("answer_set", null, values)

            if (answerSetRowId > -1L) {
                answerSetId = getAnswerSetId(database, surveyId, linkedObjects)
            }
            answerSetId
        }
    }

    private fun getAnswerSetId(
        database: SQLiteDatabase,
        surveyId: String,
        linkedObjects: List<LinkedObject>
    ): Int? {
        var query =
            SqlQuery.Builder()
                .setTables("answer_set")
                .setProjection(AnswerSetTable.PROJECTION)
                .appendWhere(
                    " survey_id = ? ",
                    surveyId
                )

        query = appendLinkedObjects(query, linkedObjects)

        // Only the first matching row is used, and its first projected column is read as the id.
        database.query(query.build()).use { cursor ->
            return if (cursor.moveToFirst()) {
                cursor.getInt(0)
            } else {
                null
            }
        }
    }

    private fun createAnswerSurvey(
        database: SQLiteDatabase,
        answerSetId: Int
    ) {
        val values = ContentValues().apply {
            put("answer_set_id", answerSetId)
            put("submitted", false.asInt())
        }

        // If this insert conflicts with an existing row, that row is kept as is, so saving a
        // single answer does not reset an earlier submitted flag to false.
        database.insertWithOnConflict(
            "answer_survey", null, values,
            SQLiteDatabase.CONFLICT_IGNORE
        )
    }

    private fun saveAnswer(
        database: SQLiteDatabase,
        answerSetId: Int,
        surveyId: String,
        linkedObjects: List<LinkedObject>,
        answer: Answer<*>
    ): SaveAnswerResult {
        // A null from toContentValues is handled like a failed replace: rowId falls to -1 and an
        // Error is returned.
        val rowId = answer.toContentValues(answerSetId)?.let {
            database.replace("answer", null, it)
        } ?: -1L
        return if (rowId >= 0L) {
            SaveAnswerResult.Success(
                surveyId = surveyId,
                linkedObjects = linkedObjects,
                answer = answer
            )
        } else {
            SaveAnswerResult.Error(
                IllegalStateException("Error saving Answer ${answer.surveyItemId}")
            )
        }
    }

    private fun appendLinkedObjects(
        query: SqlQuery.Builder,
        linkedObjects: List<LinkedObject>
    ): SqlQuery.Builder {

        // Every column starts unset so that each query constrains all five columns, not just the
        // ones named in linkedObjects.
        val restrictions = mutableMapOf<String, String?>(
            "session_id" to null,
            "event_code" to null,
            "session_category_id" to null,
            "entity_category_id" to null,
            "entity_id" to null
        )

        linkedObjects.forEach { linkedObject ->
            when (linkedObject.type) {
                "entity_category" -> restrictions["entity_category_id"] = linkedObject.id
                "entity" -> restrictions["entity_id"] = linkedObject.id
                "session_category" -> restrictions["session_category_id"] = linkedObject.id
                "session" -> restrictions["session_id"] = linkedObject.id
                "event" -> restrictions["event_code"] = linkedObject.id
                else -> {
                } // Do nothing for other types
            }
        }

        // A column with no matching linked object is compared to the empty string. For example,
        // linked objects [session "S1"] give session_id = 'S1', while event_code,
        // session_category_id, entity_category_id and entity_id are each compared to ''.
        restrictions.forEach { (key, value) ->
            query.appendWhere(" AND $key = ? ", value ?: "")
        }
        return query
    }

    /**
     * Wraps the message in an IllegalStateException inside an Error result, so the caller receives
     * it as a value rather than as a thrown exception.
     */
    private fun illegalStateError(message: String): AnswerResult.Error =
        AnswerResult.Error(IllegalStateException(message))
}
