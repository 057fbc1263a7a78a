/*
 * Reads and writes surveys, their items and their links in an SQLCipher database that arrives
 * asynchronously through an Observable, and exposes each operation as a Flowable built with
 * deferCreate. Each public method reads the cached database field. If that field is null or
 * closed, the method only completes; otherwise it runs its SQL inside a transaction and emits at
 * most one SurveyResult.Success before completing. Survey items are loaded separately by
 * getGroupedSurveyItems, grouped by survey id, converted through surveyItemTransformer and then
 * attached to surveys, while saving converts items the other way with toRaw. The private builder
 * methods produce the SQL, combining fixed active and visible filters with optional version, id,
 * parent and linked-object clauses.
 */
package com.pritelor.library.feature.surveys.data.survey.local

import android.content.ContentValues
import android.database.Cursor

import com.pritelor.core.util.generateSequence
import com.pritelor.core.util.query
import com.pritelor.core.util.safeClose
import com.pritelor.library.feature.surveys.data.survey.Link
import com.pritelor.library.feature.surveys.data.survey.Survey
import com.pritelor.library.feature.surveys.data.survey.SurveyDataSource
import com.pritelor.library.feature.surveys.data.survey.SurveyItem
import com.pritelor.library.feature.surveys.data.survey.SurveyItemTransformer
import com.pritelor.library.feature.surveys.data.survey.SurveyLink
import com.pritelor.library.feature.surveys.data.survey.SurveyResult
import com.pritelor.library.feature.surveys.util.deferCreate
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqlQuery
import com.selbero.azimov.util.Util

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

/**
 * Local data source to retrieve surveys and survey related data from the local database
 */
internal class LocalDataSource(private val databaseObservable: Observable<SQLiteDatabase>,
                               private val surveyItemTransformer: SurveyItemTransformer) : SurveyDataSource {

    /**
     * Optional database, set once [databaseObservable] emits
     */
    private var database: SQLiteDatabase? = null

    /**
     * The field stays null until the observable emits on the io scheduler, so calls made before
     * then complete without emitting; each later emission replaces the stored instance.
     */
    init {
        databaseObservable
                .subscribeOn(Schedulers.io())
                .subscribe { database = it }
    }

    override fun getAllSurveys(version: String?): Flowable<SurveyResult> = deferCreate {
        // The field is copied into a local so the null and isOpen check and every later use see
        // the same instance, even if the io thread reassigns the field meanwhile.
        val database = database
        if (database != null && database.isOpen) {
            var cursor: Cursor? = null
            // Items for every active survey are read here, with no id filter, in their own
            // transaction that finishes before the outer one begins.
            val itemsBySurvey = database.getGroupedSurveyItems()

            database.beginTransaction()
            try {
                cursor = database.query(buildAllSurveysQuery(version))
                // If the subscriber has cancelled, the cursor is not read, but the transaction is
                // still marked successful.
                if (!it.isCancelled) {
                    val surveys = cursor
                            .generateSequence()
                            .map { _ -> cursor.toSurvey(itemsBySurvey) }
                            .toList()
                    it.onNext(SurveyResult.Success(surveys))
                }
                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                Log.d(database.toString(), "SQLException:  ${e.message}")
            } finally {
                database.endTransaction()
                cursor?.safeClose()
                it.onComplete()
            }
        } else {
            it.onComplete()
        }
    }

    /**
     * Surveys, then items, then links are written in one transaction, so a failure at any row
     * rolls back every earlier row because setTransactionSuccessful is never reached.
     */
    override fun saveSurveys(links: List<Link>, surveys: List<Survey>): Flowable<SurveyResult> = deferCreate {
        val database = database
        if (database != null && database.isOpen) {
            database.beginTransaction()
            try {
                surveys.asSequence()
                        .map { survey -> survey.surveyValues() }
                        .forEach {
                            database.replaceOrThrow("survey", null, it)
                        }

                // Item rows come from getRawSurveyItems, which stamps each one with its survey id
                // and its index in that survey.
                surveys.asSequence()
                        .flatMap { survey -> getRawSurveyItems(survey) }
                        .forEach {
                            database.replaceOrThrow(SurveyItemTable.TABLE_NAME, null, it)
                        }

                links.asSequence()
                        .map { link -> link.linkValues() }
                        .forEach {
                            database.replaceOrThrow(LinkTable.TABLE_NAME, null, it)
                        }

                // The emitted value is the caller's input list, not a re-read from the database,
                // and it is sent before the transaction commits.
                if (!it.isCancelled) {
                    it.onNext(SurveyResult.Success(surveys))
                }
                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                Log.d(database.toString(), "SQLException:  ${e.message}")
            } finally {
                database.endTransaction()
            }
            it.onComplete()
        } else {
            it.onComplete()
        }
    }

    override fun getSurveys(surveyLink: SurveyLink): Flowable<SurveyResult> = deferCreate {
        val database = database
        if (database != null && database.isOpen) {
            var cursor: Cursor? = null
            var result: List<Survey> = emptyList()
            database.beginTransaction()
            try {
                // An "all" link type is matched on the survey table alone, while every other type
                // joins the link table; buildAllLinkQuery would throw for any other type, so this
                // check guards it.
                val query = if ("all" == surveyLink.linkType) buildAllLinkQuery(surveyLink) else buildLinkQuery(surveyLink)
                cursor = database.query(query)
                result = cursor
                        .generateSequence()
                        .map { _ -> cursor.toSurvey(emptyMap()) }
                        .toList()
                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                Log.d(database.toString(), "SQLException:  ${e.message}")
            } finally {
                database.endTransaction()
                cursor?.safeClose()
            }

            // This default means that zero matched rows or a logged exception still emits Success
            // with an empty list rather than nothing.
            var surveyResult: SurveyResult = SurveyResult.Success(emptyList())

            if (result.isNotEmpty()) {
                // For example, with matched ids "a" and "b" and active items only for "a", survey
                // "b" is copied with an empty item list.
                val surveys = database.getGroupedSurveyItems(result.map { survey -> survey.id })
                result = result.map { survey ->
                    survey.copy(items = surveys[survey.id] ?: emptyList())
                }
                surveyResult = SurveyResult.Success(result)
            }

            if (!it.isCancelled) {
                it.onNext(surveyResult)
            }
            it.onComplete()
        } else {
            it.onComplete()
        }

    }

    /**
     * Get all of the [SurveyItem] for the defined [surveyIds] list grouped by the survey id
     */
    private fun SQLiteDatabase.getGroupedSurveyItems(surveyIds: List<String> = emptyList()): Map<String, List<SurveyItem>> {
        // The empty map is returned unchanged if the query throws.
        var result: Map<String, List<SurveyItem>> = emptyMap()
        beginTransaction()
        var cursor: Cursor? = null
        try {
            cursor = query(buildSurveyItemQuery(surveyIds))
            // groupBy keeps query order, and the query sorts by survey id then position, so each
            // list is in position order; rows that fromRaw turns into null are dropped, which can
            // leave an empty list.
            result = cursor
                    .generateSequence()
                    .map { _ -> cursor.toSurveyItem() }
                    .groupBy { it.surveyId }
                    .mapValues { entry ->
                        entry.value.asSequence()
                                .mapNotNull { raw -> surveyItemTransformer.fromRaw(raw) }
                                .toList()
                    }
            setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Log.d(this.toString(), "SQLException:  ${e.message}")
        } finally {
            endTransaction()
            cursor?.safeClose()
        }

        return result
    }

    /**
     * With version "2" and ids x and y, the where clause becomes "active = ? AND version = ? AND
     * id in (...)" using Util.makePlaceholders(2), bound to 1, "2", "x", "y"; getAllSurveys passes
     * only the version.
     */
    private fun buildAllSurveysQuery(version: String? = null, surveyIds: List<String> = emptyList()): SqlQuery {
        val builder = SqlQuery.Builder()
                .setTables("survey")
                .setProjection(SurveyTable.PROJECTION)
                .appendWhere("active = ?", 1)

        if (version != null) {
            builder.appendWhere(" AND version = ?", version)
        }

        if (surveyIds.isNotEmpty()) {
            val idPlaceholder = Util.makePlaceholders(surveyIds.size)
            builder.appendWhere(" AND id in ($idPlaceholder)", *(surveyIds.toTypedArray()))
        }

        return builder.build()
    }


    /**
     * Ordering by survey id and then position is what gives getGroupedSurveyItems its per-survey
     * item order.
     */
    private fun buildSurveyItemQuery(surveyIds: List<String> = emptyList()): SqlQuery {
        val builder = SqlQuery.Builder()
                .setTables(SurveyItemTable.TABLE_NAME)
                .setProjection(SurveyItemTable.PROJECTION)
                .appendWhere("${SurveyItemTable.ACTIVE} = ?", 1)
                .orderBy("${SurveyItemTable.SURVEY_ID}, ${SurveyItemTable.POSITION}")

        if (surveyIds.isNotEmpty()) {
            val idPlaceholder = Util.makePlaceholders(surveyIds.size)
            builder.appendWhere(" AND ${SurveyItemTable.SURVEY_ID} in ($idPlaceholder)", *(surveyIds.toTypedArray()))
        }

        return builder.build()
    }

    /**
     * Without a linked object, both object columns must be NULL, which, because of the LEFT JOIN,
     * also matches surveys that have no link row at all; with a linked object, the link row itself
     * must be active.
     */
    private fun buildLinkQuery(surveyLink: SurveyLink): SqlQuery {
        val builder = SqlQuery.Builder()
                .setTables("survey LEFT JOIN ${LinkTable.TABLE_NAME} " +
                        "ON survey.id = ${LinkTable.TABLE_NAME}.${LinkTable.SURVEY_ID}")
                .setProjection(SurveyTable.TABLE_PROJECTION)
                .appendWhere(" survey.active = ? ", 1)
                .appendWhere(" AND visible = ? ", 1)
                .appendWhere(" AND link_type = ? ", surveyLink.linkType)
                .appendWhere(" AND type = ? ", surveyLink.surveyType)

        if (surveyLink.linkParent != null) {
            builder.appendWhere(" AND link_parent = ? ", surveyLink.linkParent)
        }

        if (surveyLink.linkedObject != null) {
            builder.appendWhere(" AND ${LinkTable.OBJECT_TYPE} = ? ", surveyLink.linkedObject.type)
                    .appendWhere(" AND ${LinkTable.OBJECT_ID} = ? ", surveyLink.linkedObject.id)
                    .appendWhere(" AND ${LinkTable.TABLE_NAME}.${LinkTable.ACTIVE} = ? ", 1)
        } else {
            builder.appendWhere(" AND ${LinkTable.OBJECT_TYPE} IS NULL ")
                    .appendWhere(" AND ${LinkTable.OBJECT_ID} IS NULL ")
        }

        return builder.build()
    }

    /**
     * The guard rejects any link type other than "all", since this query ignores the link table
     * entirely.
     */
    private fun buildAllLinkQuery(surveyLink: SurveyLink): SqlQuery {
        if ("all" != surveyLink.linkType) {
            throw IllegalArgumentException("Attempting to build a link query for all with type ${surveyLink.linkType}")
        }

        val builder = SqlQuery.Builder()
                .setTables("survey")
                .setProjection(SurveyTable.TABLE_PROJECTION)
                .appendWhere(" active = ? ", 1)
                .appendWhere(" AND visible = ? ", 1)
                .appendWhere(" AND link_type = ? ", surveyLink.linkType)
                .appendWhere(" AND type = ? ", surveyLink.surveyType)

        if (surveyLink.linkParent != null) {
            builder.appendWhere(" AND link_parent = ? ", surveyLink.linkParent)
        }


        return builder.build()
    }

    /**
     * The index comes from the original item list, so a skipped item still uses up its slot: for
     * items A, B and C where toRaw returns null for B, A gets index 0 and C gets index 2.
     */
    private fun getRawSurveyItems(survey: Survey): Sequence<ContentValues> {
        return survey.items.asSequence()
                .mapIndexedNotNull { i, item -> surveyItemTransformer.toRaw(i, survey.id, item) }
                .map { rawSurveyItem -> rawSurveyItem.rawSurveyItemValues() }
    }

}
