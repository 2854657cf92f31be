/*
 * Drives ActivitySearch through Robolectric against the real story database, covering display,
 * unknown ids, the favorite toggle, speech, sharing and leaving the screen. Each test inserts a
 * row with addStory and launches the screen with open. It then inspects views, the result code,
 * the TextToSpeech shadow and MyApplication's open-screen count. SpeakingTextToSpeech is installed
 * for the whole class so the screen can see speech in progress.
 */
package com.syritix.stories_essay.search

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.support.v7.app.ActionBar
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syritix.constitution.phil.R
import com.syritix.stories_essay.MyApplication
import com.syritix.stories_essay.common.QuoteUtils
import com.syritix.stories_essay.db.DbTables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ActivitySearchTest.SpeakingTextToSpeech::class])
class ActivitySearchTest {
    /** Robolectric's engine never reports speaking; this one does between speak and stop. */
    @Implements(TextToSpeech::class)
    class SpeakingTextToSpeech : ShadowTextToSpeech() {
        @Implementation
        protected fun isSpeaking() = lastSpokenText != null && !isStopped
    }

    private val app = RuntimeEnvironment.getApplication() as MyApplication

    /**
     * The row is written through the same helper the screen reads, so the screen finds it by id.
     * The body is HTML with a bold first word.
     */
    private fun addStory(id: Int, favorite: Int) {
        val values = ContentValues()
        values.put("id", id)
        values.put("text", "The Fox")
        values.put("author", "<b>Once</b> upon a time")
        values.put("favorite", favorite)
        values.put("source", "Fables")
        QuoteUtils.getInstance(app).writableDatabase.insert(DbTables.STORIES, null, values)
    }

    /**
     * Builds the screen without starting it, so each test chooses how far to drive its lifecycle.
     */
    private fun open(id: Int) =
            Robolectric.buildActivity(ActivitySearch::class.java, ActivitySearch.createIntent(app, SearchExtras.SearchItem(id)))

    /**
     * Reads which drawable resource the heart button was last given, to tell favorite from
     * un_favorite.
     */
    private fun heartIcon(activity: Activity) =
            shadowOf(activity.findViewById<ImageView>(R.id.fabHeart).drawable).createdFromResId

    @Test
    fun opensStory() {
        addStory(1, 1)
        val activity = open(1).setup().get()
        val title = activity.findViewById<TextView>(R.id.title_text)
        val body = activity.findViewById<TextView>(R.id.content)
        assertEquals("The Fox", title.text.toString())
        assertEquals("Once upon a time", body.text.toString())
        // The bold span parsed from the HTML covers "Once", characters 0 to 4.
        assertEquals(1, (body.text as Spanned).getSpans(0, 4, StyleSpan::class.java).size)
        assertEquals(activity.loadTypeface(), title.typeface)
        assertEquals(activity.loadTypeface(), body.typeface)
        assertEquals(R.drawable.favorite, heartIcon(activity))
    }

    @Test
    fun unknownIdClosesCanceled() {
        val screens = app.openScreens
        // Only create runs. With no row for id 99, the screen finishes during onCreate and the
        // open-screen count ends where it started.
        val activity = open(99).create().get()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(screens, app.openScreens)
    }

    @Test
    fun heartTogglesSavesAndReturnsOk() {
        addStory(2, 0)
        val activity = open(2).setup().get()
        assertEquals(R.drawable.un_favorite, heartIcon(activity))
        activity.findViewById<View>(R.id.fabHeart).performClick()
        assertEquals(R.drawable.favorite, heartIcon(activity))
        // A fresh screen for the same id shows the saved flag, which proves the click wrote to the
        // database and did not just change the icon.
        assertEquals(R.drawable.favorite, heartIcon(open(2).setup().get()))
        activity.findViewById<View>(R.id.fabHeart).performClick()
        assertEquals(R.drawable.un_favorite, heartIcon(activity))
        // The second click clears the flag in the database as well.
        assertEquals(false, QuoteUtils.getInstance(app).getQuoteFromId(2)!!.isFavorite)
        activity.onBackPressed()
        // Leaving after a change returns RESULT_OK, unlike backAndHomeFinishCanceled, where
        // nothing changed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun speaksBodyAndStopsOnPause() {
        addStory(3, 0)
        val controller = open(3).setup()
        controller.get().findViewById<View>(R.id.fabSpeak).performClick()
        // The engine exists by now because setup has run onResume.
        val speech = shadowOf(controller.get().getTextToSpeech())
        assertEquals("Once upon a time", speech.lastSpokenText)
        // Pausing must stop speech in progress, and the shadow's isStopped shows that it did.
        controller.pause()
        assertTrue(speech.isStopped)
    }

    @Test
    fun shareStartsChooserWithStory() {
        addStory(4, 0)
        val activity = open(4).setup().get()
        // Share goes through a chooser that wraps the send intent. Its text joins the title and
        // the plain body with a blank line.
        shadowOf(activity).clickMenuItem(R.id.action_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertEquals("The Fox\n\nOnce upon a time", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun backAndHomeFinishCanceled() {
        addStory(5, 0)
        // Back press and the action-bar home item must behave the same, so both run the same
        // checks in turn.
        val leaves = listOf<(ActivitySearch) -> Unit>({ it.onBackPressed() }, { shadowOf(it).clickMenuItem(android.R.id.home) })
        for (leave in leaves) {
            val screens = app.openScreens
            val activity = open(5).setup().get()
            assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
            val speech = shadowOf(activity.getTextToSpeech())
            leave(activity)
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
            // Leaving also shuts the speech engine down.
            assertTrue(speech.isShutdown)
            assertEquals(screens, app.openScreens)
        }
    }
}
