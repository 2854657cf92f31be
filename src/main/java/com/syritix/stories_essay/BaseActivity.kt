package com.syritix.stories_essay

import android.graphics.Typeface
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.support.v7.app.AppCompatActivity
import android.view.View

/**
 * Base of the app's screens: the home (up) button in the action bar, the story typeface and the
 * screen's one TextToSpeech engine.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var textToSpeech: TextToSpeech? = null

    abstract fun findCachedView(viewId: Int): View?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun loadTypeface(): Typeface = Typeface.SERIF

    /**
     * Null until the first onResume.
     */
    fun getTextToSpeech(): TextToSpeech? = textToSpeech

    /**
     * A new engine on each call; the one it replaces is shut down.
     */
    fun initTextToSpeech() {
        textToSpeech?.shutdown()
        textToSpeech = TextToSpeech(this) {}
    }
}
