/*
 * Extension helpers that wrap Android system services and dialogs for UI code. One vibrates the
 * device, one resolves a theme colour with a fallback, and one copies text to the clipboard with
 * haptic and toast feedback. The three dialog functions all build through
 * createAlertDialogBuilder, which applies a style only when a non-zero theme id is passed. Sharing
 * goes through a plain-text chooser, and links open in a custom tab.
 */
package landaZo.core.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.Toast
import androidx.annotation.StyleRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import landaZo.core.R
import landaZo.core.domain.model.ConversationDialogData
import landaZo.core.domain.model.ConversationModerationDialogData

/**
 * Vibrates once for 200 ms, using VibrationEffect on API 26 and above and the older duration
 * overload below that.
 */
fun Context.vibrate() {
    val vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    //deprecated in API 26
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        vibrator.vibrate(200)
    }
}

/**
 * Resolves landazo_core_info_text_color from the current theme. A data value of 0, as left in a
 * fresh TypedValue when the attribute is not resolved, falls back to cool grey, so a colour that
 * really is 0 also falls back.
 */
fun Context.getColorFromCustomAttr(): Int {
    val typedValue = TypedValue()
    this.theme.resolveAttribute(R.attr.landazo_core_info_text_color, typedValue, true)
    val color = typedValue.data
    return if (color == 0) ContextCompat.getColor(this, R.color.landazo_core_cool_grey)
     else color

}

/**
 * Vibrates first, then stores the text as a plain-text clip with an empty label, then shows the
 * copy confirmation as a long toast.
 */
fun Context.copyToClipboard(text: String) {
    vibrate()
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("", text)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(this,
        R.string.landazo_core_copy_message,
        Toast.LENGTH_LONG).show()
}


/**
 * The title and the negative button are added only when they are non-null, while the message and
 * the positive button are always set. Each button runs its callback, and the dialog closes after
 * the click.
 */
fun showAlertDialog(context: Context, dialog: ConversationDialogData, @StyleRes customThemeId: Int = 0) {
    val alertDialogBuilder = createAlertDialogBuilder(context, customThemeId).also {
        dialog.title?.let { title ->
            it.setTitle(title)
        }
        it.setMessage(dialog.message)
        it.setPositiveButton(dialog.positiveButtonText) { _,_ ->
            dialog.onPositiveButtonClick.invoke()
        }
        dialog.negativeButtonText?.let { text ->
            it.setNegativeButton(text) { _,_ ->
                dialog.onNegativeButtonClick.invoke()
            }
        }

    }
    alertDialogBuilder.show()
}

fun Context.showCommentAction(
    actions: Map<String, () -> Unit>,
    onCancel: () -> Unit,
    @StyleRes customThemeId: Int = 0
) {
    // Item labels are the map keys in the map's iteration order. A click maps its position back to
    // the key at that index and runs that key's action. onCancel fires only on cancel, such as
    // back or an outside touch, not on an item click.
    val alertDialogBuilder = createAlertDialogBuilder(this, customThemeId).also {
        it.setItems(actions.keys.toTypedArray()) { _, position ->
            actions.getValue(actions.keys.toTypedArray()[position]).invoke()
        }
        it.setOnCancelListener { onCancel.invoke() }
    }
    alertDialogBuilder.show()
}

fun Context.showModerationCommentAction(dialogData: ConversationModerationDialogData, @StyleRes customThemeId: Int = 0) {
    createAlertDialogBuilder(this, customThemeId).also {
        // Only position 0 is handled, by calling onDeleteClick. Any other option dismisses the
        // dialog with no callback.
        it.setItems(dialogData.options) { _, position ->
            when(position) {
                0 -> dialogData.onDeleteClick.invoke()
            }
        }
    }.show()
}

/**
 * A customThemeId of 0 means no override. Any other id wraps the context in a ContextThemeWrapper
 * so the dialog takes that style.
 */
private fun createAlertDialogBuilder(context: Context, @StyleRes customThemeId: Int) : AlertDialog.Builder =
    if(customThemeId == 0) {
        AlertDialog.Builder(context)
    } else {
        AlertDialog.Builder(ContextThemeWrapper(context, customThemeId))
    }

/**
 * Opens the system chooser for plain text with a fixed title and the given text as the shared
 * content.
 */
fun Activity.showSharedMenu(text: String) {
    ShareCompat.IntentBuilder.from(this)
        .setType("text/plain")
        .setChooserTitle("Share URL")
        .setText(text)
        .startChooser()
}

/**
 * Opens the address in a Chrome custom tab, or in the browser where custom tabs are not supported.
 */
fun openChromeCustomTab(context: Context, url: String) {
    CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
}
