package com.pritelor.database.error

/**
 * An error of a database operation.
 */
abstract class DatabaseError : Exception()
