/*
 * Handles a tap on the portfolio widget's title. It logs a title click aimed at the portfolio
 * screen, then opens MainActivityV2 on a portfolios deep link. The link points at one portfolio
 * when an Int id was passed in, and at the list of portfolios otherwise.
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

class PortfolioWidgetManagementAction : ActionCallback {

    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters
    ) {
        Tracker.logEvent(
            WidgetClick.create(
                pSubSec = WidgetClick.PSubSec.Title,
                element = WidgetElement.Portfolio,
                destinationScreen = WidgetClick.DestinationScreen.Portfolio
            )
        )
        // A missing id, or one stored under a different type, gives null here.
        val portfolioId = parameters[ActionParameters.Key<Int>(EXTRA_PORTFOLIO_ID)]
        context.startActivity(
            Intent(context, MainActivityV2::class.java).apply {
                data = if (portfolioId == null) {
                    Uri.parse("ytwstock://portfolios")
                } else {
                    Uri.parse("ytwstock://portfolios/$portfolioId")
                }
                // The context is not an activity, so starting one needs a new task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    }

    companion object {
        /**
         * Callers must put the id under this key as an Int to reach a single portfolio.
         */
        const val EXTRA_PORTFOLIO_ID = "EXTRA_PORTFOLIO_ID"
    }
}
