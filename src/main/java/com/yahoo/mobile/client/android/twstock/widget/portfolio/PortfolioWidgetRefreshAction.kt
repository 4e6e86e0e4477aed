/*
 * Handles the refresh button on the portfolio widget. It logs the click, then hands the work to
 * PortfolioWidgetRefreshWorker, so the callback itself never reloads data.
 */
package com.yahoo.mobile.client.android.twstock.widget.portfolio

import android.content.Context

import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetClick
import com.yahoo.mobile.client.android.twstock.tracking.events.WidgetElement

class PortfolioWidgetRefreshAction : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        Tracker.logEvent(
            WidgetClick.create(
                pSubSec = WidgetClick.PSubSec.Refresh,
                element = WidgetElement.Portfolio
            )
        )
        // The glanceId tells the worker which widget instance to update.
        PortfolioWidgetRefreshWorker.enqueue(context, glanceId)
    }
}
