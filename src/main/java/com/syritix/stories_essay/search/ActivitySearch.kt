/*
 * Shows a single quote picked from search results, with buttons to read it aloud, mark it as a
 * favorite and share it. createIntent stores a SearchExtras.SearchItem under "intent_extras", and
 * onCreate reads it back, loads the quote by id through QuoteUtils and fills the views. Every exit
 * goes through finishWithResult. That method shuts down text-to-speech, balances the application's
 * activityStarted call and returns RESULT_OK when the favorite flag was toggled.
 */
package com.syritix.stories_essay.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.speech.tts.TextToSpeech
import android.support.design.widget.FloatingActionButton
import android.support.v4.content.ContextCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.syritix.constitution.phil.R
import com.syritix.stories_essay.BaseActivity
import com.syritix.stories_essay.MyApplication
import com.syritix.stories_essay.common.Quote
import com.syritix.stories_essay.common.QuoteUtils
import java.util.HashMap

class ActivitySearch : BaseActivity() {
    var quote: Quote? = null
        private set

    private var viewCache: HashMap<Int, View>? = null
    private var favoriteChanged: Boolean = false

    /**
     * Each view is looked up once and kept in a lazily created map. An id with no view is stored
     * as null and looked up again on the next call.
     */
    override fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * The back key is routed through finishWithResult so it also sets the result and releases
     * text-to-speech.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val extras = intent.getParcelableExtra<SearchExtras.SearchItem>("intent_extras")

        quote = QuoteUtils.getInstance(this).getQuoteFromId(extras.id)
        (applicationContext as MyApplication).activityStarted()

        // activityStarted has already run above, so even the missing-quote exit must go through
        // finishWithResult to call activityFinished.
        if (quote == null) {
            finishWithResult()
            return
        }
        val title = findCachedView(R.id.title_text) as TextView
        title.text = quote!!.quote
        title.typeface = loadTypeface()
        val contents = findCachedView(R.id.content) as TextView
        // The body text comes from the quote's author field, passed through formatText.
        contents.text = QuoteUtils.formatText(quote!!.author)
        contents.typeface = loadTypeface()
        contents.visibility = View.VISIBLE
        (findCachedView(R.id.fabSpeak) as FloatingActionButton).setOnClickListener { handleSpeakButtonPress() }
        if (quote!!.isFavorite) {
            (findCachedView(R.id.fabHeart) as FloatingActionButton).setImageDrawable(ContextCompat.getDrawable(this@ActivitySearch, R.drawable.favorite))
        } else {
            (findCachedView(R.id.fabHeart) as FloatingActionButton).setImageDrawable(ContextCompat.getDrawable(this@ActivitySearch, R.drawable.un_favorite))
        }
        (findCachedView(R.id.fabHeart) as FloatingActionButton).setOnClickListener {
            // Each tap flips favorite between 0 and 1 and writes the whole quote back with
            // updateQuote. favoriteChanged stays true after an even number of taps, so two taps
            // still give RESULT_OK.
            if (quote!!.isFavorite) {
                quote?.favorite = 0
                (findCachedView(R.id.fabHeart) as FloatingActionButton).setImageDrawable(ContextCompat.getDrawable(this@ActivitySearch, R.drawable.un_favorite))
            } else {
                quote?.favorite = 1
                (findCachedView(R.id.fabHeart) as FloatingActionButton).setImageDrawable(ContextCompat.getDrawable(this@ActivitySearch, R.drawable.favorite))
            }
            favoriteChanged = true
            QuoteUtils.getInstance(this@ActivitySearch).updateQuote(quote)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                finishWithResult()
                return true
            }
            R.id.action_share -> {
                try {
                    // A share failure is logged and swallowed, so the menu item still counts as
                    // handled.
                    QuoteUtils.shareQuote(this, quote)
                } catch (e: Exception) {
                    QuoteUtils.logException(e, TAG, "shareAppContent")
                    QuoteUtils.logError(TAG, e.message)
                }

                return true
            }
            else -> return false
        }
    }

    override fun onPause() {
        super.onPause()
        // Speech is only stopped here, not shut down. onResume calls initTextToSpeech when the
        // activity comes back.
        if (getTextToSpeech() != null && getTextToSpeech()!!.isSpeaking) {
            getTextToSpeech()!!.stop()
        }
    }

    override fun onResume() {
        super.onResume()
        initTextToSpeech()
    }

    fun handleSpeakButtonPress() {
        if (getTextToSpeech() == null) return
        try {
            if (getTextToSpeech()!!.isSpeaking) {
                getTextToSpeech()!!.stop()
            }
            // Before Lollipop only the String overload with a HashMap of parameters exists, which
            // is why toString is called. Newer versions take a CharSequence, a Bundle and an
            // utterance id. QUEUE_FLUSH drops anything still queued.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getTextToSpeech()!!.speak(QuoteUtils.formatText(quote!!.author).toString(),
                        TextToSpeech.QUEUE_FLUSH, null)
            } else {
                getTextToSpeech()!!.speak(QuoteUtils.formatText(quote!!.author),
                        TextToSpeech.QUEUE_FLUSH, null, null)
            }
        } catch (e: Exception) {
            QuoteUtils.logException(e, TAG, "Exception during handleSpeakButtonPress in search activityViewPager quote = " + if (quote != null) quote!!.quote else null)
            QuoteUtils.logError(TAG, e.message)
        }

    }

    fun finishWithResult() {
        if (getTextToSpeech() != null) {
            getTextToSpeech()!!.stop()
            getTextToSpeech()!!.shutdown()
        }
        overridePendingTransition(R.anim.activity_on_from_right, R.anim.activity_fade_out)
        // An empty Intent is returned either way, so the caller learns only from the result code
        // whether a favorite changed.
        setResult(if (favoriteChanged) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent())
        (applicationContext as MyApplication).activityFinished()
        finish()
    }

    companion object {
        private const val TAG = "ActivitySearch"

        fun createIntent(context: Context, extras: SearchExtras.SearchItem): Intent {
            val intent = Intent(context, ActivitySearch::class.java)
            // The Parcelable cast selects the putExtra(String, Parcelable) overload. The key must
            // match the one read in onCreate.
            intent.putExtra("intent_extras", extras as Parcelable)
            return intent
        }
    }
}
