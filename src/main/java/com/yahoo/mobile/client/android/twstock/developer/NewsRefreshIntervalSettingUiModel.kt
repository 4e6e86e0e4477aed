/*
 * Holds the home and news page refresh intervals, defaulting to one hour and six minutes.
 */
package com.yahoo.mobile.client.android.twstock.developer

data class NewsRefreshIntervalSettingUiModel(
    val homePage: IntervalItemValue = IntervalItemValue.OneHour,
    val newsPage: IntervalItemValue = IntervalItemValue.SixMinutes,
)
