/*
 * Holds the settings screen's state: whether the feature tip shows, and an on/off flag for each
 * event type.
 */
package com.yahoo.mobile.client.android.twstock.settings

import com.yahoo.mobile.client.android.twstock.model.CalendarEventType

data class CalendarNotificationSettingsModel(val showFeatureTip: Boolean, val settings: Map<CalendarEventType, Boolean>)
