package com.pritelor.core.io

/**
 * [Progress] of an operation whose extent is not known.
 */
object IndeterminateProgress : Progress {
    override fun isIndeterminate() = true

    override fun percent() = 0
}
