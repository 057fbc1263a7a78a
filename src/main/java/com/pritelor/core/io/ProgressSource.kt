package com.pritelor.core.io

import okio.ForwardingSource
import okio.Source

/**
 * A [Source] whose expected [size] in bytes is known, so reading it can report [Progress].
 * The size is negative when it is not known.
 */
class ProgressSource(
    source: Source,
    val size: Long
) : ForwardingSource(source)
