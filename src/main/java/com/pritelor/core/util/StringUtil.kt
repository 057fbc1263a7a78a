package com.pritelor.core.util

/**
 * String helpers for the Java code
 */
object StringUtil {

    /**
     * @return the number of non-overlapping occurrences of the part in the text
     */
    @JvmStatic
    fun getOccurrences(text: String, part: String): Int = Regex.escape(part).toRegex().findAll(text).count()
}
