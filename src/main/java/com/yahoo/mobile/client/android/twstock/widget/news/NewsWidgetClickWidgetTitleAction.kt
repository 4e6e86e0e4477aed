/*
 * Handles a tap on the news widget's title. It logs a widget-click event tagged as a title click,
 * then opens MainActivityV2 on the general news deep link rather than on a single item.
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

class NewsWidgetClickWidgetTitleAction : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        Tracker.logEvent(
            WidgetClick.create(
                WidgetClick.PSubSec.Title,
                WidgetElement.News,
                WidgetClick.DestinationScreen.News
            )
        )
        val intent = Intent(context, MainActivityV2::class.java)
        // No action parameters are read, so every title tap goes to the same destination.
        intent.data = Uri.parse("ytwstock://news")
        // NEW_TASK is needed because this callback's context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
