package com.dratemex.mobile.client.android.player.ui.behaviors

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule.Type
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.dratemex.mobile.client.android.player.ui.widget.PlayerStateCache
import com.dratemex.mobile.client.android.player.ui.widget.ViewSettleListener
import java.lang.ref.WeakReference

/**
 * Auto manage the media and behavior of the associated [PlayerView].
 *
 * The behaviors include:
 * * Registration of player view with [PlayerRepository].
 * * Auto save/restore of [VDMSPlayer] state to/from [PlayerStateCache].
 */
open class BaseAutoManagedPlayerViewBehavior @JvmOverloads constructor(
        playerView: PlayerView,
        attrs: AttributeSet?,
        fragmentRef: WeakReference<Fragment>? = null,
        keepScreenOnSpecAttrOverride: KeepScreenOnSpec? = null,
        activity: Activity? = ActivityUtil.scanForActivity(playerView.context),
        val isCreatedViaBuilder: Boolean = false) : AutoManagedPlayerViewBehavior(playerView, attrs, fragmentRef) {

    protected var mediaItems: ArrayList<MediaItem<*, *, *, *, *, *>>? = null
    protected var mediaItemRequest: MediaItemRequest? = null
    protected var vdmsPlayer: VDMSPlayer? = null
    private var playerId: String? = null
    private var videoAPITelemetryListener:VideoApiEventRecorder? = null

    /**
     * Zero or negative registers immediately, while a positive value waits for the view to settle.
     */
    var registerDelay: Long = 0
    private val playerRepository: PlayerRepository = PlayerRepository.INSTANCE
    private val playerStateCache: PlayerStateCache = PlayerStateCache.get(playerView.context)
    protected var viewSettleListener: ViewSettleListener? = null
    protected var backgroundAudioPreference = BackgroundAudioPreference.NEVER

    protected val backgroundAudioPreferenceManager = BackgroundAudioPreferenceManager(playerView.context)

    /**
     * This flag controls the behavior of the preload operation before the view gets visible.
     *
     *  By default, this flag is off. The preload only applies if this flag is set to true explicitly.
     *
     *
     *  Note this flag has no effect if the media item resources were fetched and cached
     *  via [setMedia] beforehand.
     */
    var allowPreload: Boolean = false

    protected var networkAutoPlayConnectionRule: NetworkAutoPlayConnectionRule? = null
        set(rule) {
            field = rule
        }
    protected var keepScreenOnRule: KeepScreenOnRule? = null

    /**
     * Returns the network auto play connection rule type.
     */
    fun getNetworkConnectionRuleType(): Type {
        // Falls back to AUTO_PLAY_NEVER when no rule exists.
        return networkAutoPlayConnectionRule?.type ?: defaultNetworkAutoPlayConnectionRuleType
    }

    protected val defaultNetworkAutoPlayConnectionRuleType: Type = Type.AUTO_PLAY_NEVER

    protected val playerScrubRule: PlayerScrubRule = PlayerScrubRule()

    private fun cancelAndNullMediaItemRequest() {
        mediaItemRequest?.cancel()
        mediaItemRequest = null
    }

    private fun destroyAndNullViewSettleListener() {
        viewSettleListener?.destroy()
        viewSettleListener = null
    }

    init {
        val context = playerView.context
        val array = context.obtainStyledAttributes(attrs, R.styleable.PlayerView)
        var keepScreenOnSpec = keepScreenOnSpecAttrOverride
        var connectionRuleType = Type.AUTO_PLAY_NEVER
        try {
            if (keepScreenOnSpec == null)
                // An attribute value outside the enum's range throws here. The finally block still
                // recycles the array in that case.
                keepScreenOnSpec = KeepScreenOnSpec.values()[array.getInteger(R.styleable.PlayerView_keepScreenOn,
                        KeepScreenOnSpec.default.ordinal)]
            // The default 0 selects the first declared Type, not the AUTO_PLAY_NEVER the variable
            // was initialised with.
            connectionRuleType = Type.values()[array.getInteger(R.styleable.PlayerView_autoPlay, 0)]
            backgroundAudioPreference = BackgroundAudioPreference.values()[array.getInteger(R.styleable.PlayerView_backgroundAudio, 0)]
        } finally {
            array.recycle()
        }

        // Only VIDEO playback gets a network auto-play rule. For other use cases the rule stays
        // null.
        networkAutoPlayConnectionRule = if (playerView.playbackUseCase == PlaybackUseCase.VIDEO)
            NetworkAutoPlayConnectionRule(autoPlayControls, connectionRuleType)
        else null
        initKeepScreenOnRule(keepScreenOnSpec, activity)

        registerRule(networkAutoPlayConnectionRule)
        registerRule(playerScrubRule)
    }

    private fun initKeepScreenOnRule(keepScreenOnSpec: KeepScreenOnSpec?, activity: Activity?) {
        // Never and a missing activity both leave no keep-screen-on rule registered.
        if (keepScreenOnSpec == KeepScreenOnSpec.Never) {
            Log.v(TAG, "keepScreenOnRule = Never")
            keepScreenOnRule = null
        } else if (activity == null) {
            keepScreenOnRule = null
            Log.v(TAG, "Not setting keepScreenOnRule because cannot find activity")
        } else {
            Log.v(TAG, "Registering keepScreenOnRule for Activity:$activity keepScreenOnSpec= $keepScreenOnSpec")
            KeepScreenOnRule(activity, keepScreenOnSpec!!).also {
                keepScreenOnRule = it
                registerRule(it)
            }
        }
    }

    private fun loadPlayer(playerView: PlayerView, playerId: String?, mediaItems: List<MediaItem<*, *, *, *, *, *>>) {
        // Any earlier settle listener is destroyed first, so at most one delayed register is
        // pending.
        destroyAndNullViewSettleListener()
        // When the delay duration is not positive, create and associate the player with the view
        // and then refresh the player state for the view.
        // Otherwise, in order to ensure that the player becomes associated with the view only when
        // that view is settled, delay the call to register so that it can be invoked when necessary.
        if (registerDelay > 0) {
            val runnable = object : SafeRunnable() {
                override fun safeRun() {
                    playerRepository.register(playerView, playerId, mediaItems)
                }
            }
            // Preload the player so that it is ready to be used once the delayed runnable triggers.
            playerRepository.preload(playerView, playerId, mediaItems)
            // A positive registerDelay defers registration until the view has settled. The player
            // was preloaded just before, so it is ready when the runnable fires.
            viewSettleListener = ViewSettleListener(playerView, registerDelay, runnable)

        } else {
            playerRepository.register(playerView, playerId, mediaItems)
        }
    }

    /**
     * Binds [VDMSPlayer] to the associated [PlayerView].
     */
    override fun bind(vdmsPlayer: VDMSPlayer?) {
        super.bind(vdmsPlayer)
        vdmsPlayer?.let {
            videoAPITelemetryListener?.attachPlayer(vdmsPlayer)
        }
        this.vdmsPlayer = vdmsPlayer
        backgroundAudioPreferenceManager.bind(vdmsPlayer)
        // Binding null keeps the last playerId, so clearMedia and getSaveState can still use it.
        if (vdmsPlayer == null) return
        this.playerId = vdmsPlayer.playerId
        playerView.playbackUseCase.startNotificationService(context = playerView.context,
                playerId = this.vdmsPlayer?.playerId ?: playerId
        )
    }

    /**
     * Clears preloaded pending media items and media items.
     */
    override fun clearMedia() {
        cancelAndNullMediaItemRequest()
        destroyAndNullViewSettleListener()
        // The bound player's id is preferred, with the last known id as the fallback. It must be
        // read before playerId is cleared below.
        playerRepository.unregister(playerView, vdmsPlayer?.playerId ?: playerId)
        playerId = null
        mediaItems = null
        videoAPITelemetryListener?.clearPendingEvents()
    }

    /**
     * Returns the [VDMSPlayer] state snapshot.
     */
    override fun getSaveState(): VDMSPlayerStateSnapshot? {
        // A live player's state is preferred, then the cached snapshot for the id. With no id the
        // result is null.
        return if (vdmsPlayer != null) {
            vdmsPlayer?.playerState
        } else if (!TextUtils.isEmpty(playerId)) {
            playerStateCache[playerId]
        } else {
            null
        }
    }

    override fun onAttachedToWindow(){
        super.onAttachedToWindow()
        backgroundAudioPreferenceManager.onAttachedToWindow()
        // When a player is already bound, attaching does not re-register.
        if (vdmsPlayer != null) {
            return
        }

        val items = mediaItems
        if (items != null) {
            // Unregistering first drops any stale request and settle listener before registering
            // the same id and items again.
            unregister()
            register(playerView, playerId, items)
        }
    }

    /**
     * Handles detaching from window: for video playback the player view is unregistered,
     * for audio playback only the pending view settle listener is dropped.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // VIDEO unregisters on detach. AUDIO stays registered and only drops a pending delayed
        // registration. Other use cases do nothing.
        when (playerView.playbackUseCase) {
            PlaybackUseCase.VIDEO -> {
                backgroundAudioPreferenceManager.onDetachedFromWindow()
                unregister()
            }
            PlaybackUseCase.AUDIO -> {
                backgroundAudioPreferenceManager.onDetachedFromWindow()
                destroyAndNullViewSettleListener()
            }
            else -> {}
        }
    }

    /**
     * Restores [VDMSPlayerStateSnapshot] and handling delayed player registration.
     */
    override fun restoreSaveState(savedState: VDMSPlayerStateSnapshot) {
        // The snapshot must be cached before setPlayerId, which looks it up to load its media
        // items.
        playerStateCache.save(savedState.id, savedState)
        setPlayerId(savedState.id)
    }

    /**
     * Restore the instance states of the previously saved player id and media items.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val bundle = state as Bundle
        // These keys must match the ones written in onSaveInstanceState.
        playerId = bundle.getString("CURRENT_PLAYER", null)
        val mediaItems: List<MediaItem<*, *, *, *, *, *>>? = bundle.getParcelableArrayList("MEDIA_ITEMS")
        if (mediaItems != null) {
            playerView.setMediaSource(mediaItems)
        }
    }

    /**
     * This method is invoked to recreate the [VDMSPlayer] associated with the [PlayerView].
     */
    override fun recreatePlayer() {
        playerRepository.recreatePlayer(playerView)
    }

    /**
     * This method registers the [PlayerView].
     * If preloading is enabled and if playerId is empty and the PlayerView does not have a player
     * associated with it, this method will preload the first item before registering.
     */
    protected fun register(playerView: PlayerView, playerId: String?, mediaItems: List<MediaItem<*, *, *, *, *, *>>) {
        // Preload runs only when it is allowed, no player id is set, the repository has not loaded
        // these items, and the list is non-empty. The size check is what makes mediaItems[0] safe.
        if (allowPreload && TextUtils.isEmpty(playerId) && !playerRepository.hasLoaded(playerView, mediaItems)
                && !mediaItems.isEmpty()) {
            val mediaItem = mediaItems[0]
            // Each preload replaces the recorder, so events queued by a previous recorder are no
            // longer flushed on bind.
            videoAPITelemetryListener = VideoApiEventRecorder(mediaItem)
            mediaItemRequest = mediaItem.mediaItemDelegate.getMediaItem(videoAPITelemetryListener,mediaItem, {
                // Only the first item is resolved; the rest are appended unchanged. For example, 3
                // requested items where the first resolves to 2 give 2 + 2 = 4 cached items.
                val modifiedMediaItems = ArrayList(it)
                if (mediaItems.size > 1) {
                    modifiedMediaItems.addAll(mediaItems.subList(1, mediaItems.size))
                }
                // The resolved list is cached against the original list, and loadPlayer is then
                // given the original list.
                playerRepository.cache(playerView, mediaItems, modifiedMediaItems)
                // The request has finished, so it is dropped before a later cancel could reach it.
                mediaItemRequest = null
                loadPlayer(playerView, playerId, mediaItems)
            })
            // The preload starts right away, while the media item request is still in flight.
            playerRepository.preload(playerView, playerId, mediaItems)
        } else {
            loadPlayer(playerView, playerId, mediaItems)
        }
    }

    override fun setMedia(mediaItems: ArrayList<MediaItem<*, *, *, *, *, *>>) {
        // clearMedia resets playerId to null, so register sees an empty id and the preload path
        // can apply.
        clearMedia()
        this.mediaItems = mediaItems
        // When the view is detached, registration waits for onAttachedToWindow, which uses the
        // stored mediaItems.
        if (ViewCompat.isAttachedToWindow(playerView)) {
            register(playerView, playerId, mediaItems)
        }
    }

    /**
     * Assigns the [PlayerView] to populate the media items from [PlayerStateCache] cache.
     * If playerId is not empty, associate [PlayerStateCache] cached entries with
     * this [PlayerView] and create a new [VDMSPlayer].
     */
    override fun setPlayerId(playerId: String) {
        // If there is no snapshot and the id is empty, nothing is registered.
        clearMedia()
        val snapshot = playerStateCache[playerId]
        if (snapshot != null) {
            this.playerId = playerId
            mediaItems = ArrayList(snapshot.mediaItems)
            loadPlayer(playerView, playerId, mediaItems!!)
        } else if (!TextUtils.isEmpty(playerId)) {
            // An id with no cached snapshot is registered without media items.
            playerRepository.register(playerView, playerId, null)
        }
    }

    /**
     * Unregisters the PlayerView and cancels any pending media item requests.
     */
    protected fun unregister() {
        // playerId and mediaItems are kept, so onAttachedToWindow can register them again.
        playerRepository.unregister(playerView, playerId)
        cancelAndNullMediaItemRequest()
        destroyAndNullViewSettleListener()
    }

    /**
     * Updates the [BackgroundAudioPreference] which can automatically be played or paused on detaching or attaching.
     */
    fun updateBackgroundAudioPreference(backgroundAudioPreference: BackgroundAudioPreference) {
        this.backgroundAudioPreference = backgroundAudioPreference
        backgroundAudioPreferenceManager.updateBackgroundAudioPreference(backgroundAudioPreference)
    }

    /**
     * updates network connection rule type.
     */
    fun updateNetworkConnectionRule(connectionRuleType: Type?) {
        // Without a rule (non-VIDEO playback) this does nothing.
        if (networkAutoPlayConnectionRule == null) return
        networkAutoPlayConnectionRule?.updateRule(connectionRuleType)
    }

    /**
     * Saves current playerId and media items for instance state saving.
     */
    public override fun onSaveInstanceState(): Bundle {
        return Bundle().apply {
            putString("CURRENT_PLAYER", playerId)
            val list: ArrayList<MediaItem<*, *, *, *, *, *>> = ArrayList()
            // Only identifier copies of the items are saved. When mediaItems is null an empty list
            // is stored, and restoring it calls setMediaSource with an empty list.
            mediaItems?.forEach { list.add(it.copyWithIdentifierOnly) }
            putParcelableArrayList("MEDIA_ITEMS", list)
        }
    }

    /**
     * Collects video API events for one media item. Events arriving before a player is attached
     * are queued, and they are flushed on attach. With a null mediaItem, events are dropped.
     */
    private class VideoApiEventRecorder(private val mediaItem: MediaItem<*, *, *, *, *, *>?)
        : VideoAPITelemetryListener<MediaItem<*, *, *, *, *, *>> {

        private var player: VDMSPlayer? = null
        private val pendingEvents: MutableList<VideoApiEvent> = ArrayList<VideoApiEvent>()

        fun clearPendingEvents() {
            pendingEvents.clear()
        }

        fun attachPlayer(player: VDMSPlayer?) {
            this.player = player
            player?.let { flushPendingEvents(player) }
        }

        private fun sendOrQueue(videoApiEvent: VideoApiEvent) {
            // With no player attached, the event is queued instead of logged.
            player?.logEvent(videoApiEvent) ?: pendingEvents.add(videoApiEvent)
        }

        private fun flushPendingEvents(player: VDMSPlayer) {
            pendingEvents.forEach {
                player.logEvent(it)
            }
            // The queue is cleared after flushing so the same events are not logged twice.
            clearPendingEvents()
        }

        override fun onVideoApiCalled(
                mediaItemReturned: MediaItem<*, *, *, *, *, *>?,
                aRequestedUrl: String,
                aNetworkLatency: Long,
                aStatusCode: Int,
                aResponseLength: String,
                aRawString: String?) {
            if (mediaItem != null) {
                val videoApiEvent = VideoApiEvent(mediaItem)
                videoApiEvent.networkLatency = aNetworkLatency
                videoApiEvent.requestUrl = aRequestedUrl
                videoApiEvent.statusCode = aStatusCode
                videoApiEvent.responseLength = aResponseLength
                videoApiEvent.rawString = aRawString
                sendOrQueue(videoApiEvent)
            }
        }

        override fun onVideoApiError(mediaItemReturned: MediaItem<*, *, *, *, *, *>?, anErrorCode: String, someDetails: String) {
            if (mediaItem != null) {
                val videoApiEvent = VideoApiEvent(mediaItem)
                videoApiEvent.errorCode = anErrorCode
                videoApiEvent.isError = true
                videoApiEvent.errorDetails = someDetails
                sendOrQueue(videoApiEvent)
            }
        }
    }

    companion object {
        const val TAG = "BaseAutoManagedBehavior"
    }
}
