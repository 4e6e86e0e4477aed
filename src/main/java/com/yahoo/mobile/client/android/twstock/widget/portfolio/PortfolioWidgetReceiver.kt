/*
 * Links the system's widget broadcasts to PortfolioWidget, which the getter builds anew on each
 * access.
 */
package com.yahoo.mobile.client.android.twstock.widget.portfolio

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class PortfolioWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget
        get() = PortfolioWidget()
}
