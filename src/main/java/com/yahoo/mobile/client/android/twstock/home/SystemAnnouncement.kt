/*
 * Holds an announcement's title and link; clickableUrl is null when the link is null or equals one
 * fixed address.
 */
package com.yahoo.mobile.client.android.twstock.home

data class SystemAnnouncement(
    val title: String,
    val url: String?,
) {
    val clickableUrl: String? get() = if (url == null || url == "https://announcement.example") null else url
}
