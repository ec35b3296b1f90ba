/*
 * Keeps one reading-history row per novel in a local SQLite database. saveHistoryInfo writes the
 * row keyed by novel id and stamps it with the current time in milliseconds. queryHistoryInfo
 * reads that row back, or gives null if the novel was never saved. The helper is built from the
 * application context.
 */
package com.brabedex.doufu.db.history

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The local reading history: for each novel, the chapter last read and the position in it. */
class Read_DataBaseUtil(context: Context) {

    /** One novel's record. */
    class HistoryInfo(val novel_id: String, val section_id: String?, val position: Int, val update_time: Long)

    private class Helper(context: Context) : SQLiteOpenHelper(context, "read_history.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE read_history (novel_id TEXT PRIMARY KEY, section_id TEXT, position INTEGER, update_time INTEGER)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private val helper = Helper(context.applicationContext)

    fun queryHistoryInfo(novelId: String): HistoryInfo? {
        helper.readableDatabase.rawQuery(
            "SELECT novel_id, section_id, position, update_time FROM read_history WHERE novel_id = ?",
            arrayOf(novelId)
        ).use { cursor ->
            if (!cursor.moveToFirst()) return null
            // use closes the cursor even on the early return. A null id column falls back to the
            // id that was asked for.
            return HistoryInfo(cursor.getString(0) ?: novelId, cursor.getString(1), cursor.getInt(2), cursor.getLong(3))
        }
    }

    /** Records (or replaces) where the novel was left: the chapter and the position in it. */
    fun saveHistoryInfo(novelId: String, sectionId: String, position: Int) {
        val values = ContentValues()
        values.put("novel_id", novelId)
        values.put("section_id", sectionId)
        values.put("position", position)
        values.put("update_time", System.currentTimeMillis())
        // novel_id is the primary key, so CONFLICT_REPLACE replaces the old row instead of adding
        // a second one.
        helper.writableDatabase.insertWithOnConflict("read_history", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }
}
