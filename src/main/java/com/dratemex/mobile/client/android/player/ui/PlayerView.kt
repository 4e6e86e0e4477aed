/*
 * Hosts a VDMSPlayer inside a FrameLayout and serves as the ExoPlayer AdViewProvider for ad
 * playback. Calling bind stores the player, fixes its mute state, attaches the OPSS overlay and
 * the shared VDMSPlayerListener, and then passes the player to the behavior, to every
 * IPlayerControl in the view tree and to the registered listeners. Hierarchy listeners installed
 * at construction bind controls added later and unbind controls that are removed. Attaching to a
 * window registers a volume receiver, a layout listener and an internal event listener that log
 * telemetry through the player; detaching undoes them and releases the OPSS overlay. Ad overlay
 * views are collected by id after inflation and logged as an event, which waits for the next bind
 * when no player is present.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.content.IntentFilter
import android.graphics.Rect
import android.media.AudioManager
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment

import com.google.android.exoplayer2.ui.AdOverlayInfo
import com.google.android.exoplayer2.ui.AdViewProvider
import com.dratemex.mobile.client.android.analytics.events.player.AdOverlayInfoEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.ContainerViewChangedEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent
import com.dratemex.mobile.client.android.log.BreadcrumbWithTag
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.JumpToVideoStatus
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil
import com.dratemex.mobile.client.android.player.ui.widget.VolumeChangedReceiver
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils
import com.valsatec.mobile.client.android.opss.OPSSInfoType
import com.valsatec.mobile.client.android.opss.ui.GestureOutcome
import com.valsatec.mobile.client.android.opss.ui.OPSSEnableGestureListener
import com.valsatec.mobile.client.android.opss.ui.OPSSView
import com.valsatec.mobile.client.android.opss.ui.OnGestureOutcome
import com.valsatec.mobile.client.android.opss.util.DebugOverlayShowHelper
import com.valsatec.mobile.client.android.opss.util.OPSSFactory

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Most playback, playlist and lifecycle calls are forwarded to player or playerViewBehavior, and
 * they do nothing while that target is null.
 */
open class PlayerView : FrameLayout, AdViewProvider {

    /**
     * Gesture Outcome Listener
     */
    private val gestureOutcome: OnGestureOutcome = object : OnGestureOutcome {
        // Only the OPSS outcome is acted on. showOpss still does nothing until initializeOpss has
        // created an overlay.
        override fun result(outcome: GestureOutcome) {
            if (outcome == GestureOutcome.OPSS) {
                showOpss()
            }
        }
    }

    /**
     * Gesture Listener for OPSS enable/disable
     */
    private val opssEnableGestureListener = OPSSEnableGestureListener(gestureOutcome)

    private var currentOpssOverlay: OPSSView? = null
    private var isOPSSEnabled: Boolean = false

    /**
     * The factory picks the overlay from enabled. If it returns null, every later OPSS call does
     * nothing, because they all check currentOpssOverlay.
     */
    fun initializeOpss(enabled: Boolean) {
        currentOpssOverlay = OPSSFactory().getOPSSOverlay(enabled)
        currentOpssOverlay?.enable(context)
        isOPSSEnabled = enabled
    }

    /**
     * Called from bind. It needs an overlay, a player and a current media item. A player bound
     * before its media is set gets no overlay data from this call.
     */
    protected open fun setupOpssDynamicInformation(vdmsPlayer: VDMSPlayer?) {
        if (isOpssInitialized() && vdmsPlayer != null && vdmsPlayer.currentMediaItem != null) {
            currentOpssOverlay?.attachToVDMSPlayer(vdmsPlayer)
            currentOpssOverlay?.onInitialValues(vdmsPlayer.currentObservedBitRateBps,
                vdmsPlayer.currentIndicatedBitRateBps, vdmsPlayer.bufferedDurationMs, vdmsPlayer.currentMediaItem)
        }
    }

    /**
     * Set the Static Text for the Player Config
     * @param information Key Value Pairs that should be displayed in the player config section of OPSS
     * @see OPSSInfoType
     */
    fun setOPSSPlayerConfigText(information: Map<String, Any>) {
        currentOpssOverlay?.setStaticText(OPSSInfoType.PLAYER_CONFIG, information)
    }

    /**
     * Set the Static Text for the Context Config
     * @param information Key Value Pairs that should be displayed in the context config section of OPSS
     * @see OPSSInfoType
     */
    fun setOPSSContextConfigText(information: Map<String, Any>) {
        currentOpssOverlay?.setStaticText(OPSSInfoType.CONTEXT_CONFIG, information)
    }

    protected open fun setupAccessibility() {
        UIAccessibilityUtil.setContentDescriptionVideoPlayerView(this)
    }

    /**
     * A null overlay counts as not visible.
     */
    private fun isOpssVisible() = currentOpssOverlay?.isVisible() == true
    private fun isOpssInitialized(): Boolean {
        return currentOpssOverlay != null
    }
    /**
     * These expose the protected window callbacks to tests in the same module. They run the full
     * attach and detach work, including receiver registration.
     */
    internal fun onAttachedToWindowTesting() {
        onAttachedToWindow()
    }
    internal fun onDetachedFromWindowTesting(){
        onDetachedFromWindow()
    }

    /**
     * The gesture listener only watches the event, and its return value is ignored. Children still
     * receive every touch, and a detected long press reports through gestureOutcome.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        opssEnableGestureListener.isEventTwoFingerLongPress(event)
        return super.dispatchTouchEvent(event)
    }

    fun showOpss() {
        if(!isOpssInitialized()) return
        currentOpssOverlay?.onShow()
    }

    /**
     * Besides hiding the overlay, this clears the shared DebugOverlayShowHelper flag, but only
     * when an overlay exists.
     */
    private fun hideOpss() {
        currentOpssOverlay?.let {
            it.onHide()
            DebugOverlayShowHelper.shouldShowOverlay = false
        }
    }

    /**
     * Runs on detach from window. The overlay is hidden before it is released, so after
     * reattaching, initializeOpss must be called again to get an overlay back.
     */
    private fun removeOpss() {
        if (isOpssInitialized()) {
            if (isOpssVisible()) {
                hideOpss()
            }
            releaseOpss()
        }
    }

    /**
     * Detaches from whichever player is bound at this moment. Afterwards isOpssInitialized returns
     * false.
     */
    private fun releaseOpss() {
        player?.let {
            currentOpssOverlay?.detachFromVDMSPlayer(it)
        }
        currentOpssOverlay?.onRelease()
        currentOpssOverlay = null
    }

    /**
     * Cache policy read from the cachePolicy attribute.
     */
    var cachePolicy: Int = 0

    /**
     * Reads 0 when no player is bound. Setting it without a player is dropped and is not applied
     * on a later bind.
     */
    var volume: Float
        get() = player?.audioLevel ?: 0f
        set(value) { player?.audioLevel = value }

    /**
     * Max bitrate passed to the player on bind when positive.
     */
    private var maxBitrate: Int = 0

    /**
     * Read in bind to choose the new player's audio level. bind can also reset it to false, as
     * traced there.
     */
    private var initializedToMuted:Boolean = false

    var player: VDMSPlayer? = null
    private set

    /**
     * Whether ads are enabled for this view.
     */
    var isAdEnabled:Boolean = true

    private var adOverlayInfoEventSendOnBind: AdOverlayInfoEvent? = null
    /**
     * Replaced as a whole by setAdOverlayInfosYahoo. getAdOverlayInfos converts it for the ad
     * layer.
     */
    private var adOverlayInfosYahoo: List<AdOverlayInfoEvent.AdOverlayInfoYahoo> = mutableListOf()

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so volume changes
     * are reported only while attached.
     */
    private val volumeChangedReceiver = VolumeChangedReceiver(SystemVolumeListener())

    private inner class SystemVolumeListener: VolumeChangedReceiver.VolumeChangeListener {

        // Starts from the current STREAM_MUSIC volume. If the service is not an AudioManager, it
        // starts at 0.
        private var lastVolume: Int = when (val audio = context.applicationContext.getSystemService(Context.AUDIO_SERVICE)) {
            is AudioManager -> audio.getStreamVolume(AudioManager.STREAM_MUSIC)
            else -> 0
        }

        // Logs the change from lastVolume to systemVolume only when a player is bound. lastVolume
        // is updated either way, so the next logged change starts from the right level.
        override fun onSystemVolumeChanged(systemVolume: Int) {
            player?.also {
                telemetryManager.logVolumeChange(it, lastVolume, systemVolume)
            }
            lastVolume = systemVolume
        }

        private val telemetryManager = UiTelemetryManager()
    }

    private var adViewGroup: ViewGroup? = null
    open var playbackUseCase: PlaybackUseCase = DEFAULT_PLAYBACK_USECASE

    fun recreatePlayer() {
        playerViewBehavior?.recreatePlayer()
    }

    /**
     * The id of the bound player, or of the saved state if no player is bound.
     */
    val playerId: String?
        get() {
            // A local copy lets the compiler smart-cast the mutable player property.
            val currentPlayer = player
            return if (currentPlayer != null) currentPlayer.playerId else saveState?.id
        }

    fun setPlayerId(playerId: String) {
        playerViewBehavior?.setPlayerId(playerId)
    }

    /**
     * Holds any listener set from outside. The internal hierarchy listener forwards to it after it
     * has bound or unbound the child.
     */
    private var proxy: OnHierarchyChangeListener? = null

    var playerViewBehavior: PlayerViewBehavior? = null
        /**
         * The old behavior is unbound before it is replaced. The new behavior is not bound here;
         * it receives the player on the next bind call.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) set(value) {
            field?.bind(null)
            field = value
        }

    /**
     * Initialized the view with default values.
     *
     */
    constructor(context: Context) : this(context, null)
    /**
     * Initialized the view with attributes values.
     *
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Initialized the view with style values.
     *
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // processAttributes runs first, so the behavior and the hierarchy listener exist before
        // accessibility setup.
        processAttributes(context, attrs)
        setupAccessibility()
    }

    /**
     * Initialized the view with style values.
     *
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(context, attrs, defStyle, defStyleRes) {
        processAttributes(context, attrs)
    }

    /**
     * Default id for looking up the ad container. A value of -1 disables the lookup in
     * getAdViewGroup.
     */
    private var adViewGroupId = R.id.vdms_exo_ad_overlay
    interface BindListener {
        fun onBind(vdmsPlayer: VDMSPlayer?)
    }

    /**
     * The hierarchy listener is installed through super because this class overrides
     * setOnHierarchyChangeListener to only store a proxy.
     */
    private fun processAttributes(context: Context, attrs: AttributeSet?) {
        super.setOnHierarchyChangeListener(createHierarchyListener())

        // Without an id, the framework skips this view's instance state, and onSaveInstanceState
        // here would never run.
        if (id == -1) { // -1 here is View.NO_ID
            id = R.id.vdms_player_view
        }

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.PlayerView)
        try {
            // A null or unknown behavior name is handled by PlayerViewBehaviorLoader.
            playerViewBehavior = createBehavior(context, attrs, attributes.getString(R.styleable.PlayerView_behavior))
            cachePolicy = attributes.getInt(R.styleable.PlayerView_cachePolicy, 0)
            // Example: the default of 3 seconds becomes a threshold of 3000 ms.
            val opssEnableThresholdSeconds = attributes.getInt(R.styleable.PlayerView_opssEnableThresholdSeconds,
                Default_Opss_Enable_Threshold_Seconds)
            opssEnableGestureListener.twoFingerLongPressThreshold =
                    TimeUnit.SECONDS.toMillis(opssEnableThresholdSeconds.toLong())
            isAdEnabled = attributes.getBoolean(R.styleable.PlayerView_adEnable,true)
        } finally {
            // The finally block recycles the TypedArray even if behavior creation throws.
            attributes.recycle()
        }
    }

    /**
     * The value is kept so that each later bind reapplies it. bind applies it only when it is
     * above 0.
     */
    fun setMaxBitrate(bitrate: Int) {
        maxBitrate = bitrate
        player?.setMaxBitrate(bitrate)
    }

    /**
     * Creates the behavior named by behaviorName for this view.
     */
    fun createBehavior(context: Context?, attrs: AttributeSet?, behaviorName: String?): PlayerViewBehavior {
        return PlayerViewBehaviorLoader.createBehavior(context, attrs, behaviorName, this)
    }

    /**
     * Sets a single media item as the playlist.
     */
    fun setMediaSource(mediaItem: MediaItem<*, *, *, *, *, *>) {
        setMediaSource(mutableListOf(mediaItem))
    }

    /**
     * Sets the list of media items in the playlist.
     */
    fun setMediaSource(mediaItems: List<MediaItem<*, *, *, *, *, *>>) {
        // Copies the list so the behavior holds its own ArrayList, separate from the caller's.
        val mediaItemWrappers = ArrayList(mediaItems)
        playerViewBehavior?.setMedia(mediaItemWrappers)
    }

    /**
     * Adds media items to the playlist.
     */
    fun addMediaSources(newMediaItems: List<MediaItem<*, *, *, *, *, *>>) {
        if (playerViewBehavior == null) {
            Log.w(TAG, "Could not appendMediaItemToPlaylist because " +
                    "playerViewBehavior == null")
            return
        }
        playerViewBehavior?.addMediaSources(newMediaItems)
    }

    /**
     * Sets a single VOD media item from a URL.
     */
    fun setUrl(dataSource: String?) {
        // Wraps the URL in a DefaultMediaItem of type "vod". A null URL is passed through
        // unchanged.
        val defaultWrapper = DefaultMediaItem(dataSource, "vod")
        setMediaSource(defaultWrapper)
    }

    /**
     * Clear the media from the PlayerView.
     */
    open fun clearMediaSource() {
        playerViewBehavior?.clearMedia()
    }

    fun setVisibilityFragment(aFragment: Fragment?) {
        // A weak reference keeps this view from holding the fragment alive. Passing null clears
        // the reference.
        val fragmentRef = if (aFragment != null) WeakReference<Fragment>(aFragment) else null
        playerViewBehavior?.setFragmentRef(fragmentRef)
    }

    fun fragmentResumed() {
        playerViewBehavior?.fragmentResumed()
    }

    fun fragmentPaused() {
        playerViewBehavior?.fragmentPaused()
    }

    fun setAdViewGroup(anAdViewGroup: ViewGroup?) {
        adViewGroup = anAdViewGroup
    }

    fun setAdViewGroupId(adViewGroupId: Int) {
        this.adViewGroupId = adViewGroupId
    }

    /**
     * An explicitly set group takes precedence. Otherwise the group is found by id once and
     * cached. Every call that still finds nothing logs an error.
     */
    override fun getAdViewGroup(): ViewGroup? {
        if (adViewGroup == null && adViewGroupId != -1) {
            adViewGroup = findViewById(adViewGroupId)
        }
        if(adViewGroup == null){
            TinyLoggerBase.logE(TAG,"adViewGroup is null")
        }
        return adViewGroup
    }

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }

    fun seek(timeMs: Long) {
        player?.seek(timeMs)
    }

    fun showControls(indefinite: Boolean, contentType: Int) {
        // Searches the view tree for ControlsLayout instances and shows only those whose
        // contentType matches.
        for (view in WindowUtils.findChildViews(ControlsLayout::class.java, this)) {
            if (view.contentType == contentType) {
                view.setIndefinite(indefinite)
                view.showControls(false)
            }
        }
    }

    fun showControls(indefinite: Boolean) {
        for (view in WindowUtils.findChildViews(ControlsLayout::class.java, this)) {
            view.setIndefinite(indefinite)
            view.showControls(false)
        }
    }

    fun hideControls(contentType: Int) {
        for (view in WindowUtils.findChildViews(ControlsLayout::class.java, this)) {
            if (view.contentType == contentType) {
                // Clears the indefinite flag first, so a hide is not overridden by an earlier
                // indefinite show.
                view.setIndefinite(false) // Indefinite is mutually exclusive of hideControls
                view.hideControls(false)
            }
        }
    }

    fun hideControls() {
        for (view in WindowUtils.findChildViews(ControlsLayout::class.java, this)) {
            view.setIndefinite(false) // Indefinite is mutually exclusive of hideControls
            view.hideControls(false)
        }
    }

    /**
     * Each attach registers the volume receiver, the layout listener and a new internal event
     * listener.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        context.registerReceiver(volumeChangedReceiver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"))
        playerViewBehavior?.onAttachedToWindow()
        addOnLayoutChangeListener(onLayoutChangeListener)
        registerInternalListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering assumes onAttachedToWindow registered the receiver first, as the window
        // callbacks guarantee.
        context.unregisterReceiver(volumeChangedReceiver)
        playerViewBehavior?.onDetachedFromWindow()
        removeOpss()
        removeOnLayoutChangeListener(onLayoutChangeListener)
        // Removing the internal listener also unbinds it from the player through
        // removePlayerListener.
        localPlayerViewEventListener?.also {
            removePlayerViewEventListener(it)
        }
    }

    /**
     * The super state is stored under "SUPER" and the behavior state under "BEHAVIOR_DATA".
     * onRestoreInstanceState reads the same keys.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        val superState = super.onSaveInstanceState()
        bundle.putParcelable("SUPER", superState)
        playerViewBehavior?.also {
            bundle.putParcelable("BEHAVIOR_DATA", it.onSaveInstanceState())
        }
        return bundle
    }

    override fun onRestoreInstanceState(savedState: Parcelable) {
        // The cast assumes the state came from onSaveInstanceState above.
        val bundle = savedState as Bundle
        val superState = bundle.getParcelable<Parcelable?>("SUPER")
        super.onRestoreInstanceState(superState)
        playerViewBehavior?.onRestoreInstanceState(bundle.getParcelable("BEHAVIOR_DATA"))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after inflation, so the children declared in XML already exist when the ad views
        // are searched.
        initAds()
    }

    private fun initAds(){
        if(!isAdEnabled){  //dont inflate if ad is disabled for the view
            return
        }
        try {
            //make sure that ad overlay is not part of parent xml
            if (findViewById<FrameLayout>(R.id.vdms_exo_ad_overlay) == null) {
                val videoSurfaceLayout = findVideoSurfaceLayout(this)

                // if we can locate VideoSurfaceLayout, inflate the ad layout into it
                videoSurfaceLayout?.run {
                    val contentView: View =
                        LayoutInflater.from(this@PlayerView.context).inflate(R.layout.video_ad_layout, null)
                    addView(contentView)
                }
            }
            // Overlay infos are gathered from the whole tree, including any ad layout just
            // inflated. An exception is logged and not rethrown, so inflation continues.
            val infos = setAdOverlayInfos(this)
            setAdOverlayInfosYahoo(infos)
        }catch (ex: Exception){
            Log.e(TAG,"Exception in PlayerView inflate ",ex)

        }

    }

    /*
    Returns the first direct child that is a VideoSurfaceLayout, or null
     */
    private fun findVideoSurfaceLayout(view: ViewGroup):VideoSurfaceLayout?{
        // When childCount is 0, the range 0..-1 is empty and the function returns null.
        for(i in 0..view.childCount-1){
            val v = view.getChildAt(i)
            if(v is VideoSurfaceLayout){
                return v
            }
        }
        return null
    }

    open fun preload(mediaItem: MediaItem<*, *, *, *, *, *>?) {
        preloadInternal(this, mediaItem)
    }

    private fun preloadInternal(
        viewGroup: ViewGroup,
        mediaItem: MediaItem<*, *, *, *, *, *>?
    ) {
        // Depth-first walk. A view that is both an IPreloadPlayerControl and a ViewGroup preloads
        // first, then its children are visited.
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is IPreloadPlayerControl) {
                view.preload(mediaItem)
            }
            if (view is ViewGroup) {
                preloadInternal(view, mediaItem)
            }
        }
    }

    fun jumpToVideo(videoIndex: Int, resumePositionMs: Long): JumpToVideoStatus {
        // With no player bound, the result is a failed status with PLAYER_FAILS_TO_JUMP.
        return player?.jumpToVideo(videoIndex, resumePositionMs)
            ?: JumpToVideoStatus(false, JumpToVideoStatus.StatusDetail.PLAYER_FAILS_TO_JUMP)
    }

    /**
     * Each nested ViewGroup gets its own listener, so views added deep in the tree are still bound
     * to the player.
     */
    private fun createHierarchyListener(): OnHierarchyChangeListener {
        return object : OnHierarchyChangeListener {
            private fun bindHierarchyChild(view: View, player: VDMSPlayer?, isAdd: Boolean) {
                if (view is ViewGroup) {
                    // On removal, the listener is cleared and the whole removed subtree is rebound
                    // to null, so detached controls let go of the player.
                    view.setOnHierarchyChangeListener(if (isAdd) this@PlayerView.createHierarchyListener() else null)
                    attachPlayerToChildren(view, player)
                }
                if (view is IPlayerControl) {
                    view.bind(player)
                }
            }
            override fun onChildViewAdded(parent: View, child: View) {
                // Uses whichever player is bound at the moment the child is added.
                bindHierarchyChild(child, player, true)
                proxy?.onChildViewAdded(parent, child)
            }
            override fun onChildViewRemoved(parent: View, child: View) {
                bindHierarchyChild(child, null, false)
                proxy?.onChildViewRemoved(parent, child)
            }
        }
    }

    /**
     * Only records the listener and does not pass it to super, so the internal listener installed
     * in processAttributes stays active.
     */
    override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener) {
        proxy = listener
    }

    /**
     * Runs on every bind and reinstalls a new hierarchy listener on each nested group along the
     * way.
     */
    private fun attachPlayerToChildren(viewGroup: ViewGroup, player: VDMSPlayer?) {
        for (i in 0..viewGroup.childCount - 1) {
            val view = viewGroup.getChildAt(i)
            if (view is IPlayerControl) {
                view.bind(player)
            }
            if (view is ViewGroup) {
                view.setOnHierarchyChangeListener(createHierarchyListener())
                attachPlayerToChildren(view, player)
            }
        }
    }

    private var localPlayerViewEventListener: LocalPlayerViewEventListener? = null
    /**
     * A new instance is created on each attach. onDetachedFromWindow removes the current one.
     */
    private fun registerInternalListener() {
        localPlayerViewEventListener = LocalPlayerViewEventListener(this).also {
            addPlayerViewEventListener(it)
        }
    }

    /**
     * Logs windowed mode on every onPlaying callback. PIP mode is logged only on the first
     * rendered frame, and only while the activity is in picture-in-picture.
     */
    class LocalPlayerViewEventListener(
        private val playerView: PlayerView
    ) : PlayerViewEventListener {

        override fun onPlaying() {
            playerView.logEvent(
                ExperienceUpdateEvent(
                    ExperienceUpdateEvent.ExperienceMode.WINDOWED_EXP_MODE.mode,
                    null,
                    null
                )
            )
        }

        override fun onRenderedFirstFrame() {
            if (playerView.isCurrentlyInPip()) {
                playerView.logEvent(
                    ExperienceUpdateEvent(
                        ExperienceUpdateEvent.ExperienceMode.PIP_EXP_MODE.mode,
                        null,
                        null
                    )
                )
            }
        }
    }
    private val onLayoutChangeListener: OnLayoutChangeListener = ContainerLayoutListener()

    private inner class ContainerLayoutListener : OnLayoutChangeListener {
        // For each layout change, logs the display size, the view size, and the old and new
        // bounds. Nothing is logged when no player is bound.
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            val metrics: DisplayMetrics = v.context.resources.displayMetrics
            val deviceWidth: Int = metrics.widthPixels
            val deviceHeight: Int = metrics.heightPixels
            val viewWidth: Int = v.width
            val viewHeight: Int = v.height
            Log.d("onLayoutChange", "viewWidth=$viewWidth viewHeight=$viewHeight")
            Log.d("onLayoutChange", "deviceWidth=$deviceWidth" + "deviceHeight=$deviceHeight")
            player?.run {
                logEvent(
                    ContainerLayoutChangedEvent(
                        currentMediaItem,
                        currentBreakItem,
                        deviceWidth,
                        deviceHeight,
                        viewWidth,
                        viewHeight,
                        Rect(oldLeft, oldTop, oldRight, oldBottom),
                        Rect(left, top, right, bottom)
                    )
                )
            }
        }
    }

    open fun bind(player: VDMSPlayer?) {
        bind(player, null)
    }

    /**
     * Order: detach the listener from the old player, store the new one, set audio, OPSS and
     * bitrate, then bind the behavior, the child controls and the listeners. The snapshot restore
     * and events come last.
     */
    fun bind(player: VDMSPlayer?, vdmsPlayerState: VDMSPlayerStateSnapshot?) {
        val oldPlayer = this.player

        // If we had a previous player, unregister listener
        oldPlayer?.also { it.removeVDMSPlayerListener(vdmsPlayerListener) }

        // Hold on to the player.
        this.player = player
        leaveBindBreadcrumb(oldPlayer, player)

        if (player != null) {
            // set mute state of new player, ignore unmuted value if initialized muted
            player.currentMediaItem?.also { mediaItem ->
                if (MediaItemInteractionUtil.hasUserMuteInteraction(mediaItem)) {
                    // Example: initializedToMuted true with audioLevel 0.5 becomes false, so the
                    // user's unmuted choice wins; with audioLevel 0.0 it stays true.
                    initializedToMuted = initializedToMuted && player.audioLevel < 0.01f
                }
            }
            // Cases: muted and not initializedToMuted gives 1f. Muted and initializedToMuted gives
            // 0f. Unmuted keeps its level unless initializedToMuted forces 0f.
            if (player.isMuted()) {
                player.audioLevel = if (!initializedToMuted) 1f else 0f
            } else {
                player.audioLevel = if (!initializedToMuted) player.audioLevel else 0f
            }
            // Attach the OPSS overlay to the new player.
            setupOpssDynamicInformation(player)
            if (maxBitrate > 0) {
                player.setMaxBitrate(maxBitrate)
            }
            // Add listener for incoming events
            this.player?.addVDMSPlayerListener(vdmsPlayerListener)
        }

        // These three run even when player is null, which unbinds the behavior, the child controls
        // and the listeners.
        playerViewBehavior?.bind(player)

        attachPlayerToChildren(this, player)
        for (listener in playerListeners) {
            listener.bind(player)
        }

        // A null player stops here, so no snapshot is restored and no events are logged.
        if (player == null) {
            return
        }

        vdmsPlayerState?.also {
            player.restorePlayerState(it)
        }
        player.logEvent(ContainerViewChangedEvent(this))
        // A pending ad overlay event from before the bind is logged once and then cleared.
        adOverlayInfoEventSendOnBind?.also {
            player.logEvent(it)
            adOverlayInfoEventSendOnBind = null
        }
    }

    fun restoreSaveState(vdmsPlayerState: VDMSPlayerStateSnapshot) {
        playerViewBehavior?.restoreSaveState(vdmsPlayerState)
    }

    /**
     * Comes from the behavior. playerId falls back to its id when no player is bound.
     */
    val saveState: VDMSPlayerStateSnapshot?
        get() = playerViewBehavior?.saveState

    /**
     * Current playback position of the bound player in milliseconds, or null if none is bound.
     */
    val currentTimeMS: Long?
        get() {
            player?.run {
                return currentPositionMs
            } ?: run {
                return null
            }
        }

    /**
     * Collects the three known ad control ids and recurses into every ViewGroup, including matched
     * ones. An exception ends the walk at that level but keeps the entries found so far.
     */
    protected open fun setAdOverlayInfos(parent: ViewGroup):ArrayList<AdOverlayInfoEvent.AdOverlayInfoYahoo>{
        val infos = ArrayList<AdOverlayInfoEvent.AdOverlayInfoYahoo>()
        try {
            for (i in 0..parent.childCount - 1) {
                val v = parent.getChildAt(i)
                when (v.id) {
                    R.id.ima_ad_play_pause -> {
                        infos.add(
                            AdOverlayInfoEvent.AdOverlayInfoYahoo(
                                v,
                                AdOverlayInfoEvent.Purpose.PURPOSE_CONTROLS,
                                "ima overlay play pause"
                            )
                        )
                    }
                    R.id.ima_ad_mute_control -> {
                        infos.add(
                            AdOverlayInfoEvent.AdOverlayInfoYahoo(
                                v,
                                AdOverlayInfoEvent.Purpose.PURPOSE_CONTROLS,
                                "ima overlay mute"
                            )
                        )
                    }
                    R.id.ima_ad_player_controls -> {
                        infos.add(
                            AdOverlayInfoEvent.AdOverlayInfoYahoo(
                                v,
                                AdOverlayInfoEvent.Purpose.PURPOSE_CONTROLS,
                                "ima overlay controls"
                            )
                        )
                    }
                }
                if (v is ViewGroup) {
                    infos.addAll(setAdOverlayInfos(v))
                }
            }
        }catch (ex:Exception){
            TinyLoggerBase.logE(TAG,"problem in populating adoverlay info "+ex.message)

        }
        return infos
    }

    /**
     * Logs the event right away if a player is bound. Otherwise the event is kept and logged by
     * the next bind that has a player. A newer call replaces any pending event.
     */
    open fun setAdOverlayInfosYahoo(yahooInfos: List<AdOverlayInfoEvent.AdOverlayInfoYahoo>){
        adOverlayInfosYahoo = yahooInfos
        // Log changes to AdOverlays
        val aioe = AdOverlayInfoEvent(adOverlayInfosYahoo.toMutableList())
        player?.let{
            it.logEvent(aioe)
            adOverlayInfoEventSendOnBind=null
        } ?: run {
            // No player yet, log the event on the next bind.
            adOverlayInfoEventSendOnBind = aioe
        }
    }

    /**
     * Builds a copy of the current list plus the new items, then relogs the full combined list.
     */
    fun appendAdOverlayInfosYahoo(yahooInfos: List<AdOverlayInfoEvent.AdOverlayInfoYahoo>) {
        val newList: MutableList<AdOverlayInfoEvent.AdOverlayInfoYahoo> =
            adOverlayInfosYahoo.toMutableList()
        newList.addAll(yahooInfos)
        setAdOverlayInfosYahoo(newList)
    }

    /**
     * Converts each stored entry into an ExoPlayer AdOverlayInfo. A failure stops the conversion
     * and returns the entries converted so far.
     */
    override fun getAdOverlayInfos(): MutableList<AdOverlayInfo> {
        val infos = ArrayList<AdOverlayInfo>()
        try {
            for (yahooInfo in adOverlayInfosYahoo) {
                val builder = AdOverlayInfo.Builder(yahooInfo.view, yahooInfo.purpose.purpose)
                builder.setDetailedReason(yahooInfo.reasonDetail)
                infos.add(builder.build())
            }
        }
        catch(ex:Exception){
            TinyLoggerBase.logE(TAG,"problem in getting adOverlayInfos "+ex.message)
        }
        return infos
    }

    open fun isCurrentlyInPip():Boolean {
        // Returns false when no Activity can be found from the context.
        val activity = ActivityUtil.scanForActivity(context)
        return activity?.isInPictureInPictureMode == true

    }

    val isMuted: Boolean
        get() = player?.isMuted == true

    /**
     * Each entry is rebound to every new player in bind.
     */
    private val playerListeners = mutableListOf<IPlayerControl>()
    /**
     * One listener is moved between players in bind. It passes player callbacks on to each
     * registered PlayerViewEventListener.
     */
    private val vdmsPlayerListener = VDMSPlayerListener.Base()

    private fun addPlayerListener(playerListener: IPlayerControl) {
        // Binding right away means a listener added after bind still sees the current player.
        playerListener.bind(player)
        playerListeners += playerListener
    }

    private fun removePlayerListener(playerListener: IPlayerControl) {
        playerListener.bind(null)
        playerListeners -= playerListener
    }

    fun addPlayerViewEventListener(playerViewEventListener: PlayerViewEventListener) {
        // A PlayerViewEventListener serves both as a bound control and as a receiver of player
        // callbacks.
        addPlayerListener(playerViewEventListener)
        vdmsPlayerListener.registerListener(playerViewEventListener)
    }
    fun removePlayerViewEventListener(playerViewEventListener: PlayerViewEventListener) {
        removePlayerListener(playerViewEventListener)
        vdmsPlayerListener.unregisterListener(playerViewEventListener)
    }

    /**
     * Mutes the player by setting its audio level to zero.
     */
    fun setMuted() {
        // Affects only the current player and does not change initializedToMuted, so the next bind
        // may apply a different level.
        player?.audioLevel = 0.0f
    }

    /**
     * Takes effect on the next bind, through the mute logic there.
     */
    fun setInitializeMuted(initializeMuted:Boolean) {
        this.initializedToMuted = initializeMuted
    }

    fun setupAdOverlayInfos() {
        var adOverlayInfos = setAdOverlayInfos(this)
        setAdOverlayInfosYahoo(adOverlayInfos)
    }

    fun logEvent(telemetryEvent:TelemetryEvent?){
        player?.logEvent(telemetryEvent)
    }

    private fun leaveBindBreadcrumb(oldPlayer: VDMSPlayer?, newPlayer: VDMSPlayer?){
        // Any breadcrumb failure is swallowed, so logging cannot break bind.
        try {
            leaveBindBreadcrumbInTry(oldPlayer, newPlayer)
        } catch (e: Exception) {
            TinyLoggerBase.logBreadcrumbWithTag(BreadcrumbWithTag(TAG, "could not create bind breadcrumb in PlayerView $e"))
        }
    }

    private fun leaveBindBreadcrumbInTry(oldPlayer: VDMSPlayer?, newPlayer: VDMSPlayer?){
        val oldPlayerBreadcrumbWithTag: BreadcrumbWithTag = oldPlayer?.breadcrumbWithTag ?: BreadcrumbWithTag(TAG, "null player")
        val newPlayerBreadcrumbWithTag: BreadcrumbWithTag = newPlayer?.breadcrumbWithTag ?: BreadcrumbWithTag(TAG, "null player")
        TinyLoggerBase.logBreadcrumbWithTag(BreadcrumbWithTag(TAG, "PlayerView unbinding $oldPlayerBreadcrumbWithTag binding $newPlayerBreadcrumbWithTag"))
    }

    companion object {
        /**
         * Given in seconds; processAttributes converts it to milliseconds.
         */
        private const val Default_Opss_Enable_Threshold_Seconds = 3
        private val DEFAULT_PLAYBACK_USECASE = PlaybackUseCase.VIDEO
        private const val TAG = "PlayerView"
    }

}
