/*
 * Holds one SQLiteDatabase behind a single process-wide instance and passes each raw query,
 * statement, insert, update and delete straight to it. It returns SQLite's own results unchanged.
 */
package com.pritanor.android.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * The one open database that every table works through; SmartechDbHelper sets it when it opens or
 * creates the database.
 */
internal class DatabaseHelper private constructor() {

    companion object SchemaHelperFactory {
        private val instance = DatabaseHelper()

        /**
         * The context is ignored, so every caller gets the same instance.
         */
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): DatabaseHelper = instance
    }

    /**
     * Volatile makes a database set on one thread visible to the others. Any call before
     * setDatabase throws UninitializedPropertyAccessException.
     */
    @Volatile
    private lateinit var database: SQLiteDatabase

    fun setDatabase(db: SQLiteDatabase) {
        database = db
    }

    fun rawQuery(sql: String, selectionArgs: Array<String>?): Cursor? = database.rawQuery(sql, selectionArgs)

    fun execute(sql: String) {
        database.execSQL(sql)
    }

    fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long =
        database.insert(table, nullColumnHack, values)

    fun update(table: String, values: ContentValues, whereClause: String, whereArgs: Array<out String?>): Int =
        database.update(table, values, whereClause, whereArgs)

    fun delete(table: String, whereClause: String?, whereArgs: Array<String>?): Int =
        database.delete(table, whereClause, whereArgs)
}
