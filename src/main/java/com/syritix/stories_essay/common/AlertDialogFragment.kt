/*
 * Shows a title-and-body alert built from fragment arguments and reports button presses to the
 * hosting activity. newInstance packs the texts and a numeric id into the arguments bundle.
 * onCreateView casts the activity to AlertDialogClickListener, inflates the layout and calls
 * bindViews, which reads that bundle back and picks a one-button or two-button layout. The stored
 * dialogId goes with every callback, so one activity can tell several dialogs apart.
 */
package com.syritix.stories_essay.common

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.syritix.constitution.phil.R
import java.util.HashMap

class AlertDialogFragment : DialogFragment(), View.OnClickListener {

    private var listener: AlertDialogClickListener? = null
    private var dialogId = -1
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Callbacks receive the id given to newInstance. Cancelling the dialog is reported through
     * onNegativeClick as well.
     */
    interface AlertDialogClickListener {
        fun onPositiveClick(id: Int )
        fun onNegativeClick(id: Int )
    }

    private fun bindViews(v: View) {
        val alertTitle = v.findViewById<TextView>(R.id.alert_title)
        val alertBody = v.findViewById<TextView>(R.id.alert_body)
        val positive = v.findViewById<TextView>(R.id.positive)
        val bundle = arguments
        if (bundle != null) {
            dialogId = bundle.getInt("id")
            alertTitle.text = bundle.getString("title")
            alertBody.text = bundle.getString("body")
            val alertPositive = bundle.getString("positive")
            val alertNegative = bundle.getString("negative")
            // An empty or null negative label selects the single-button layout, where only the
            // plain positive view gets a listener. Otherwise the paired buttons get both texts and
            // listeners, the single positive view is hidden and the button holder is shown.
            if (!TextUtils.isEmpty(alertNegative)) {
                val positiveBtn = v.findViewById<TextView>(R.id.positiveButton)
                val negativeBtn = v.findViewById<TextView>(R.id.negativeButton)
                val buttonLayout = v.findViewById<LinearLayout>(R.id.alert_button_holder)
                negativeBtn.text = alertNegative
                negativeBtn.setOnClickListener(this)
                positiveBtn.text = alertPositive
                positiveBtn.setOnClickListener(this)
                positive.visibility = View.GONE
                buttonLayout.visibility = View.VISIBLE
            } else {
                positive.text = alertPositive
                positive.setOnClickListener(this)
            }
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        listener?.onNegativeClick(dialogId)
    }

    override fun onClick(v: View) {
        dismiss()
        if (listener == null) {
            dismiss()
            return
        }
        // Both the single positive view and the paired positive button count as a positive answer.
        // Any other clicked view only dismisses the dialog.
        if (v.id == R.id.positiveButton || v.id == R.id.positive) {
            listener?.onPositiveClick(dialogId)
        } else if (v.id == R.id.negativeButton) {
            listener?.onNegativeClick(dialogId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The hosting activity must implement AlertDialogClickListener, because this cast throws
        // before anything is inflated.
        listener = activity as AlertDialogClickListener
        val dialog = dialog
        if (dialog != null) {
            // The title feature is requested before the content view is inflated. The transparent
            // background lets the layout draw its own frame.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCanceledOnTouchOutside(false)
        }
        val v = inflater.inflate(R.layout.fragment_alert, container, false)
        bindViews(v)
        // Only the dialog with id 101 may be cancelled by the user
        if (dialogId != 101) {
            // This relies on bindViews having already set dialogId from the arguments. With no
            // arguments the id stays -1, so the dialog is not cancelable.
            isCancelable = false
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun show(manager: FragmentManager, tag: String) {
        super.show(manager, tag)
    }

    companion object {
        private const val TAG = "a"

        /**
         * An empty negativeMessage yields the single-button layout.
         */
        fun newInstance(title: String, body: String, positiveMessage: String, negativeMessage: String, id: Int): AlertDialogFragment {
            val alertDialog = AlertDialogFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("body", body)
            bundle.putString("positive", positiveMessage)
            bundle.putString("negative", negativeMessage)
            bundle.putInt("id", id)
            alertDialog.arguments = bundle
            return alertDialog
        }
    }
}
