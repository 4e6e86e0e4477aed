package com.valsatec.mobile.client.android.opss.ui

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * The stats overlay's view: one text section per kind of information (bitrate, media, session,
 * ad session, context and player configuration), shown in a dialog over the player.
 */
class OPSSViewOverlay(context: Context) : LinearLayout(context) {
    private val currentBitrateText = TextView(context)
    private val currentMediaText = TextView(context)
    private val sessionConfigText = TextView(context)
    private val adSessionText = TextView(context)
    private val contextConfigText = TextView(context)
    private val playerConfigText = TextView(context)
    private var dialog: Dialog? = null

    init {
        orientation = VERTICAL
        listOf(currentBitrateText, currentMediaText, sessionConfigText, adSessionText, contextConfigText, playerConfigText)
            .forEach { addView(it) }
    }

    fun setCurrentBitrateText(text: String) {
        currentBitrateText.text = text
    }

    fun setCurrentMediaText(text: String) {
        currentMediaText.text = text
    }

    fun setSessionConfigText(text: String) {
        sessionConfigText.text = text
    }

    fun appendAdSessionText(text: String) {
        adSessionText.append(text + "\n")
    }

    fun setContextConfigText(text: String) {
        contextConfigText.text = text
    }

    fun setPlayerConfigText(text: String) {
        playerConfigText.text = text
    }

    fun isDialogVisible(): Boolean = dialog?.isShowing == true

    fun show() {
        val shownDialog = dialog ?: Dialog(context).also { newDialog ->
            (parent as? ViewGroup)?.removeView(this)
            newDialog.setContentView(ScrollView(context).apply { addView(this@OPSSViewOverlay) })
            dialog = newDialog
        }
        visibility = VISIBLE
        shownDialog.show()
    }

    /** Hides the dialog and keeps its texts for the next show. */
    fun suppress() {
        dialog?.hide()
    }

    /** Closes the dialog and clears the ad session text. */
    fun dismissAndCleanup() {
        dialog?.dismiss()
        dialog = null
        (parent as? ViewGroup)?.removeView(this)
        adSessionText.text = ""
    }
}
