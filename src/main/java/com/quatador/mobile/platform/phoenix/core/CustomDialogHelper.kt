/*
 * Builds the account SDK's dialogs in code rather than from layouts. Each public generate entry
 * point passes its texts, listeners and button arrangement to fillDialog, which stacks an optional
 * icon, title and message above a row of buttons and installs that as the dialog's content. The
 * caller supplies the Dialog and shows it, so these helpers only fill it. generateProgressDialog
 * instead creates its own Dialog holding just a spinner, and
 * generateTwoButtonFloatingNotificationDialog returns a FloatingNotification and fills no Dialog
 * at all.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Fills the account SDK's dialogs: an optional icon and title, a message and one or two buttons.
 */
internal object CustomDialogHelper {

    @JvmStatic
    fun generateProgressDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(ProgressBar(context))
        // Back presses and outside touches no longer cancel this dialog, so whoever shows it has
        // to dismiss it when the work ends.
        dialog.setCancelable(false)
        return dialog
    }

    @JvmStatic
    fun generateOneButtonDialog(dialog: Dialog, message: String?, buttonText: String?, listener: View.OnClickListener?) {
        // Only one pair is passed, so the horizontal row holds a single button that takes the full
        // width through its weight of 1.
        fillDialog(dialog, null, null, message, false, buttonText to listener)
    }

    @JvmStatic
    fun generateOneButtonDialogWithTitle(dialog: Dialog, title: String?, message: String?, buttonText: String?, listener: View.OnClickListener?) {
        fillDialog(dialog, null, title, message, false, buttonText to listener)
    }

    @JvmStatic
    fun generateTwoVerticalButtonDialog(
        dialog: Dialog, title: String?, message: CharSequence?,
        firstButtonText: String?, firstListener: View.OnClickListener?,
        secondButtonText: String?, secondListener: View.OnClickListener?
    ) {
        // This is the only builder that passes true, so both buttons are stacked and each takes
        // the full width. The message is a CharSequence here, so styled text keeps its spans.
        fillDialog(dialog, null, title, message, true, firstButtonText to firstListener, secondButtonText to secondListener)
    }

    @JvmStatic
    fun generateTwoButtonAlertDialog(
        dialog: Dialog, @DrawableRes iconResId: Int, @ColorRes tintColorResId: Int, title: String?, message: String?,
        firstButtonText: String?, firstListener: View.OnClickListener?,
        secondButtonText: String?, secondListener: View.OnClickListener?
    ) {
        // The icon is resolved and tinted before filling, and a null result simply leaves the icon
        // out.
        val icon = tintedIcon(dialog.context, iconResId, tintColorResId)
        fillDialog(dialog, icon, title, message, false, firstButtonText to firstListener, secondButtonText to secondListener)
    }

    @JvmStatic
    fun generateTwoButtonDialogWithIconAndTitle(
        dialog: Dialog, @DrawableRes iconResId: Int, @ColorRes tintColorResId: Int, title: String?, message: String?,
        firstButtonText: String?, firstListener: View.OnClickListener?,
        secondButtonText: String?, secondListener: View.OnClickListener?
    ) {
        // Forwards every argument unchanged, so both names produce the same dialog.
        generateTwoButtonAlertDialog(dialog, iconResId, tintColorResId, title, message, firstButtonText, firstListener, secondButtonText, secondListener)
    }

    @JvmStatic
    fun generateTwoButtonDialogWithIcon(
        dialog: Dialog, icon: Drawable?, message: String?,
        firstButtonText: String?, firstListener: View.OnClickListener?,
        secondButtonText: String?, secondListener: View.OnClickListener?
    ) {
        fillDialog(dialog, icon, null, message, false, firstButtonText to firstListener, secondButtonText to secondListener)
    }

    @JvmStatic
    fun generateTwoButtonFloatingNotificationDialog(
        title: String?, subtitle: String?, imageLink: String?, @DrawableRes iconResId: Int, @DrawableRes backgroundResId: Int,
        isFirstButtonPrimary: Boolean, isSecondButtonPrimary: Boolean,
        firstButtonText: String?, firstListener: View.OnClickListener?,
        secondButtonText: String?, secondListener: View.OnClickListener?
    ): FloatingNotification {
        // No Dialog is involved here, and the two listeners are attached only after the
        // notification has been constructed.
        val notification = FloatingNotification(title, subtitle, imageLink, iconResId, backgroundResId, firstButtonText, secondButtonText)
        notification.setFirstButtonClickListener(firstListener)
        notification.setSecondButtonClickListener(secondListener)
        return notification
    }

    private fun tintedIcon(context: Context, iconResId: Int, tintColorResId: Int): Drawable? {
        // mutate() gives this icon its own state, so tinting it does not recolor the same drawable
        // resource wherever else it is used.
        val icon = ContextCompat.getDrawable(context, iconResId)?.mutate() ?: return null
        // A tint color id of 0 means no tint, and the icon keeps its own colors.
        if (tintColorResId != 0) {
            icon.setTint(ContextCompat.getColor(context, tintColorResId))
        }
        return icon
    }

    private fun fillDialog(
        dialog: Dialog, icon: Drawable?, title: String?, message: CharSequence?, verticalButtons: Boolean,
        vararg buttons: Pair<String?, View.OnClickListener?>
    ) {
        val context = dialog.context
        // Converts 16 dp to pixels. For example, a density of 2.0 gives 32 px of padding on each
        // side.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        if (icon != null) {
            content.addView(ImageView(context).apply { setImageDrawable(icon) }, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL })
        }
        // A null or empty title adds no view, so the message moves up directly under the icon.
        if (!title.isNullOrEmpty()) {
            content.addView(TextView(context).apply {
                text = title
                textSize = 18f
                gravity = Gravity.CENTER_HORIZONTAL
            })
        }
        if (!message.isNullOrEmpty()) {
            content.addView(TextView(context).apply {
                text = message
                gravity = Gravity.CENTER_HORIZONTAL
            })
        }
        val buttonRow = LinearLayout(context).apply {
            orientation = if (verticalButtons) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        }
        for ((buttonText, listener) in buttons) {
            // Horizontal buttons get a width of 0 with weight 1f, so they share the row equally,
            // and two buttons each take half. Vertical buttons match the parent's width instead.
            buttonRow.addView(Button(context).apply {
                text = buttonText
                setOnClickListener(listener)
            }, if (verticalButtons) LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            else LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        content.addView(buttonRow)
        // The platform title bar is removed because the title is drawn as a TextView. This request
        // has to come before setContentView, since Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(content)
    }
}
