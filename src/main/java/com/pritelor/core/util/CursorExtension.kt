package com.pritelor.core.util

import android.database.Cursor

fun Cursor?.safeClose() {
    this?.apply {
        if (!isClosed) {
            close()
        }
    }
}

/**
 * Don't use it when every item is used in the memory.
 */
fun Cursor.generateSequence(): Sequence<Cursor> = generateSequence {
    // Every element is this same cursor, advanced; read each row before taking the next.
    if (moveToNext()){
        this
    }
    else null
}
