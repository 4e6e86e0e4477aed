/*
 * Holds one stored composable lambda that draws Settings with notifications on, all five listed
 * calendar event types switched on, zero padding and empty callbacks. Because it is a val inside
 * an object, the lambda is built once and the same instance is shared by every caller.
 */
package com.yahoo.mobile.client.android.twstock.settings

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

import com.yahoo.mobile.client.android.twstock.model.CalendarEventType

object ComposableSingletonsCalendarNotificationSettingsFragmentKt {
  // -----------------------------------------------------------------------------------------------
  // ComposableSingletons

  @Suppress("ktlint:standard:property-naming")
  internal val `lambda-1`: @Composable () -> Unit = @Composable {
    // The model is fixed and both callbacks drop their arguments, so nothing here changes what
    // Settings is given.
    Settings(
      paddings = PaddingValues(),
      model = CalendarNotificationSettingsModel(
        notificationEnabled = true,
        eventsState = mapOf(
          CalendarEventType.Dividend to true,
          CalendarEventType.EarningsCall to true,
          CalendarEventType.CapitalIncrease to true,
          CalendarEventType.ResumeTransaction to true,
          CalendarEventType.CapitalReduction to true,
        )
      ),
      onNavigateUp = { },
      onNotificationEnabledChange = { _, _ -> },
    )
  }
}
