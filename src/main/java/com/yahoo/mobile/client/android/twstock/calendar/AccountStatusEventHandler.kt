/*
 * Reloads the calendar's initial events through the view model on every account event, whatever
 * the event holds.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.account.AccountHelper

internal class AccountStatusEventHandler(
    private val model: TwseCalendarViewModel
) {
    suspend operator fun invoke(event: AccountHelper.AccountEvent) {
        model.loadInitEvents()
    }
}
