package com.pritelor.core.io

/**
 * Progress of an I/O operation.
 */
interface Progress {
    /** @return true when the extent of the operation is not known */
    fun isIndeterminate(): Boolean

    /** @return the part of the operation done, from 0 to 100 */
    fun percent(): Int
}
