/*
 * Handles a tap on a holding in the portfolio widget. It first logs a content click aimed at the
 * quote screen, then reads the symbol from the action parameters and opens MainActivityV2 on a
 * quote deep link for it.
 */
package com.yahoo.mobile.client.android.twstock.widget.portfolio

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

class PortfolioWidgetHoldingClickAction : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        Tracker.logEvent(
            WidgetClick.create(
                pSubSec = WidgetClick.PSubSec.Content,
                element = WidgetElement.Portfolio,
                destinationScreen = WidgetClick.DestinationScreen.Quote
            )
        )
        // A missing symbol ends the action here, after the click has already been logged, so no
        // screen opens.
        val symbol = parameters[ActionParameters.Key<String>(EXTRA_SYMBOL)] ?: return
        context.startActivity(
            Intent(context, MainActivityV2::class.java).apply {
                data = Uri.parse("ytwstock://quote/$symbol")
                // The context is not an activity, so starting one needs a new task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    }

    companion object {
        /**
         * Callers must store the symbol as a String under this key name, or the lookup above gets
         * null.
         */
        const val EXTRA_SYMBOL = "EXTRA_SYMBOL"
    }
}
