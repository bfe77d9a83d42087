package com.pritanor.android.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.lang.ref.WeakReference

/**
 * Schema class is used to create Database and rows of table (Helper class for offline(SqlLite))
 */

internal class SmartechDbHelper private constructor(private val contextRef: WeakReference<Context>) :
        SQLiteOpenHelper(contextRef.get(), DATABASE_NAME, null, VERSION) {

    /**
     * Clearing instance makes the next getInstance build a fresh helper, reopen the database and
     * rebuild the table objects, rather than hand out a closed one.
     */
    override fun close() {
        instance = null
        database?.close()
        database = null
    }

    companion object {

        /**
         * Volatile makes the unlocked read in getInstance see a fully assigned helper, so the
         * double-checked locking holds.
         */
        @Volatile
        private var instance: SmartechDbHelper? = null

        @Volatile
        private var database: SQLiteDatabase? = null

        /**
         * The database that will be used to build tables
         */
        private const val DATABASE_NAME = "NCSmartech"

        /**
         * Version defines the version of the database.
         */
        private const val VERSION: Int = 4

        /**
         * Table that are required to be created to the sq Lite database
         */
        private lateinit var mNotificationTable: NotificationTable
        private lateinit var mEventTable: EventTable
        private lateinit var mInAppRulesTable: InAppRuleDao
        private lateinit var mAppInboxTable: AppInboxDao
        private lateinit var mGeoFenceGroupTable: GeoFenceGroupTable
        private lateinit var mGeoFenceTable: GeoFenceTable

        /**
         * Static getter
         * @return the SmartechDbHelper object
         */
        fun getInstance(context: Context): SmartechDbHelper = instance ?: synchronized(SmartechDbHelper::class.java) {
            // This is checked again under the lock so that concurrent first calls create only one
            // helper.
            instance ?: createInstance(context).also {
                instance = it
            }
        }

        /**
         * Creates the helper, opens the database and builds the table objects
         */
        private fun createInstance(context: Context): SmartechDbHelper {
            val helper = SmartechDbHelper(WeakReference(context))
            // Opening first lets onCreate or onUpgrade run before the table objects are rebuilt
            // against the open database.
            openDatabase(helper)
            recreateTables(context)
            // The database is non-null here because writableDatabase either returns a database or
            // throws.
            DatabaseHelper.SchemaHelperFactory.getInstance(context).setDatabase(database!!)
            return helper
        }

        /**
         * Opens a writable database when none is held or the held one is closed
         */
        private fun openDatabase(helper: SmartechDbHelper) {
            if (database == null) {
                database = helper.writableDatabase
            }
            // A database closed elsewhere is replaced with a newly opened one.
            if (database != null && !database?.isOpen!!) {
                database = helper.writableDatabase
            }
        }

        /**
         * Binds the schema helper to the open database and rebuilds the table objects
         * @param context for database operations purpose
         */
        private fun recreateTables(context: Context) {

            DatabaseHelper.SchemaHelperFactory.getInstance(context).apply {
                // When no database is held yet, the schema helper keeps whatever database it had.
                database?.let {
                    setDatabase(it)
                }
            }.run {

                mNotificationTable = NotificationTable(this)
                mEventTable = EventTable(this)
                mInAppRulesTable = InAppRuleDao(this)
                mAppInboxTable = AppInboxDao(this)
                mGeoFenceGroupTable = GeoFenceGroupTable(this)
                mGeoFenceTable = GeoFenceTable(this)
            }
        }
    }


    /**
     * On Create method to create tables
     * @param db SQLite database
     */
    override fun onCreate(db: SQLiteDatabase?) {

        db?.also { database ->
            contextRef.get()?.let {
                DatabaseHelper.SchemaHelperFactory.getInstance(it).apply {
                    setDatabase(database)

                }.run {
                    // The tables are built here because onCreate runs inside writableDatabase,
                    // before recreateTables has set the lateinit fields.
                    mNotificationTable = NotificationTable(this)
                    mEventTable = EventTable(this)
                    mInAppRulesTable = InAppRuleDao(this)
                    mAppInboxTable = AppInboxDao(this)
                    mGeoFenceGroupTable = GeoFenceGroupTable(this)
                    mGeoFenceTable = GeoFenceTable(this)
                }
                mNotificationTable.createTable()
                mEventTable.createTable()
                mInAppRulesTable.createTable()
                mAppInboxTable.createTable()
                mGeoFenceGroupTable.createTable()
                mGeoFenceTable.createTable()
            }
        }
    }

    /**
     * This runs inside helper.writableDatabase, before openDatabase has stored the result. The
     * companion database is therefore still null, so line 138 is what binds the schema helper
     * here.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.also { database ->
            contextRef.get()?.let {
                DatabaseHelper.SchemaHelperFactory.getInstance(it).setDatabase(database)
                // The table objects are rebuilt before use because the lateinit fields are unset
                // on the first open of a process.
                recreateTables(it)
                mNotificationTable.upgradeTable(oldVersion, newVersion)
                mEventTable.upgradeTable(oldVersion, newVersion)
                mInAppRulesTable.upgradeTable(oldVersion, newVersion)
                mAppInboxTable.onUpgrade(oldVersion, newVersion)
                mGeoFenceGroupTable.upgradeTable(oldVersion, newVersion)
                mGeoFenceTable.upgradeTable(oldVersion, newVersion)
            }
        }
    }

    /**
     * The getters return companion fields shared by all helpers. They are set once getInstance has
     * returned.
     */
    val eventTable get() = mEventTable

    val geoFenceGroupTable get() = mGeoFenceGroupTable

    val geoFenceTable get() = mGeoFenceTable

    val inAppRulesTable get() = mInAppRulesTable

    val appInboxTable get() = mAppInboxTable

    val notificationTable get() = mNotificationTable
}
