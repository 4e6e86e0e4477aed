/*
 * Hands Glance a new NewsWidget instance, which defines what the news widget shows.
 */
package com.yahoo.mobile.client.android.twstock.widget.news

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class NewsWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget
        get() = NewsWidget()
}
