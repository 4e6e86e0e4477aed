/*
 * Base for app widget configuration screens: it exposes the launching widget id and its Glance id,
 * and presets a canceled result.
 */
package com.yahoo.mobile.client.android.twstock.widget.ui

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager

abstract class BaseWidgetConfigActivity : AppCompatActivity() {

    /**
     * Read from the current intent on each access; a missing extra yields INVALID_APPWIDGET_ID,
     * while absent extras make requireNotNull throw.
     */
    val appWidgetId: Int
        get() = requireNotNull(
            intent.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        )

    val glanceId: GlanceId
        get() = GlanceAppWidgetManager(this).getGlanceIdBy(appWidgetId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preset first so that leaving before a subclass sets its own result reports cancellation
        // for this id.
        setResult(RESULT_CANCELED, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent makes later appWidgetId reads use the new id.
        setIntent(intent)
    }

    companion object {
        private val TAG = BaseWidgetConfigActivity::class.java.simpleName
    }
}
