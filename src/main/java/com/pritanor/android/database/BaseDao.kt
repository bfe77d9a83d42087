/*
 * Base for table DAOs, where each helper forwards to the shared DatabaseHelper. query is rawQuery
 * without selection arguments, and clearTable deletes with no where clause.
 */
package com.pritanor.android.database

import android.database.Cursor

internal abstract class BaseDao(
    private val dbWrapper: DatabaseHelper
) {
    fun rawQuery(
        query: String,
        selectionArgs: Array<String>?
    ): Cursor? { //NOSONAR

        return dbWrapper.rawQuery(query, selectionArgs)
    }

    fun execute(query: String) {
        dbWrapper.execute(query)
    }

    fun query(query: String): Cursor? { //NOSONAR
        return dbWrapper.rawQuery(query, null)
    }

    fun clearTable(tableName: String) {
        dbWrapper.delete(tableName, null, null)
    }
}
