/*
 * Checks that Quote reads a cursor row by column position, and that the positions depend on the
 * table name it is given.
 */
package com.syritix.stories_essay.common

import android.database.MatrixCursor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuoteTest {
    private fun row(columns: Int, vararg values: Any): MatrixCursor {
        // Column names are placeholders because Quote reads by position. The cursor is moved to
        // its only row because Quote reads the current row.
        val cursor = MatrixCursor(Array(columns) { "c$it" })
        cursor.addRow(values)
        cursor.moveToFirst()
        return cursor
    }

    @Test
    fun stories2ReadsLikeStoriesAndCategoryGivesSourceAndPosition() {
        val story = Quote(row(5, 7, "Title", "Body", 1, "Fables"), "stories2")
        assertEquals(listOf(7, "Title", "Body", true, "Fables"), listOf(story.id, story.quote, story.author, story.isFavorite, story.source))
        // For "category", column 1 becomes source and column 2 becomes position. For example, the
        // row (3, "Fables", 2) gives id 3, source "Fables" and position 2.
        val category = Quote(row(3, 3, "Fables", 2), "category")
        assertEquals(listOf(3, "Fables", 2), listOf(category.id, category.source, category.position))
    }
}
