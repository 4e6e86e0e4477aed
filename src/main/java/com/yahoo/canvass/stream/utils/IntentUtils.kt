package com.yahoo.canvass.stream.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import java.util.ArrayList

/**
 * A util class to facilitate building an Intent.
 */
internal object IntentUtils {

  /**
   * A helper method to create a [Intent.ACTION_SEND] intent with the given {@param text} and { @param subject}.
   *
   * @param text    text to be passed to the Intent.
   * @param subject subject to be passed to the Intent
   * @return Intent that can be passed to an [android.app.Activity.startActivity] call.
   */
  private fun createShareIntent(text: String, subject: String): Intent {
    return Intent(Intent.ACTION_SEND).apply {

      type = "text/plain"
      putExtra(Intent.EXTRA_SUBJECT, subject)
      putExtra(Intent.EXTRA_TEXT, text)
    }
  }

  /**
   * A helper method like [.createShareIntent] but disambiguates the app that is shown for selection.
   * It does this by creating a chooser where the user is prompted with {@param dialogTitle} to pick an application
   * first and then based on the selection a [Intent.ACTION_SEND]  is sent as per the user selection.
   *
   * @param context     Context
   * @param dialogTitle Title of the begin shown as the dialog prompt.
   * @param text        text to be passed to the Intent.
   * @param subject     subject to be passed to the Intent
   * @return Intent that can be passed to an [android.app.Activity.startActivity] call, except that the selection
   * based on the passed parameters is shown in a chooser dialog.
   */
  fun createShareChooserIntent(context: Context, dialogTitle: String, text: String, subject: String): Intent {
    val thisPackageName = context.packageName
    val pm = context.packageManager

    // Used only to query matching activities. Each listed entry gets its own fresh intent below.
    val shareIntent = createShareIntent(text, subject)

    val intentList = ArrayList<Intent>()
    // The chooser wraps an empty Intent, so its choices come from the EXTRA_INITIAL_INTENTS list
    // built below.
    val shareOptions = Intent.createChooser(Intent(), dialogTitle)
    val resInfoList = ArrayList<ResolveInfo>()
    // Returns every activity that accepts a plain-text ACTION_SEND. An empty result leaves the
    // initial-intents list empty.
    val activities = pm.queryIntentActivities(shareIntent, 0)

    for (resInfo in activities) {
      // Extract the package name.
      val packageName = resInfo.activityInfo.packageName

      // Skip own app.
      if (thisPackageName == packageName)
        // Keeps this app's own share targets out of the chooser.
        continue

      // Skip duplicate entries.
      if (resInfoList.any { packageName == it.activityInfo.packageName && resInfo.activityInfo.name == it.activityInfo.name })
        continue

      // Found an entry to be shown.
      val intent = createShareIntent(text, subject)
      // An explicit component and package make each entry open exactly that activity rather than
      // resolving again.
      intent.component = ComponentName(packageName, resInfo.activityInfo.name)
      intent.`package` = packageName
      intentList.add(intent)
    }

    // Update shareOptions with intent list containing entries to be shown.
    shareOptions.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray())

    return shareOptions
  }
}
