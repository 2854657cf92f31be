/*
 * Wraps the story id passed to the search screen in a Parcelable that writes and reads just that
 * one int.
 */
package com.syritix.stories_essay.search

import android.os.Parcel
import android.os.Parcelable

class SearchExtras {
    /**
     * The launch extras of ActivitySearch: the id of the story to show.
     */
    class SearchItem(val id: Int) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(id)

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SearchItem> {
                // This reads back the single int that writeToParcel wrote, so the two must stay in
                // step.
                override fun createFromParcel(source: Parcel) = SearchItem(source.readInt())
                override fun newArray(size: Int) = arrayOfNulls<SearchItem>(size)
            }
        }
    }
}
