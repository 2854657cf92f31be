/*
 * Checks under Robolectric how AlertDialogFragment lays out its title, body and buttons, and how
 * it reports clicks to its activity. Host records each callback as a string. show adds a dialog
 * and runs its transaction at once, and click presses a view, drains the main looper and checks
 * that the dialog is gone. The tests cover the two-button and one-button layouts, and check that
 * back closes only dialog id 101.
 */
package com.syritix.stories_essay.common

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.syritix.constitution.phil.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertDialogFragmentTest {
    /** The dialog's caller: a screen that shows it and takes its clicks. */
    class Host : FragmentActivity(), AlertDialogFragment.AlertDialogClickListener {
        val clicks = mutableListOf<String>()
        override fun onPositiveClick(id: Int) {
            clicks += "positive $id"
        }
        override fun onNegativeClick(id: Int) {
            clicks += "negative $id"
        }
    }

    private val host = Robolectric.buildActivity(Host::class.java).setup().get()

    private fun show(negative: String, id: Int): AlertDialogFragment {
        val alert = AlertDialogFragment.newInstance("Delete", "Remove this story?", "Yes", negative, id)
        alert.show(host.supportFragmentManager, "alert$id")
        // Without this the transaction stays pending, and view would still be null when the test
        // reads it.
        host.supportFragmentManager.executePendingTransactions()
        return alert
    }

    /**
     * view!! fails if the dialog has not been shown.
     */
    private fun AlertDialogFragment.text(id: Int) = view!!.findViewById<TextView>(id)

    private fun click(alert: AlertDialogFragment, id: Int) {
        alert.text(id).performClick()
        // Runs queued main-thread work so the dialog's closing has happened before isAdded is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(alert.isAdded)
    }

    @Test
    fun twoButtonsReportTheirClicksAndClose() {
        val yes = show("No", 7)
        assertEquals(listOf("Delete", "Remove this story?", "Yes", "No"),
                listOf(R.id.alert_title, R.id.alert_body, R.id.positiveButton, R.id.negativeButton).map { yes.text(it).text.toString() })
        // With a negative label, the single positive view is hidden and the two-button holder
        // shows.
        assertEquals(View.GONE, yes.text(R.id.positive).visibility)
        assertEquals(View.VISIBLE, yes.view!!.findViewById<View>(R.id.alert_button_holder).visibility)
        click(yes, R.id.positiveButton)
        click(show("No", 8), R.id.negativeButton)
        assertEquals(listOf("positive 7", "negative 8"), host.clicks)
    }

    @Test
    fun oneButtonReportsPositive() {
        // An empty negative label selects the one-button layout, where R.id.positive carries the
        // positive text.
        val alert = show("", 5)
        assertEquals(View.GONE, alert.view!!.findViewById<View>(R.id.alert_button_holder).visibility)
        assertEquals("Yes", alert.text(R.id.positive).text.toString())
        click(alert, R.id.positive)
        assertEquals(listOf("positive 5"), host.clicks)
    }

    @Test
    fun onlyDialog101CanBeCancelled() {
        val fixed = show("No", 7)
        // Id 7 is not cancelable, so back leaves it showing and records no click.
        fixed.dialog!!.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fixed.dialog!!.isShowing)
        val cancelable = show("No", 101)
        cancelable.dialog!!.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(cancelable.isAdded)
        // Cancelling dialog 101 is reported as a negative click carrying its id.
        assertEquals(listOf("negative 101"), host.clicks)
    }
}
