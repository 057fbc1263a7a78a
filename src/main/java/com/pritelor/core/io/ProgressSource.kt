package com.pritelor.core.io

import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**
 * A [Source] whose expected [size] in bytes is known, so reading it can report [Progress].
 * The size is negative when it is not known.
 */
class ProgressSource(
    source: Source,
    val size: Long
) : ForwardingSource(source) {
    private var read = 0L

    override fun read(sink: Buffer, byteCount: Long): Long =
        super.read(sink, byteCount).also { if (it > 0) read += it }

    /** @return the progress of the reading so far, indeterminate when the size is not known */
    fun progress(): Progress = if (size > 0) BytesProgress(read, size) else IndeterminateProgress

    private data class BytesProgress(val read: Long, val size: Long) : Progress {
        override fun isIndeterminate() = false

        override fun percent() = (read * 100 / size).toInt().coerceAtMost(100)
    }
}
