package com.pritelor.database.error

/**
 * An error that occurs while updating a database.
 */
abstract class DatabaseUpdateError : DatabaseError()
