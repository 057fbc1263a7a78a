package com.pritelor.database.data

import com.pritelor.core.io.Progress
import com.pritelor.database.error.InvalidVersionDatabaseUpdateError
import java.io.File
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.yield
import net.sqlcipher.database.SQLiteDatabase
import okio.buffer
import okio.sink

/**
 * Body of [DatabaseManager.fullUpdate]: writes the new database file of the group and opens it
 * in place of the database in use when the group is in use or no database is open.
 */
internal fun fullUpdateBlock(
    database: Database?,
    update: DatabaseManager.Update.FullDatabase,
    manager: DatabaseManager,
    currentGroupUpdate: Boolean
): suspend ProducerScope<Progress>.() -> Unit = {
    val folder = File(manager.folder, update.group).apply { mkdirs() }
    val file = File(folder, manager.fileNamer.get(update.newVersion))
    update.source.use { source ->
        file.sink().buffer().use { sink ->
            // the progress of the download as its bytes are written
            while (source.read(sink.buffer, 8192L) != -1L) {
                sink.emitCompleteSegments()
                send(source.progress())
                // lets the observers of the update's state see this progress before the next bytes
                yield()
            }
        }
    }
    manager.passwordStorage[file] = update.password

    if (currentGroupUpdate || manager.database().first() == null) {
        manager.setDatabase(manager.openDatabase(update.group))
    }
}

/**
 * Body of [DatabaseManager.diffUpdate]: runs the statements of the update on [database], which
 * must be at the required version, and opens the result under its new version.
 */
internal fun diffUpdateBlock(
    database: Database?,
    update: DatabaseManager.Update.Diff,
    manager: DatabaseManager,
    currentGroupUpdate: Boolean
): suspend ProducerScope<Progress>.() -> Unit = {
    if (database == null || database.version != update.requiredVersion) {
        throw InvalidVersionDatabaseUpdateError("Database is not at version ${update.requiredVersion}")
    }

    @Suppress("DEPRECATION")
    val db = database.raw() as SQLiteDatabase
    db.beginTransaction()
    try {
        update.statements.forEach { db.execSQL(it) }
        db.setTransactionSuccessful()
    } finally {
        db.endTransaction()
    }

    val updated = manager.openDatabase(update.group)
    if (currentGroupUpdate) {
        manager.setDatabase(updated)
    } else {
        updated?.close()
    }
}
