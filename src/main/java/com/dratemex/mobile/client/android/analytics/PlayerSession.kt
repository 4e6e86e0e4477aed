/*
 * Holds the timing, dimensions and continuous count for one player session, and is parcelable so
 * it can be passed between components. A breadcrumb tagged with the session id is logged when an
 * instance is created and again whenever the id is reassigned. Setting timeLoaded also derives
 * timeToLoad from timeRequested.
 */
package com.dratemex.mobile.client.android.analytics

import android.os.Parcelable

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.BreadcrumbWithTag
import com.dratemex.mobile.client.android.log.Breadcrumbing
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions

import kotlinx.parcelize.Parcelize

@Parcelize
data class PlayerSession @JvmOverloads constructor(
    private var _playerSessionId: String = TelemetryUtil.generatePlayerInstanceGUID(),
    var timeRequested: Long = -1L,
    var timeInitialized: Long = -1L,
    var timePrepared: Long = -1L,
    var timeReleased: Long = -1L,
    var _timeLoaded: Long = -1L,
    var timeToLoad: Long = -1L,
    var playerDimensions: PlayerDimensions = PlayerDimensions(-1L, -1L),
    private var _continuousCount: Int = 1
) : Session(), Parcelable, Breadcrumbing {

    init {
        logBreadcrumb()
    }

    private fun logBreadcrumb() {
        TinyLoggerBase.logBreadcrumbWithTag(breadcrumbWithTag)
    }

    @InternalApi
    override val breadcrumbWithTag: BreadcrumbWithTag
        get() = BreadcrumbWithTag("PlayerSession", playerSessionId)

    private var continuousCountValue = 1

    @InternalApi
    val continuousCount: Int
        get() {
            return _continuousCount
        }

    var playerSessionId: String
        get() {
            return _playerSessionId
        }
        set(playerSessionID) {
            _playerSessionId = playerSessionID
            logBreadcrumb()
        }

    var timeLoaded: Long
        get() {
            return _timeLoaded
        }
        set(loadedTime) {
            // Uses timeRequested as it stands, so that must be set first: requested 1000 and
            // loaded 1750 gives 750, while an unset -1 gives 1751.
            timeToLoad = loadedTime - timeRequested
            _timeLoaded = loadedTime
        }

    @InternalApi
    fun incrementContinuousCount() {
        // The count starts at 1 by default, so the first increment makes it 2.
        ++_continuousCount
    }
}
