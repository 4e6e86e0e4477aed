package com.dratemex.mobile.client.android.comscore.extensions

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent
import com.dratemex.mobile.client.android.comscore.ComscoreDataInputs

/**
 * The Comscore inputs of the started item; null without a media item, which ends tracking.
 */
fun VideoStartedEvent.createComscoreInputData(): ComscoreDataInputs? =
    mediaItem?.let { ComscoreDataInputs(it.id, it.title, durationMs, isLive) }

/** The Comscore inputs of the started ad; null without its break item. */
fun AdStartEvent.createComscoreInputData(): ComscoreDataInputs? =
    breakItem?.let { ComscoreDataInputs(it.id, null, durationMs, false) }

/** The Comscore inputs of the live in-stream ad that started. */
fun LiveInStreamBreakItemStartedEvent.createComscoreInputData(): ComscoreDataInputs? =
    ComscoreDataInputs(liveInStreamBreakItem.id, null, liveInStreamBreakItem.durationMs, false)

/** The Comscore inputs of the content now playing; null without a media item. */
fun ContentChangedEvent.createComscoreInputData(): ComscoreDataInputs? =
    mediaItem?.let { ComscoreDataInputs(it.id, it.title, 0L, isLive) }
