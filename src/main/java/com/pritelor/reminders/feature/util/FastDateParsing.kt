/*
 * Parses fixed-width "yyyy-MM-dd HH:mm:ss" text into a UTC ZonedDateTime without a formatter. It
 * checks the length and each separator position, then builds every field from its digits by place
 * value.
 */
package com.pritelor.reminders.feature.util

import java.time.ZoneOffset
import java.time.ZonedDateTime

/**
 * Parses a date formatted as "yyyy-MM-dd HH:mm:ss", assumed UTC
 */
fun CharSequence.unsafeEbDateParse(): ZonedDateTime {
    // Because the length is fixed at 19, every index used below is known to exist.
    require(length == EB_DATE_LENGTH) { "Required string length of $EB_DATE_LENGTH, found $length" }
    require(this[GROUP_SEPARATION_INDEX_KS_1] == DASH) { "Missing required '-' at index $GROUP_SEPARATION_INDEX_KS_1" }
    require(this[GROUP_SEPARATION_INDEX_KS_2] == DASH) { "Missing required '-' at index $GROUP_SEPARATION_INDEX_KS_2" }
    require(this[DATE_TIME_SEPARATION_INDEX] == SPACE) { "Missing required ' ' at index $DATE_TIME_SEPARATION_INDEX" }
    require(this[TIME_HOUR_MIN_SEPARATION_INDEX] == COLON) { "Missing required ':' at index $TIME_HOUR_MIN_SEPARATION_INDEX" }
    require(this[TIME_MIN_SEC_SEPARATION_INDEX] == COLON) { "Missing required ':' at index $TIME_MIN_SEC_SEPARATION_INDEX" }
    // Each field sums its digits times powers of ten.
    val year = (this[0].digit() * 1000 +
            this[1].digit() * 100 +
            this[2].digit() * 10 +
            this[3].digit())
    // For example, "05" gives 0*10+5 = 5.
    val month = this[5].digit() * 10 +
            this[6].digit()
    val day = this[8].digit() * 10 +
            this[9].digit()
    val hour = this[11].digit() * 10 +
            this[12].digit()
    val minute = this[14].digit() * 10 +
            this[15].digit()
    val second = this[17].digit() * 10 +
            this[18].digit()

    // Nanoseconds are zero because the layout has no fractional seconds. ZonedDateTime.of rejects
    // out-of-range field values with a DateTimeException.
    return ZonedDateTime.of(
        year,
        month,
        day,
        hour,
        minute,
        second,
        0,
        ZoneOffset.UTC
    )
}

private const val EB_DATE_LENGTH = 19
/**
 * These are the positions of the two dashes in the date part.
 */
private const val GROUP_SEPARATION_INDEX_KS_1 = 4
private const val GROUP_SEPARATION_INDEX_KS_2 = 7
private const val DATE_TIME_SEPARATION_INDEX = 10
private const val TIME_HOUR_MIN_SEPARATION_INDEX = 13
private const val TIME_MIN_SEC_SEPARATION_INDEX = 16

const val DASH = '-'
const val SPACE = ' '
const val COLON = ':'

/**
 * Returns the base-10 value of the char, or -1 if it is not a decimal digit.
 */
fun Char.digit() = Character.digit(this, 10)
