/*
 * Implements ExoPlayer by handing almost every call to one inner player. By default that player is
 * built from the constructor's factories, track selector, load control and optional bandwidth
 * meter. Most members call the private wrappedPlayer, which init copies from exoPlayer once during
 * construction. Only getRelativePeriodIndex and setVideoSurfaces (reached through setVideoSurface)
 * read the public exoPlayer property on each call, so assigning a new player there redirects just
 * those two paths. A few members map older call shapes onto current calls of the inner player:
 * stop with a reset flag, retry, setHandleWakeLock and getCurrentTracksInfo.
 */
package com.dratemex.mobile.client.android.player.extensions

import android.content.Context
import android.media.AudioDeviceInfo
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView

import androidx.annotation.FloatRange
import androidx.annotation.IntRange

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlayerMessage
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.audio.AuxEffectInfo
import com.google.android.exoplayer2.decoder.DecoderCounters
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ShuffleOrder
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.PriorityTaskManager
import com.google.android.exoplayer2.video.VideoFrameMetadataListener
import com.google.android.exoplayer2.util.Effect
import com.google.android.exoplayer2.util.Size
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.video.spherical.CameraMotionListener
import com.dratemex.mobile.client.android.InternalApi

/**
 * ExoPlayer that forwards its calls to the player it was constructed with.
 * By default that player is built with the given renderers and media source factories, track
 * selector, load control and bandwidth meter (ExoPlayer's default meter when none is given).
 */
@InternalApi
open class VDMSExoPlayerWrapper(
        context: Context,
        renderersFactory: RenderersFactory,
        trackSelector: TrackSelector,
        loadControl: LoadControl,
        bandwidthMeter: BandwidthMeter?,
        mediaSourceFactory: MediaSource.Factory,
        exoPlayer: ExoPlayer = ExoPlayer.Builder(context, renderersFactory, mediaSourceFactory)
                .setTrackSelector(trackSelector).setLoadControl(loadControl)
                .apply { bandwidthMeter?.let { setBandwidthMeter(it) } }.build()
) : ExoPlayer {
    companion object

    // Public and mutable. After construction it is read only by getRelativePeriodIndex and
    // setVideoSurfaces. Replacing it does not update wrappedPlayer, so every other method keeps
    // using the player given at construction. Those two methods can then act on a different player
    // than the rest, for example setting a surface on the new player while clearVideoSurface
    // clears the old one.
    var exoPlayer: ExoPlayer = exoPlayer
    // Assigned once by the init block at the end of the class. Kotlin runs property initializers
    // and init blocks in declaration order, so exoPlayer already holds the player when init copies
    // it. The value comes from a non-null property, so after construction the !! on each use does
    // not throw.
    private val wrappedPlayer: ExoPlayer?

    override fun addMediaItem(index: Int, mediaItem: MediaItem) {
        // The index refers to the wrapped player's playlist; this wrapper neither checks nor
        // adjusts it.
        wrappedPlayer!!.addMediaItem(index, mediaItem)
    }

    // The caller's list is handed on as is; this wrapper makes no copy of it.
    override fun addMediaItems(index: Int, mediaItems: MutableList<MediaItem>) {
        wrappedPlayer!!.addMediaItems(index, mediaItems)
    }

    override fun addMediaSource(index: Int, mediaSource: MediaSource) {
        wrappedPlayer!!.addMediaSource(index, mediaSource)
    }

    override fun addMediaSources(index: Int, mediaSources: MutableList<MediaSource>) {
        wrappedPlayer!!.addMediaSources(index, mediaSources)
    }

    // Goes to wrappedPlayer, while setVideoSurface goes through exoPlayer. If exoPlayer has been
    // reassigned, this clears the surface of the original player, not the one that received it.
    override fun clearVideoSurface() {
        wrappedPlayer!!.clearVideoSurface()
    }

    // Returns the current period's index counted from the first period of its own window, rather
    // than from the start of the whole timeline. It reads exoPlayer, not wrappedPlayer, so it
    // follows any reassignment of that property.
    fun getRelativePeriodIndex(): Int {
        val periodIndex = exoPlayer.currentPeriodIndex
        // With no current period, the player reports C.INDEX_UNSET, which is returned unchanged
        // below.
        if (periodIndex != C.INDEX_UNSET) {
            val timeline = exoPlayer.currentTimeline
            // Fresh Period and Window holders are allocated on each call. The period supplies the
            // window it belongs to, and the window supplies its first period's absolute index.
            val period = timeline.getPeriod(periodIndex, Timeline.Period())
            val window = timeline.getWindow(period.windowIndex, Timeline.Window())
            // For example, if the window spans absolute periods 3 to 6 and the current period is
            // 5, the result is 5 - 3 = 2. The first period of any window always yields 0.
            return periodIndex - window.firstPeriodIndex
        }
        return C.INDEX_UNSET
    }

    override fun getPlayerError(): ExoPlaybackException? {
        // Null while the wrapped player has no error.
        return wrappedPlayer!!.playerError
    }

    override fun prepare() {
        // Also the call that retry makes.
        wrappedPlayer!!.prepare()
    }

    override fun seekTo(index: Int, positionMs: Long) {
        wrappedPlayer!!.seekTo(index, positionMs)
    }

    override fun seekToDefaultPosition() {
        wrappedPlayer!!.seekToDefaultPosition()
    }

    override fun setMediaItem(mediaItem: MediaItem) {
        wrappedPlayer!!.setMediaItem(mediaItem)
    }

    override fun setMediaItems(mediaItems: MutableList<MediaItem>) {
        wrappedPlayer!!.setMediaItems(mediaItems)
    }

    override fun setMediaSource(mediaSource: MediaSource) {
        wrappedPlayer!!.setMediaSource(mediaSource)
    }

    override fun setMediaSources(mediaSources: MutableList<MediaSource>) {
        wrappedPlayer!!.setMediaSources(mediaSources)
    }

    override fun setVideoSurface(surface: Surface?) {
        // Wraps the single surface in a one-element array so that both surface setters share one
        // path. A null surface becomes an array holding null, which setVideoSurfaces passes on as
        // null.
        setVideoSurfaces(arrayOf<Surface?>(surface))
    }

    fun setVideoSurfaces(surfaces: Array<Surface?>?) {
        // Only the first element is used. A null or empty array gives null, and for [a, b] only a
        // is set while b is ignored.
        val surface = if ((surfaces != null) && (surfaces.size > 0)) surfaces[0] else null
        // Passing null clears the video output of the player currently held in exoPlayer.
        exoPlayer.setVideoSurface(surface)
    }

    override fun stop() {
        // Stops without clearing the playlist; stop(true) below also empties it.
        wrappedPlayer!!.stop()
    }

    override fun addMediaItem(mediaItem: MediaItem) {
        wrappedPlayer!!.addMediaItem(mediaItem)
    }

    override fun addMediaItems(mediaItems: MutableList<MediaItem>) {
        wrappedPlayer!!.addMediaItems(mediaItems)
    }

    override fun addMediaSource(mediaSource: MediaSource) {
        wrappedPlayer!!.addMediaSource(mediaSource)
    }

    override fun addMediaSources(mediaSources: MutableList<MediaSource>) {
        wrappedPlayer!!.addMediaSources(mediaSources)
    }

    override fun clearVideoSurface(surface: Surface?) {
        wrappedPlayer!!.clearVideoSurface(surface)
    }

    // Deprecated form kept for callers of the older interface, forwarded unchanged.
    @Deprecated("Deprecated in Java")
    override fun prepare(mediaSource: MediaSource) {
        wrappedPlayer!!.prepare(mediaSource)
    }

    override fun seekTo(positionMs: Long) {
        wrappedPlayer!!.seekTo(positionMs)
    }

    override fun seekToDefaultPosition(windowIndex: Int) {
        wrappedPlayer!!.seekToDefaultPosition(windowIndex)
    }

    override fun setMediaItem(mediaItem: MediaItem, startPositionMs: Long) {
        wrappedPlayer!!.setMediaItem(mediaItem, startPositionMs)
    }

    override fun setMediaItems(mediaItems: MutableList<MediaItem>, startIndex: Int, startPositionMs: Long) {
        wrappedPlayer!!.setMediaItems(mediaItems, startIndex, startPositionMs)
    }

    override fun setMediaSource(mediaSource: MediaSource, startPositionMs: Long) {
        wrappedPlayer!!.setMediaSource(mediaSource, startPositionMs)
    }

    override fun setMediaSources(mediaSources: MutableList<MediaSource>, startWindowIndex: Int, startPositionMs: Long) {
        wrappedPlayer!!.setMediaSources(mediaSources, startWindowIndex, startPositionMs)
    }

    // Not an override; it rebuilds the older stop-with-reset behaviour from two current calls.
    // With reset false, only stop runs and the playlist stays. With reset true, playback is
    // stopped first and then every media item is removed.
    @Deprecated("Deprecated in Java")
    fun stop(reset: Boolean) {
        wrappedPlayer!!.stop()
        if (reset) {
            wrappedPlayer!!.clearMediaItems()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun prepare(mediaSource: MediaSource, resetPosition: Boolean, resetState: Boolean) {
        wrappedPlayer!!.prepare(mediaSource, resetPosition, resetState)
    }

    // The resetPosition flag is handled entirely by the wrapped player.
    override fun setMediaItem(mediaItem: MediaItem, resetPosition: Boolean) {
        wrappedPlayer!!.setMediaItem(mediaItem, resetPosition)
    }

    override fun setMediaItems(mediaItems: MutableList<MediaItem>, resetPosition: Boolean) {
        wrappedPlayer!!.setMediaItems(mediaItems, resetPosition)
    }

    override fun setMediaSource(mediaSource: MediaSource, resetPosition: Boolean) {
        wrappedPlayer!!.setMediaSource(mediaSource, resetPosition)
    }

    override fun setMediaSources(mediaSources: MutableList<MediaSource>, resetPosition: Boolean) {
        wrappedPlayer!!.setMediaSources(mediaSources, resetPosition)
    }

    override fun addAnalyticsListener(listener: AnalyticsListener) {
        // Listeners of every kind below are registered on the wrapped player, and the wrapper
        // keeps no list of its own. Removal must therefore go through the same wrapper, or
        // directly to that same player.
        wrappedPlayer!!.addAnalyticsListener(listener)
    }

    override fun addAudioOffloadListener(listener: ExoPlayer.AudioOffloadListener) {
        wrappedPlayer!!.addAudioOffloadListener(listener)
    }

    override fun addListener(listener: Player.Listener) {
        wrappedPlayer!!.addListener(listener)
    }

    override fun canAdvertiseSession(): Boolean {
        // The answer is the wrapped player's; the wrapper adds no condition of its own.
        return wrappedPlayer!!.canAdvertiseSession()
    }

    override fun clearAuxEffectInfo() {
        wrappedPlayer!!.clearAuxEffectInfo()
    }

    override fun clearCameraMotionListener(listener: CameraMotionListener) {
        wrappedPlayer!!.clearCameraMotionListener(listener)
    }

    override fun clearMediaItems() {
        wrappedPlayer!!.clearMediaItems()
    }

    override fun clearVideoFrameMetadataListener(listener: VideoFrameMetadataListener) {
        wrappedPlayer!!.clearVideoFrameMetadataListener(listener)
    }

    override fun clearVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        wrappedPlayer!!.clearVideoSurfaceHolder(surfaceHolder)
    }

    override fun clearVideoSurfaceView(surfaceView: SurfaceView?) {
        wrappedPlayer!!.clearVideoSurfaceView(surfaceView)
    }

    override fun clearVideoTextureView(textureView: TextureView?) {
        wrappedPlayer!!.clearVideoTextureView(textureView)
    }

    // The message is created by the wrapped player and delivered through that player's playback.
    override fun createMessage(target: PlayerMessage.Target): PlayerMessage {
        return wrappedPlayer!!.createMessage(target)
    }

    override fun decreaseDeviceVolume() {
        wrappedPlayer!!.decreaseDeviceVolume()
    }

    override fun experimentalIsSleepingForOffload(): Boolean {
        return wrappedPlayer!!.experimentalIsSleepingForOffload()
    }

    // An experimental library setting, passed through without checks.
    override fun experimentalSetOffloadSchedulingEnabled(offloadSchedulingEnabled: Boolean) {
        wrappedPlayer!!.experimentalSetOffloadSchedulingEnabled(offloadSchedulingEnabled)
    }

    override fun getAnalyticsCollector(): AnalyticsCollector {
        // Returns the collector owned by the wrapped player, which is where analytics listeners
        // added here end up.
        return wrappedPlayer!!.analyticsCollector
    }

    // Calls to this wrapper reach the wrapped player directly, so they are subject to that
    // player's rule that it be used from this application looper.
    override fun getApplicationLooper(): Looper {
        return wrappedPlayer!!.applicationLooper
    }

    override fun getAudioAttributes(): AudioAttributes {
        return wrappedPlayer!!.audioAttributes
    }

    // The deprecated component getters may return null; the value is passed on unchanged.
    @Deprecated("Deprecated in Java")
    override fun getAudioComponent(): ExoPlayer.AudioComponent? {
        return wrappedPlayer!!.audioComponent
    }

    override fun getAudioDecoderCounters(): DecoderCounters? {
        return wrappedPlayer!!.audioDecoderCounters
    }

    override fun getAudioFormat(): Format? {
        return wrappedPlayer!!.audioFormat
    }

    override fun getAudioSessionId(): Int {
        return wrappedPlayer!!.audioSessionId
    }

    override fun getAvailableCommands(): Player.Commands {
        return wrappedPlayer!!.availableCommands
    }

    // The annotation records the 0 to 100 range of the wrapped player's value; nothing here clamps
    // it.
    @IntRange(from = 0, to = 100)
    override fun getBufferedPercentage(): Int {
        return wrappedPlayer!!.bufferedPercentage
    }

    override fun getBufferedPosition(): Long {
        return wrappedPlayer!!.bufferedPosition
    }

    override fun getClock(): Clock {
        return wrappedPlayer!!.clock
    }

    override fun getContentBufferedPosition(): Long {
        return wrappedPlayer!!.contentBufferedPosition
    }

    override fun getContentDuration(): Long {
        return wrappedPlayer!!.contentDuration
    }

    override fun getContentPosition(): Long {
        return wrappedPlayer!!.contentPosition
    }

    // C.INDEX_UNSET when no ad is playing.
    override fun getCurrentAdGroupIndex(): Int {
        return wrappedPlayer!!.currentAdGroupIndex
    }

    override fun getCurrentAdIndexInAdGroup(): Int {
        return wrappedPlayer!!.currentAdIndexInAdGroup
    }

    /**
     * Returns the wrapped player's current cues as provided. An empty group means no cues are
     * showing.
     */
    override fun getCurrentCues(): CueGroup {
        return wrappedPlayer!!.currentCues
    }

    // C.TIME_UNSET when the current item is not live or the offset is unknown.
    override fun getCurrentLiveOffset(): Long {
        return wrappedPlayer!!.currentLiveOffset
    }

    // Null when the wrapped player has no manifest to report.
    override fun getCurrentManifest(): Any? {
        return wrappedPlayer!!.currentManifest
    }

    override fun getCurrentMediaItem(): MediaItem? {
        return wrappedPlayer!!.currentMediaItem
    }

    override fun getCurrentMediaItemIndex(): Int {
        return wrappedPlayer!!.currentMediaItemIndex
    }

    override fun getCurrentPeriodIndex(): Int {
        // getRelativePeriodIndex reads exoPlayer.currentPeriodIndex directly instead of this
        // method, so it does not pass through this override.
        return wrappedPlayer!!.currentPeriodIndex
    }

    override fun getCurrentPosition(): Long {
        return wrappedPlayer!!.currentPosition
    }

    override fun getCurrentTimeline(): Timeline {
        return wrappedPlayer!!.currentTimeline
    }

    @Deprecated("Deprecated in Java")
    override fun getCurrentTrackGroups(): TrackGroupArray {
        return wrappedPlayer!!.currentTrackGroups
    }

    @Deprecated("Deprecated in Java")
    override fun getCurrentTrackSelections(): TrackSelectionArray {
        return wrappedPlayer!!.currentTrackSelections
    }

    // Not an override; it builds a new TracksInfo around the wrapped player's current tracks on
    // each call, so callers get a new object every time.
    fun getCurrentTracksInfo(): TracksInfo {
        return TracksInfo(wrappedPlayer!!.currentTracks)
    }

    override fun getCurrentTracks(): Tracks {
        return wrappedPlayer!!.currentTracks
    }

    @Deprecated("Deprecated in Java")
    override fun getCurrentWindowIndex(): Int {
        return wrappedPlayer!!.currentWindowIndex
    }

    @Deprecated("Deprecated in Java")
    override fun getDeviceComponent(): ExoPlayer.DeviceComponent? {
        return wrappedPlayer!!.deviceComponent
    }

    override fun getDeviceInfo(): DeviceInfo {
        return wrappedPlayer!!.deviceInfo
    }

    // The annotation records that the device volume is never negative; nothing here enforces it.
    @IntRange(from = 0)
    override fun getDeviceVolume(): Int {
        return wrappedPlayer!!.deviceVolume
    }

    override fun getDuration(): Long {
        return wrappedPlayer!!.duration
    }

    override fun getMaxSeekToPreviousPosition(): Long {
        return wrappedPlayer!!.maxSeekToPreviousPosition
    }

    override fun getMediaItemAt(index: Int): MediaItem {
        // Index bounds are up to the wrapped player; the wrapper passes the index on as given.
        return wrappedPlayer!!.getMediaItemAt(index)
    }

    override fun getMediaItemCount(): Int {
        return wrappedPlayer!!.mediaItemCount
    }

    override fun getMediaMetadata(): MediaMetadata {
        return wrappedPlayer!!.mediaMetadata
    }

    override fun getNextMediaItemIndex(): Int {
        return wrappedPlayer!!.nextMediaItemIndex
    }

    @Deprecated("Deprecated in Java")
    override fun getNextWindowIndex(): Int {
        return wrappedPlayer!!.nextWindowIndex
    }

    override fun getPauseAtEndOfMediaItems(): Boolean {
        return wrappedPlayer!!.pauseAtEndOfMediaItems
    }

    override fun getPlayWhenReady(): Boolean {
        return wrappedPlayer!!.playWhenReady
    }

    override fun getPlaybackLooper(): Looper {
        // The wrapped player's internal playback thread, which differs from the application looper
        // above.
        return wrappedPlayer!!.playbackLooper
    }

    override fun getPlaybackParameters(): PlaybackParameters {
        return wrappedPlayer!!.playbackParameters
    }

    override fun getPlaybackState(): Int {
        return wrappedPlayer!!.playbackState
    }

    override fun getPlaybackSuppressionReason(): Int {
        return wrappedPlayer!!.playbackSuppressionReason
    }

    override fun getPlaylistMetadata(): MediaMetadata {
        return wrappedPlayer!!.playlistMetadata
    }

    override fun getPreviousMediaItemIndex(): Int {
        return wrappedPlayer!!.previousMediaItemIndex
    }

    @Deprecated("Deprecated in Java")
    override fun getPreviousWindowIndex(): Int {
        return wrappedPlayer!!.previousWindowIndex
    }

    override fun getRenderer(index: Int): Renderer {
        // The index is in the range 0 until getRendererCount(); getRendererType maps the same
        // index to a track type.
        return wrappedPlayer!!.getRenderer(index)
    }

    override fun getRendererCount(): Int {
        return wrappedPlayer!!.rendererCount
    }

    override fun getRendererType(index: Int): Int {
        return wrappedPlayer!!.getRendererType(index)
    }

    override fun getRepeatMode(): Int {
        return wrappedPlayer!!.repeatMode
    }

    override fun getSeekBackIncrement(): Long {
        return wrappedPlayer!!.seekBackIncrement
    }

    override fun getSeekForwardIncrement(): Long {
        return wrappedPlayer!!.seekForwardIncrement
    }

    override fun getSeekParameters(): SeekParameters {
        return wrappedPlayer!!.seekParameters
    }

    override fun getShuffleModeEnabled(): Boolean {
        return wrappedPlayer!!.shuffleModeEnabled
    }

    override fun getSkipSilenceEnabled(): Boolean {
        return wrappedPlayer!!.skipSilenceEnabled
    }

    @Deprecated("Deprecated in Java")
    override fun getTextComponent(): ExoPlayer.TextComponent? {
        return wrappedPlayer!!.textComponent
    }

    override fun getTotalBufferedDuration(): Long {
        return wrappedPlayer!!.totalBufferedDuration
    }

    override fun getTrackSelectionParameters(): TrackSelectionParameters {
        return wrappedPlayer!!.trackSelectionParameters
    }

    override fun getTrackSelector(): TrackSelector? {
        // For a player built by the default constructor argument, this is the track selector given
        // to the constructor.
        return wrappedPlayer!!.trackSelector
    }

    override fun getVideoChangeFrameRateStrategy(): Int {
        return wrappedPlayer!!.videoChangeFrameRateStrategy
    }

    @Deprecated("Deprecated in Java")
    override fun getVideoComponent(): ExoPlayer.VideoComponent? {
        return wrappedPlayer!!.videoComponent
    }

    override fun getVideoDecoderCounters(): DecoderCounters? {
        return wrappedPlayer!!.videoDecoderCounters
    }

    override fun getVideoFormat(): Format? {
        return wrappedPlayer!!.videoFormat
    }

    override fun getVideoScalingMode(): Int {
        return wrappedPlayer!!.videoScalingMode
    }

    override fun getVideoSize(): VideoSize {
        return wrappedPlayer!!.videoSize
    }

    @FloatRange(from = 0.0, to = 1.0)
    override fun getVolume(): Float {
        return wrappedPlayer!!.volume
    }

    @Deprecated("Deprecated in Java")
    override fun hasNext(): Boolean {
        return wrappedPlayer!!.hasNext()
    }

    override fun hasNextMediaItem(): Boolean {
        return wrappedPlayer!!.hasNextMediaItem()
    }

    @Deprecated("Deprecated in Java")
    override fun hasNextWindow(): Boolean {
        return wrappedPlayer!!.hasNextWindow()
    }

    @Deprecated("Deprecated in Java")
    override fun hasPrevious(): Boolean {
        return wrappedPlayer!!.hasPrevious()
    }

    override fun hasPreviousMediaItem(): Boolean {
        return wrappedPlayer!!.hasPreviousMediaItem()
    }

    @Deprecated("Deprecated in Java")
    override fun hasPreviousWindow(): Boolean {
        return wrappedPlayer!!.hasPreviousWindow()
    }

    override fun increaseDeviceVolume() {
        // Device volume changes act on the wrapped player's device; the overloads with flags
        // further down forward their flags unchanged.
        wrappedPlayer!!.increaseDeviceVolume()
    }

    override fun isCommandAvailable(command: Int): Boolean {
        return wrappedPlayer!!.isCommandAvailable(command)
    }

    override fun isCurrentMediaItemDynamic(): Boolean {
        return wrappedPlayer!!.isCurrentMediaItemDynamic
    }

    override fun isCurrentMediaItemLive(): Boolean {
        return wrappedPlayer!!.isCurrentMediaItemLive
    }

    override fun isCurrentMediaItemSeekable(): Boolean {
        return wrappedPlayer!!.isCurrentMediaItemSeekable
    }

    @Deprecated("Deprecated in Java")
    override fun isCurrentWindowDynamic(): Boolean {
        return wrappedPlayer!!.isCurrentWindowDynamic
    }

    @Deprecated("Deprecated in Java")
    override fun isCurrentWindowLive(): Boolean {
        return wrappedPlayer!!.isCurrentWindowLive
    }

    @Deprecated("Deprecated in Java")
    override fun isCurrentWindowSeekable(): Boolean {
        return wrappedPlayer!!.isCurrentWindowSeekable
    }

    override fun isDeviceMuted(): Boolean {
        return wrappedPlayer!!.isDeviceMuted
    }

    override fun isLoading(): Boolean {
        return wrappedPlayer!!.isLoading
    }

    override fun isPlaying(): Boolean {
        return wrappedPlayer!!.isPlaying
    }

    override fun isPlayingAd(): Boolean {
        return wrappedPlayer!!.isPlayingAd
    }

    override fun moveMediaItem(currentIndex: Int, newIndex: Int) {
        // Playlist moves and removals use the wrapped player's indices and are not checked here.
        wrappedPlayer!!.moveMediaItem(currentIndex, newIndex)
    }

    override fun moveMediaItems(fromIndex: Int, toIndex: Int, newIndex: Int) {
        wrappedPlayer!!.moveMediaItems(fromIndex, toIndex, newIndex)
    }

    @Deprecated("Deprecated in Java")
    override fun next() {
        wrappedPlayer!!.next()
    }

    override fun pause() {
        wrappedPlayer!!.pause()
    }

    override fun play() {
        wrappedPlayer!!.play()
    }

    @Deprecated("Deprecated in Java")
    override fun previous() {
        wrappedPlayer!!.previous()
    }

    override fun release() {
        // Releases only the wrapped player, since the wrapper holds nothing else. If exoPlayer was
        // reassigned, the player now held there is not released by this call.
        wrappedPlayer!!.release()
    }

    override fun removeAnalyticsListener(listener: AnalyticsListener) {
        wrappedPlayer!!.removeAnalyticsListener(listener)
    }

    override fun removeAudioOffloadListener(listener: ExoPlayer.AudioOffloadListener) {
        wrappedPlayer!!.removeAudioOffloadListener(listener)
    }

    override fun removeListener(listener: Player.Listener) {
        wrappedPlayer!!.removeListener(listener)
    }

    override fun removeMediaItem(index: Int) {
        wrappedPlayer!!.removeMediaItem(index)
    }

    override fun removeMediaItems(fromIndex: Int, toIndex: Int) {
        wrappedPlayer!!.removeMediaItems(fromIndex, toIndex)
    }

    @Deprecated("Deprecated in Java")
    fun retry() {
        wrappedPlayer!!.prepare()
    }

    override fun seekBack() {
        wrappedPlayer!!.seekBack()
    }

    override fun seekForward() {
        wrappedPlayer!!.seekForward()
    }

    override fun seekToNext() {
        wrappedPlayer!!.seekToNext()
    }

    override fun seekToNextMediaItem() {
        wrappedPlayer!!.seekToNextMediaItem()
    }

    @Deprecated("Deprecated in Java")
    override fun seekToNextWindow() {
        wrappedPlayer!!.seekToNextWindow()
    }

    override fun seekToPrevious() {
        wrappedPlayer!!.seekToPrevious()
    }

    override fun seekToPreviousMediaItem() {
        wrappedPlayer!!.seekToPreviousMediaItem()
    }

    @Deprecated("Deprecated in Java")
    override fun seekToPreviousWindow() {
        wrappedPlayer!!.seekToPreviousWindow()
    }

    override fun setAudioAttributes(audioAttributes: AudioAttributes, handleAudioFocus: Boolean) {
        // When handleAudioFocus is true, the wrapped player manages audio focus for these
        // attributes.
        wrappedPlayer!!.setAudioAttributes(audioAttributes, handleAudioFocus)
    }

    override fun setAudioSessionId(audioSessionId: Int) {
        wrappedPlayer!!.setAudioSessionId(audioSessionId)
    }

    override fun setAuxEffectInfo(auxEffectInfo: AuxEffectInfo) {
        wrappedPlayer!!.setAuxEffectInfo(auxEffectInfo)
    }

    override fun setCameraMotionListener(listener: CameraMotionListener) {
        wrappedPlayer!!.setCameraMotionListener(listener)
    }

    override fun setDeviceMuted(muted: Boolean) {
        wrappedPlayer!!.setDeviceMuted(muted)
    }

    // The annotation records that volume must be 0 or more; the value is passed on unchanged.
    override fun setDeviceVolume(@IntRange(from = 0) volume: Int) {
        wrappedPlayer!!.setDeviceVolume(volume)
    }

    override fun setForegroundMode(foregroundMode: Boolean) {
        wrappedPlayer!!.setForegroundMode(foregroundMode)
    }

    override fun setHandleAudioBecomingNoisy(handleAudioBecomingNoisy: Boolean) {
        wrappedPlayer!!.setHandleAudioBecomingNoisy(handleAudioBecomingNoisy)
    }

    @Deprecated("Deprecated in Java")
    fun setHandleWakeLock(handleWakeLock: Boolean) {
        // true selects C.WAKE_MODE_LOCAL, and false selects C.WAKE_MODE_NONE.
        wrappedPlayer!!.setWakeMode(if (handleWakeLock) C.WAKE_MODE_LOCAL else C.WAKE_MODE_NONE)
    }

    override fun decreaseDeviceVolume(flags: Int) {
        wrappedPlayer!!.decreaseDeviceVolume(flags)
    }

    override fun increaseDeviceVolume(flags: Int) {
        wrappedPlayer!!.increaseDeviceVolume(flags)
    }

    override fun setDeviceMuted(muted: Boolean, flags: Int) {
        wrappedPlayer!!.setDeviceMuted(muted, flags)
    }

    override fun setDeviceVolume(volume: Int, flags: Int) {
        wrappedPlayer!!.setDeviceVolume(volume, flags)
    }

    override fun setPreferredAudioDevice(audioDeviceInfo: AudioDeviceInfo?) {
        wrappedPlayer!!.setPreferredAudioDevice(audioDeviceInfo)
    }

    override fun setVideoEffects(videoEffects: List<Effect>) {
        // The effect list is handed on as given, with no copy made here.
        wrappedPlayer!!.setVideoEffects(videoEffects)
    }

    override fun isTunnelingEnabled(): Boolean {
        return wrappedPlayer!!.isTunnelingEnabled
    }

    override fun replaceMediaItem(index: Int, mediaItem: MediaItem) {
        // Replaces in place by index; the wrapped player defines what happens to the current item.
        wrappedPlayer!!.replaceMediaItem(index, mediaItem)
    }

    override fun replaceMediaItems(fromIndex: Int, toIndex: Int, mediaItems: List<MediaItem>) {
        wrappedPlayer!!.replaceMediaItems(fromIndex, toIndex, mediaItems)
    }

    override fun getSurfaceSize(): Size {
        // The wrapped player reports the size of its current video output surface.
        return wrappedPlayer!!.surfaceSize
    }

    override fun setPauseAtEndOfMediaItems(pauseAtEndOfMediaItems: Boolean) {
        wrappedPlayer!!.setPauseAtEndOfMediaItems(pauseAtEndOfMediaItems)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        wrappedPlayer!!.setPlayWhenReady(playWhenReady)
    }

    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {
        wrappedPlayer!!.setPlaybackParameters(playbackParameters)
    }

    // The annotation requires a speed greater than 0.0; 0 itself is excluded.
    override fun setPlaybackSpeed(@FloatRange(from = 0.0, fromInclusive = false) speed: Float) {
        wrappedPlayer!!.setPlaybackSpeed(speed)
    }

    override fun setPlaylistMetadata(mediaMetadata: MediaMetadata) {
        wrappedPlayer!!.setPlaylistMetadata(mediaMetadata)
    }

    override fun setPriorityTaskManager(priorityTaskManager: PriorityTaskManager?) {
        wrappedPlayer!!.setPriorityTaskManager(priorityTaskManager)
    }

    override fun setRepeatMode(repeatMode: Int) {
        wrappedPlayer!!.setRepeatMode(repeatMode)
    }

    override fun setSeekParameters(seekParameters: SeekParameters?) {
        // The parameter is nullable here and is handed to the wrapped player as is.
        wrappedPlayer!!.setSeekParameters(seekParameters)
    }

    override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {
        wrappedPlayer!!.setShuffleModeEnabled(shuffleModeEnabled)
    }

    override fun setShuffleOrder(shuffleOrder: ShuffleOrder) {
        wrappedPlayer!!.setShuffleOrder(shuffleOrder)
    }

    override fun setSkipSilenceEnabled(skipSilenceEnabled: Boolean) {
        wrappedPlayer!!.setSkipSilenceEnabled(skipSilenceEnabled)
    }

    override fun setTrackSelectionParameters(parameters: TrackSelectionParameters) {
        wrappedPlayer!!.setTrackSelectionParameters(parameters)
    }

    override fun setVideoChangeFrameRateStrategy(videoChangeFrameRateStrategy: Int) {
        wrappedPlayer!!.setVideoChangeFrameRateStrategy(videoChangeFrameRateStrategy)
    }

    override fun setVideoFrameMetadataListener(listener: VideoFrameMetadataListener) {
        wrappedPlayer!!.setVideoFrameMetadataListener(listener)
    }

    override fun setVideoScalingMode(videoScalingMode: Int) {
        wrappedPlayer!!.setVideoScalingMode(videoScalingMode)
    }

    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        // Like the other holder and view setters, this goes to wrappedPlayer, whereas
        // setVideoSurface goes through exoPlayer.
        wrappedPlayer!!.setVideoSurfaceHolder(surfaceHolder)
    }

    override fun setVideoSurfaceView(surfaceView: SurfaceView?) {
        wrappedPlayer!!.setVideoSurfaceView(surfaceView)
    }

    override fun setVideoTextureView(textureView: TextureView?) {
        wrappedPlayer!!.setVideoTextureView(textureView)
    }

    // The annotation records the 0.0 to 1.0 range; nothing clamps the value here.
    override fun setVolume(@FloatRange(from = 0.0, to = 1.0) volume: Float) {
        wrappedPlayer!!.setVolume(volume)
    }

    override fun setWakeMode(wakeMode: Int) {
        // setHandleWakeLock also ends up here, with C.WAKE_MODE_LOCAL or C.WAKE_MODE_NONE.
        wrappedPlayer!!.setWakeMode(wakeMode)
    }

    // Placed last but runs during construction, after exoPlayer's initializer. It ties
    // wrappedPlayer to whatever player exoPlayer holds at that moment.
    init {
        wrappedPlayer = this.exoPlayer
    }
}
