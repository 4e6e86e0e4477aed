/*
 * Handles a tap on the news widget's refresh control. It logs a refresh click event, then queues a
 * background worker for the tapped widget instead of reloading inline.
 */
package com.yahoo.mobile.client.android.twstock.widget.news

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetClick
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetElement

class NewsWidgetRefreshAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        Tracker.logEvent(WidgetClick.create(WidgetClick.PSubSec.Refresh, WidgetElement.News))
        // Only the work is queued here, so onAction returns as soon as logging and enqueueing
        // finish.
        NewsWidgetRefreshWorker.enqueue(context, glanceId)
    }
}
