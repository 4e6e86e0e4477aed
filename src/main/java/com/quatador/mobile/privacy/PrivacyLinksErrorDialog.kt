/*
 * Shows a modal error message with a single close button, using the one-button privacy layout with
 * its title hidden and a transparent window background. The dialog cannot be cancelled by back
 * presses or outside touches. Its button only forwards a BUTTON_NEGATIVE click to the caller's
 * listener, so dismissing the dialog is left to that listener.
 */
package com.quatador.mobile.privacy

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.quatador.mobile.privacy.links.R

class PrivacyLinksErrorDialog(
    activity: Activity,
    errorMsg: String,
    clickListener: DialogInterface.OnClickListener
) : Dialog(activity) {

    init {
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.privacy_custom_dialog_one_button)

        findViewById<View>(R.id.privacy_custom_dialog_title)!!.visibility = View.GONE
        window?.run {
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        findViewById<TextView>(R.id.privacy_custom_dialog_message)!!.text = errorMsg

        val button = findViewById<Button>(R.id.privacy_custom_dialog_button)!!
        button.text = context.resources.getString(R.string.privacy_settings_close)
        button.setOnClickListener{ v -> onCloseClicked(clickListener, this, v) }

        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    companion object {
        /**
         * Forwards the close button click to the caller's listener as a negative button click.
         */
        private fun onCloseClicked(clickListener: DialogInterface.OnClickListener, dialog: PrivacyLinksErrorDialog, sourceView: View) {
            clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
        }
    }
}
