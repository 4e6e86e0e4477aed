package com.dratemex.mobile.client.android.analytics

import com.dratemex.mobile.client.android.InternalApi

/**
 * A span of the player's life that telemetry reports on: the player's or one video's.
 */
@InternalApi
abstract class Session
