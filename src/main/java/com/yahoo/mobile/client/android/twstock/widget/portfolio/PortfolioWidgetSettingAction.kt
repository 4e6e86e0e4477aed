/*
 * Handles a tap on the portfolio widget's settings control by logging a widget-click tracking
 * event and then opening the widget configuration activity. The Glance id of the tapped widget is
 * turned into the platform app widget id, which goes in the standard extra so the activity knows
 * which widget instance it is configuring.
 */
package com.yahoo.mobile.client.android.twstock.widget.portfolio

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.ActionCallback
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetClick
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetElement

class PortfolioWidgetSettingAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {

        Tracker.logEvent(
            WidgetClick.create(
                WidgetClick.PSubSec.Settings,
                WidgetElement.Portfolio
            )
        )

        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(glanceId)
        val intent = Intent(context, PortfolioWidgetConfigActivity::class.java).apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // The callback's context may not be an Activity, and starting an activity from a
            // non-Activity context needs NEW_TASK or startActivity throws; assigning flags also
            // replaces any flags set before.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }
}
