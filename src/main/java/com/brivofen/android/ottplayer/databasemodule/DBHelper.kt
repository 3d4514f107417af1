/*
 * Creates the database read by EpgProvider and keeps one helper per application context. onCreate
 * runs only when the database file does not exist yet. So the config row holds the BASE_URL of the
 * build that first created the file.
 */
package com.brivofen.android.ottplayer.databasemodule

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.brivofen.android.ottplayer.BuildConfig

/**
 * The database that EpgProvider reads: recommended programmes, the channels they join, and the
 * app's config for the launcher.
 */
class DBHelper private constructor(val context: Context) : SQLiteOpenHelper(context, "ottplayer.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // _id is generated. epg_id and chan_id keep the backend's ids as text, matching the text
        // id column of channels.
        db.execSQL("CREATE TABLE recommended_epg (_id INTEGER PRIMARY KEY AUTOINCREMENT, chan_id TEXT, epg_id TEXT, " +
                "title TEXT, description TEXT, start_time INTEGER, end_time INTEGER, category_id INTEGER)")
        db.execSQL("CREATE TABLE channels (id TEXT PRIMARY KEY, name TEXT, access INTEGER, category INTEGER, " +
                "visibility INTEGER, locked INTEGER)")
        db.execSQL("CREATE TABLE config (base_url TEXT)")
        // This is the single config row, and nothing in this code changes it later.
        // launcherReadsTheConfigRow counts exactly one.
        db.execSQL("INSERT INTO config (base_url) VALUES (?)", arrayOf(BuildConfig.BASE_URL))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        private var instance: DBHelper? = null

        /** One helper for the application context it is given. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DBHelper {
            val appContext = context.applicationContext
            // Compared by identity. A new helper, and with it a new database connection, is made
            // only when another application context arrives, as happens when a Robolectric test
            // starts a new application.
            if (instance?.context !== appContext) instance = DBHelper(appContext)
            return instance!!
        }
    }
}
