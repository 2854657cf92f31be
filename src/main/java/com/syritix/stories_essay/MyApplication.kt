package com.syritix.stories_essay

import android.app.Application

/**
 * Keeps the count of the app's open screens.
 */
class MyApplication : Application() {
    var openScreens = 0
        private set

    fun activityStarted() {
        openScreens++
    }

    fun activityFinished() {
        openScreens--
    }
}
