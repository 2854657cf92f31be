package com.syritix.stories_essay.common

import android.database.Cursor
import com.syritix.stories_essay.db.DbTables

/**
 * Reads columns by position. Story tables give id, text, author, favorite flag, source. "category"
 * gives id, source, position. For any other table, author and source stay uninitialized and
 * reading them throws.
 */
class Quote(localCursor: Cursor, table: String) {
    var id: Int = 0
    var quote: String? = null
    lateinit var author: String
    var favorite : Int = 0
    /**
     * Only the value 1 counts as favorite.
     */
    val isFavorite: Boolean
        get() = favorite == 1
    lateinit var source : String
    var position: Int = 0
    init {
        id = localCursor.getInt(0)
        if (table == DbTables.STORIES || table == "stories2") {
            // Both sides are the same application id, so the stored text is used unchanged
            quote = if("com.example.app" == "com.example.app")
                localCursor.getString(1)
            else
                localCursor.getString(1).substring(0, 1).toUpperCase() + localCursor.getString(1).substring(1, localCursor.getString(1).length).toLowerCase()
            author = localCursor.getString(2)
            favorite = localCursor.getInt(3)
            source = localCursor.getString(4)
        } else if (table == "category") {
            source = localCursor.getString(1)
            position = localCursor.getInt(2)
        }
    }
}
