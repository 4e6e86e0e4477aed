package com.valsatec.android.podcast

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/** For tests of the podcast service's jobs. */
object PodcastTestSupport {

    /**
     * What a device's audio track does and Robolectric's does not: it plays the frames written to it
     * in time (the test's clock), and holds its place while paused. Robolectric's track counts every
     * frame written as played at once, so an episode would end as fast as the player decodes it.
     * Named in @Config(shadows) by the tests that play.
     */
    @Implements(AudioTrack::class)
    class TimedAudioTrack : ShadowAudioTrack() {
        @RealObject
        private lateinit var track: AudioTrack
        private var playedFrames = 0L
        private var playingSince: Long? = null

        @Implementation
        override fun play() {
            super.play()
            playingSince = SystemClock.uptimeMillis()
        }

        @Implementation
        fun native_pause() {
            playedFrames = playbackHeadPosition.toLong()
            playingSince = null
        }

        @Implementation
        override fun flush() {
            super.flush()
            playedFrames = 0
            playingSince = playingSince?.let { SystemClock.uptimeMillis() }
        }

        @Implementation
        override fun getPlaybackHeadPosition(): Int {
            val playing = playingSince?.let { (SystemClock.uptimeMillis() - it) * track.sampleRate / 1000 } ?: 0
            return minOf(super.getPlaybackHeadPosition().toLong(), playedFrames + playing).toInt()
        }
    }
}
