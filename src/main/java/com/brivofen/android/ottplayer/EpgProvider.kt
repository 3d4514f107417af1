/*
 * Serves two read-only queries over the app database to a single permitted caller package. query
 * checks the calling packages first, then maps the URI to a fixed SQL statement and returns the
 * cursor; getType and all writes throw.
 */
package com.brivofen.android.ottplayer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteAccessPermException
import android.net.Uri
import android.os.Binder

import com.brivofen.android.ottplayer.databasemodule.DBHelper

class EpgProvider : ContentProvider() {
    private lateinit var helper: DBHelper
    private val matcher = UriMatcher(UriMatcher.NO_MATCH)

    /**
     * Codes 1 and 2 are the values query switches on; any other path throws
     * IllegalArgumentException.
     */
    init {
        matcher.addURI("com.brivofen.android.ottplayer.playtv.EpgProvider", "/recommended_epg", 1)
        matcher.addURI("com.brivofen.android.ottplayer.playtv.EpgProvider", "/config", 2)
    }

    override fun onCreate(): Boolean {
        helper = DBHelper.getInstance(context!!.applicationContext)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // The caller check runs before the database is opened. projection, selection,
        // selectionArgs and sortOrder are not read.
        validateCallerId(getCallingPackages())
        val db = helper.readableDatabase
        var cursor: Cursor? = null
        when(matcher.match(uri)) {
            1 -> if (db != null) {
                // Keeps only rows whose joined channel has visibility 1 and locked 0, ordered by
                // _id.
                cursor = db.rawQuery( "SELECT * FROM recommended_epg JOIN channels ON(chan_id = id)  WHERE ( visibility = 1 AND locked = 0) ORDER BY _id ASC", null)
            }
            2 -> if(db != null) cursor = db.rawQuery("SELECT * FROM config limit 1", null)
            else -> throw IllegalArgumentException("Unknown Uri: $uri")
        }
        if (cursor != null) {
            // Ties the cursor to this URI so it hears of changes notified on it.
            cursor.setNotificationUri(context!!.contentResolver, uri)
        }
        return cursor
    }

    override fun getType(uri: Uri): String? {
        throw SQLiteAccessPermException("forbidden");
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri?{
        throw SQLiteAccessPermException("forbidden");
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int{
        throw SQLiteAccessPermException("forbidden");
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int{
        throw SQLiteAccessPermException("forbidden");
    }

    private fun getCallingPackages(): Array<String>? {
        val uid = Binder.getCallingUid()
        // uid 0 yields null, which validateCallerId rejects, so a root caller is refused like an
        // unlisted one.
        return if (uid == 0) null else context!!.packageManager.getPackagesForUid(uid)
    }

    // Only the launcher package may read from this provider
    private fun validateCallerId(packages: Array<String>?) {
        val message = context!!.getString(R.string.sqlite_access_exception_message)

        // A caller whose packages do not include BuildConfig.CALLER_ID gets the same exception and
        // message.
        if (packages == null) throw SQLiteAccessPermException(message)
        if (!packages.contains(BuildConfig.CALLER_ID)) {
            throw SQLiteAccessPermException(message)
        }
    }

}
