/*
 * Builds one row object from a database cursor, reading columns by position according to the table
 * the row came from. Story tables give id, text, author, favorite flag and source in columns 0 to
 * 4. The category table gives id, source name and position in columns 0 to 2.
 */
package com.syritix.stories_essay.common

import android.database.Cursor
import com.syritix.stories_essay.db.DbTables

class Quote(cursor: Cursor, table: String) {
    var id: Int = 0
    var quote: String? = null
    lateinit var author: String
    var favorite : Int = 0
    /**
     * This is true only when the stored flag is exactly 1.
     */
    val isFavorite: Boolean
        get() = favorite == 1
    lateinit var source : String
    var position: Int = 0
    init {
        id = cursor.getInt(0)
        if (table == DbTables.STORIES || table == "stories2") {
            // Both sides are the same application id, so the stored text is used unchanged
            quote = if("com.example.app" == "com.example.app")
                cursor.getString(1)
            else
                cursor.getString(1).substring(0, 1).toUpperCase() + cursor.getString(1).substring(1, cursor.getString(1).length).toLowerCase()
            author = cursor.getString(2)
            favorite = cursor.getInt(3)
            source = cursor.getString(4)
        } else if (table == "category") {
            source = cursor.getString(1)
            position = cursor.getInt(2)
        }
    }
}
