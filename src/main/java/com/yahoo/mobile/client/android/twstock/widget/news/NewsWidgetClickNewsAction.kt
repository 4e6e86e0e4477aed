/*
 * Handles a tap on one news item in the Glance news widget. It logs a widget-click event, then
 * opens MainActivityV2 on a deep link, but only when the action parameters carry both a news id
 * and a content type.
 */
package com.yahoo.mobile.client.android.twstock.widget.news

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetClick
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetElement

class NewsWidgetClickNewsAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        Tracker.logEvent(
            WidgetClick.create(
                WidgetClick.PSubSec.Content,
                WidgetElement.News,
                WidgetClick.DestinationScreen.News
            )
        )
        // The event is logged before these checks, so a tap that lacks either parameter is still
        // tracked but opens nothing.
        parameters[NewsWidget.PARAM_NEWS_ID_KEY]?.let { newsId ->
            parameters[NewsWidget.PARAM_NEWS_CONTENT_TYPE_KEY]?.let {
                val intent = Intent(context, MainActivityV2::class.java)
                val uri = if (it == "VIDEO") {
                    "ytwstock://video/$newsId"
                } else {
                    "ytwstock://article/$newsId"
                }
                intent.data = Uri.parse(uri)
                // Android requires NEW_TASK when startActivity is called from a context that is
                // not an Activity, as in this widget callback.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }
}
