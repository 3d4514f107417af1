/*
 * Writes whole tables. Each replace call empties a table and refills it in one transaction, so a
 * reader sees either all old rows or all new ones. A new DBManager is created on every getInstance
 * call, but all of them share DBHelper's helper.
 */
package com.brivofen.android.ottplayer.databasemodule

import android.content.ContentValues
import android.content.Context
import android.net.Uri

import com.brivofen.android.ottplayer.model.ChannelItem

class DBManager private constructor(private val helper: DBHelper) : IDBManager {

    override fun replaceRecommendedEpgs(epgs: List<ContentValues>) {
        // Runs after replace returns, so the data has been committed before observers requery.
        replace("recommended_epg", epgs)
        // Cursors that EpgProvider handed out for this URI are told of the change.
        helper.context.contentResolver.notifyChange(RECOMMENDED_EPG_URI, null)
    }

    override fun replaceChannels(channels: List<ChannelItem>) {
        replace("channels", channels.map {
            ContentValues().apply {
                put("id", it.id)
                put("name", it.name)
                put("access", it.access)
                put("category", it.category)
                // Booleans go into the INTEGER columns as 1 and 0.
                put("visibility", it.visibility)
                put("locked", it.locked)
            }
        })
    }

    private fun replace(table: String, rows: List<ContentValues>) {
        val db = helper.writableDatabase
        db.beginTransaction()
        try {
            db.delete(table, null, null)
            // insertOrThrow makes a bad row throw. The exception skips setTransactionSuccessful,
            // so endTransaction rolls back and the old rows remain.
            rows.forEach { db.insertOrThrow(table, null, it) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        private val RECOMMENDED_EPG_URI = Uri.parse("content://com.brivofen.android.ottplayer.playtv.EpgProvider/recommended_epg")

        @JvmStatic
        fun getInstance(context: Context) = DBManager(DBHelper.getInstance(context))
    }
}
