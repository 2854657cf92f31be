/*
 * Stores stories in one SQLite table and provides static helpers to display, share and log them.
 * getInstance returns one helper per application context. getQuoteFromId reads a row into a Quote,
 * and updateQuote writes back only its favorite flag. formatText turns the HTML body kept in the
 * author column into styled text, and shareQuote reuses it to build a plain-text share.
 */
package com.syritix.stories_essay.common

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.Html
import android.util.Log
import com.syritix.stories_essay.db.DbTables

/**
 * The app's story store, one per application, and the helpers around a story.
 */
class QuoteUtils private constructor(private val appContext: Context) :
        SQLiteOpenHelper(appContext, "stories.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Columns in the order Quote reads them; author holds the story body as HTML.
        db.execSQL("CREATE TABLE ${DbTables.STORIES} (id INTEGER PRIMARY KEY, text TEXT, author TEXT, favorite INTEGER NOT NULL DEFAULT 0, source TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * use closes the cursor even if Quote throws. An id with no row makes moveToFirst false, so
     * the result is null rather than an exception.
     */
    fun getQuoteFromId(id: Int): Quote? =
            readableDatabase.rawQuery("SELECT * FROM ${DbTables.STORIES} WHERE id = ?", arrayOf(id.toString())).use {
                if (it.moveToFirst()) Quote(it, DbTables.STORIES) else null
            }

    fun updateQuote(quote: Quote?) {
        // A null quote is ignored. Otherwise only the favorite column of the row with the quote's
        // id is rewritten, and every other column stays as stored.
        if (quote == null) return
        val values = ContentValues()
        values.put("favorite", quote.favorite)
        writableDatabase.update(DbTables.STORIES, values, "id = ?", arrayOf(quote.id.toString()))
    }

    companion object {
        private var instance: QuoteUtils? = null

        fun getInstance(context: Context): QuoteUtils {
            val app = context.applicationContext
            // The check is by identity: a different application object, as each Robolectric test
            // gets, replaces the helper so it never holds a stale context.
            if (instance?.appContext !== app) {
                instance = QuoteUtils(app)
            }
            return instance!!
        }

        @Suppress("DEPRECATION")
        fun formatText(body: String): CharSequence = Html.fromHtml(body)

        fun shareQuote(context: Context, quote: Quote?) {
            val send = Intent(Intent.ACTION_SEND)
            send.type = "text/plain"
            send.putExtra(Intent.EXTRA_SUBJECT, quote!!.quote)
            // Adding the styled body to a String keeps only its plain text, so the share reads
            // "The Fox\n\nOnce upon a time".
            send.putExtra(Intent.EXTRA_TEXT, quote.quote + "\n\n" + formatText(quote.author))
            context.startActivity(Intent.createChooser(send, null))
        }

        fun logException(e: Exception, tag: String, message: String) {
            Log.e(tag, message, e)
        }

        fun logError(tag: String, message: String?) {
            // A null message is logged as the text "null".
            Log.e(tag, message.toString())
        }
    }
}
