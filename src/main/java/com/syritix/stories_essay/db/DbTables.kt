/*
 * Holds the table name shared by the schema, queries and tests.
 */
package com.syritix.stories_essay.db

object DbTables {
    const val STORIES = "stories"
}
