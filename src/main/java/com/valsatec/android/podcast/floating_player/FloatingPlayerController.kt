/*
 * Overlays a draggable floating audio player, and a trash target for dismissing it, onto whichever
 * activity is currently attached, and keeps both in step with the podcast service's playback.
 * Views are added to the activity's decor view in attachActivity and removed in detachActivity,
 * and the activity is held only weakly. All visibility and play/pause decisions go through
 * uiMediaState, whose setter runs updateUiByState. Service updates arrive through
 * forever-observers of the connection's nowPlaying and playbackState and are routed to whatever
 * player view is current. Touches on the floating layout drag, click or trash the player, and the
 * expand animation listener slides the layout in step with the player's own expand and shrink
 * animation.
 */
package com.valsatec.android.podcast.floating_player

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.sub_module.ui_state.PCTUiAudioPageState
import com.valsatec.android.podcast.core.utils.doOnAttached
import com.valsatec.android.podcast.core.utils.getDisplaySize
import com.valsatec.android.podcast.core.utils.getDisplayWidthPixels
import com.valsatec.android.podcast.core.utils.getWindowBoundaryVertical
import com.valsatec.android.podcast.core.utils.tracking.FloatingPlayerTracker
import com.valsatec.android.podcast.floating_player.utils.convertDurationToPlayerDescription
import com.valsatec.android.podcast.floating_player.utils.convertPlaybackPositionToDescription
import com.valsatec.android.podcast.floating_player.utils.fade
import com.valsatec.android.podcast.floating_player.utils.isClick
import com.valsatec.android.podcast.floating_player.utils.noFade
import com.valsatec.android.podcast.service.media.client.NOTHING_PLAYING
import com.valsatec.android.podcast.service.media.client.PodcastServiceConnection
import com.valsatec.android.podcast.service.utils.MediaIdUtil
import com.valsatec.android.podcast.service.utils.toUri

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The object keeps views of the attached activity in static fields; detachActivity clears them,
 * and the activity itself is reachable only through a WeakReference.
 */
@SuppressLint("ClickableViewAccessibility", "StaticFieldLeak")
object FloatingPlayerController {
    private const val TAG = "FloatingPlayerController"

    /**
     * Couples visibility with desired playback: HIDE_AND_NOT_PLAYING hides the layout and pauses,
     * SHOW_AND_PLAYING shows it and starts playback, SHOW_AND_NOT_PLAYING shows it without
     * playing.
     */
    internal enum class PlayerUiMediaState{
        HIDE_AND_NOT_PLAYING, SHOW_AND_PLAYING,SHOW_AND_NOT_PLAYING
    }

    /**
     * The connection is set up first because attachViews reads its current values, and activityRef
     * is set before attachViews so that the position ticker it may start can find the activity's
     * lifecycle scope.
     */
    fun attachActivity(activity: Activity) {
        initServiceConnection(activity.applicationContext)
        activityRef = WeakReference(activity)
        attachViews(activity)
    }

    @JvmStatic
    fun detachActivity(activity: Activity) {
        // Only the activity currently referenced is detached, so a late detach from an older
        // activity after a newer one attached leaves the newer views in place.
        if (activityRef?.get() == activity) {
            detachViews(activity)
            activityRef = null
        }
    }

    /**
     * Show player UI and start playing if playback is paused.
     */
    fun show() {

        val activity = activityRef?.get()
        // Because currentScreenName becomes non-null here whenever an activity is attached, the
        // SHOW_AND_PLAYING branch then skips its screen-view log and auto-expand.
        currentScreenName = activity?.javaClass?.simpleName

        // Show and play as long as the player was shown.
        val uiMediaState = pendingUiMediaState ?: PlayerUiMediaState.SHOW_AND_PLAYING
        this.uiMediaState = uiMediaState
        pendingUiMediaState = null
    }

    /**
     * Hide player UI and move it to the edge, pause playback if playing.
     */
    fun hide() {

        // Snaps the player to the nearer horizontal edge before hiding; this does nothing if the
        // layout has not been measured yet.
        floatingLayout?.let { moveToEdge(it, translationX, translationY) }

        // If it hasn't played, show next should show and it's not playing.
        pendingUiMediaState =
            if (isPlayingState()) PlayerUiMediaState.SHOW_AND_PLAYING else PlayerUiMediaState.SHOW_AND_NOT_PLAYING

        uiMediaState = PlayerUiMediaState.HIDE_AND_NOT_PLAYING
    }

    fun isShown(): Boolean {
        return uiMediaState == PlayerUiMediaState.SHOW_AND_PLAYING || uiMediaState == PlayerUiMediaState.SHOW_AND_NOT_PLAYING
    }

    /**
     * Expand player UI if it shrank.
     */
    fun expand() {
        // Does nothing while no activity is attached, and does nothing if the player is already
        // expanded.
        val view = floatingLayout ?: return
        val player = playerView ?: return
        if (!player.isExpand()) {
            cancelAutoShrink()
            // The expand direction follows which half of the screen the layout currently sits in.
            player.expand(getExpandMethod(view))
        }
    }

    /**
     * Held weakly so that this singleton does not by itself keep a finished activity reachable.
     */
    private var activityRef: WeakReference<Activity>? = null

    /**
     * These views exist only between attachActivity and detachActivity; every caller checks them
     * for null and returns early otherwise.
     */
    internal var floatingLayout: FloatingLayout? = null
    internal var playerView: ExpandablePlayerView? = null
    private var trashView: TrashView? = null

    /**
     * A full-width bar along the bottom of the window that is shown only while the player is being
     * dragged.
     */
    private var trashBackground: View? = null

    /**
     * Set by the player's expand-state callback, where null means shrunk; attachViews reapplies it
     * with zero duration so a new activity's player opens already expanded.
     */
    private var lastExpandMethod: ExpandablePlayerView.ExpandMethod? = null
    private var autoShrinkJob: Job? = null

    /**
     * Initialised once per process in initServiceConnection; reading it before the first
     * attachActivity throws UninitializedPropertyAccessException.
     */
    private lateinit var podcastServiceConnection: PodcastServiceConnection

    /**
     * Written by hide and consumed and cleared by the next show.
     */
    private var pendingUiMediaState: PlayerUiMediaState? = null
    /**
     * Null tells the SHOW_AND_PLAYING branch to log a screen view and auto-expand; the hide branch
     * resets it to null.
     */
    private var currentScreenName: String? = null

    /**
     * Job to update playback position, only active when playing media.
     */
    private var positionUpdateJob: Job? = null

    /**
     * Default player position.
     */
    internal var defaultPlayerPosition: Pair<Int, Int>? = null
    /**
     * Both are -1 until the decor view is attached, and then bound the layout's vertical position.
     * For example, with a minimum of 100, a maximum of 2000 and a 200 px tall layout, a requested
     * Y of 1900 is clamped to 1800.
     */
    internal var minTranslationY = -1
    internal var maxTranslationY = -1

    /**
     * The last applied offsets; any negative value counts as unset, so applyLayoutPosition
     * replaces both with the default position.
     */
    internal var translationX = -1f
    internal var translationY = -1f

    private val tracker = FloatingPlayerTracker()

    /**
     * The equality check keeps side effects from repeating: each PLAYING update from the service
     * sets SHOW_AND_PLAYING again, but playback is toggled only on the first change.
     */
    internal var uiMediaState = PlayerUiMediaState.HIDE_AND_NOT_PLAYING
        set(value) {
            if (value == field) {
                return
            }
            field = value
            updateUiByState()
        }

    /**
     * Also called directly from attachViews, because the setter would skip reapplying an unchanged
     * state once the default position becomes known.
     */
    private fun updateUiByState() {
        Log.d(TAG, "setPlayerUiAndMediaByState: $uiMediaState")

        when (uiMediaState) {
            PlayerUiMediaState.HIDE_AND_NOT_PLAYING -> {
                // The service call toggles play and pause, so it is guarded to pause only when
                // playback or buffering is under way.
                switchPlayStateIfPlaying()
                floatingLayout?.visibility = View.GONE
                currentScreenName = null
            }

            PlayerUiMediaState.SHOW_AND_PLAYING -> {
                // Starts playback only when nothing is playing or buffering; an unguarded toggle
                // here would pause a running episode.
                switchPlayStateIfNotPlaying()

                // If it reopened the page that owned this controller, we don't need reset expand animation
                var needExpand = currentScreenName == null
                if (needExpand) {
                    val name = activityRef?.get()?.javaClass?.name
                    currentScreenName = name
                    tracker.logScreenView()
                }

                floatingLayout?.visibility = View.VISIBLE

                applyLayoutPosition()

                // Expansion comes after positioning because getExpandMethod reads the layout's
                // translationX to pick the direction.
                if (needExpand) {
                    expand()
                }
            }

            PlayerUiMediaState.SHOW_AND_NOT_PLAYING -> {
                // Shows the player while ensuring playback is paused, and leaves the expand state
                // as it is.
                switchPlayStateIfPlaying()

                floatingLayout?.visibility = View.VISIBLE
                applyLayoutPosition()
            }
        }
    }

    /**
     * Slides the floating layout horizontally while the player view animates its own width, and
     * arms auto-shrink once an expansion finishes.
     */
    private val playerExpandAnimationListener =
        object : ExpandablePlayerView.ExpandAnimationListener {

            // Moves the layout from twice the expand margin to one margin over the player's
            // duration; for example, with a margin of 40 px it moves from 80 to 40.
            override fun onBeforeExpandToLeft(view: ExpandablePlayerView, duration: Long) {
                cancelAutoShrink()

                val layout = floatingLayout ?: return
                startAnimatorForPositionX(
                    layout,
                    view.getHorizontalMarginForExpand().toFloat() * 2f,
                    view.getHorizontalMarginForExpand().toFloat(),
                    duration
                )
            }

            override fun onAfterExpandToLeft(view: ExpandablePlayerView) {
                scheduleAutoShrink(view)
            }

            // Slides back from the margin to 0 over the default 400 ms, so the shrunk icon ends up
            // at the left edge.
            override fun onBeforeShrinkToLeft(view: ExpandablePlayerView) {
                cancelAutoShrink()

                val layout = floatingLayout ?: return
                startAnimatorForPositionX(layout, view.getHorizontalMarginForExpand().toFloat(), 0f)
            }

            override fun onAfterShrinkToLeft(view: ExpandablePlayerView) {
            }

            // Starts from the current stored X, which is the right-edge slot after a shrink, and
            // moves to the expand margin.
            override fun onBeforeExpandToRight(view: ExpandablePlayerView, duration: Long) {
                cancelAutoShrink()

                val layout = floatingLayout ?: return
                startAnimatorForPositionX(layout, translationX, view.getHorizontalMarginForExpand().toFloat(), duration)
            }

            override fun onAfterExpandToRight(view: ExpandablePlayerView) {
                scheduleAutoShrink(view)
            }

            // Moves from one margin to two, after which onAfterShrinkToRight snaps the layout to
            // the right-edge slot.
            override fun onBeforeShrinkToRight(view: ExpandablePlayerView) {
                cancelAutoShrink()

                val layout = floatingLayout ?: return
                val expandMargin = view.getHorizontalMarginForExpand().toFloat()
                startAnimatorForPositionX(layout, expandMargin, expandMargin * 2)
            }

            override fun onAfterShrinkToRight(view: ExpandablePlayerView) {
                val layout = floatingLayout ?: return
                // The slot is the display width minus the shrunk square size; for example, 1080 −
                // 150 = 930.
                val playerRightSlot =
                    view.context.getDisplayWidthPixels() - ExpandablePlayerView.getShrinkSquareSize(view.context)
                moveLayoutTo(layout, playerRightSlot.toFloat(), translationY)
            }

            // Each frame goes through moveLayoutTo with the current Y, so the stored translationX
            // follows the animation as it runs.
            private fun startAnimatorForPositionX(
                view: FloatingLayout,
                startX: Float,
                endX: Float,
                animationDuration: Long = 400L
            ) {
                ValueAnimator.ofFloat(startX, endX).apply {
                    addUpdateListener { valueAnimator ->
                        val x = valueAnimator.animatedValue as Float
                        moveLayoutTo(view, x, translationY)
                    }

                    duration = animationDuration

                    start()
                }
            }
        }

    /**
     * The single place that writes both the stored offsets and the view; X is taken unclamped and
     * Y is clamped. coerceIn requires maxTranslationY minus the view height to be at least
     * minTranslationY.
     */
    internal fun moveLayoutTo(view: FloatingLayout, translationX: Float, translationY: Float) {
        this.translationX = translationX
        view.translationX = translationX

        this.translationY = translationY.coerceIn(
            minTranslationY.toFloat(),
            maxTranslationY.toFloat() - view.height
        )
        view.translationY = this.translationY
    }

    /**
     * The connection and its observers are created once per process; observeForever observers are
     * never removed, so they outlive activities and only touch the player while one is attached.
     */
    private fun initServiceConnection(context: Context) {
        if(::podcastServiceConnection.isInitialized) {
            return
        }

        PodcastServiceConnection.getInstance(context).also { connection ->
            this.podcastServiceConnection = connection

            connection.nowPlaying.observeForever { metadata ->
                val view = playerView
                if (view != null) {
                    bindNowPlaying(view, metadata)
                }
            }

            // After refreshing the view, playback drives the state machine: buffering or playing
            // forces the player to show, and any other state downgrades SHOW_AND_PLAYING to
            // SHOW_AND_NOT_PLAYING while a hidden player stays hidden.
            connection.playbackState.observeForever { state ->
                val view = playerView
                if (view != null) {
                    updatePlaybackState(view, state)
                }

                when {
                    state!!.state == PlaybackStateCompat.STATE_BUFFERING || state.state == PlaybackStateCompat.STATE_PLAYING ->{
                        uiMediaState = PlayerUiMediaState.SHOW_AND_PLAYING
                    }
                    uiMediaState == PlayerUiMediaState.SHOW_AND_PLAYING -> {
                        // LiveData stores the new value before notifying, so the setter's
                        // switchPlayStateIfPlaying sees a non-playing state and does not toggle.
                        uiMediaState = PlayerUiMediaState.SHOW_AND_NOT_PLAYING

                        // While playing, the position is extrapolated from the last update; for
                        // example, position 10000 ms, 2000 ms elapsed and speed 1.0 give 12000 ms.
                        val position = if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                            val elapsed = SystemClock.elapsedRealtime() - state.lastPositionUpdateTime
                            (state.position + elapsed * state.playbackSpeed).toLong()
                        } else {
                            state.position
                        }
                        // isPlaybackAtEnd also returns false for PAUSED, so only a non-active
                        // state at or past the duration replaces the description.
                        if(isPlaybackAtEnd(position)) {
                            // Show the full duration once playback stopped at the end.
                            playerView?.setDescription(convertDurationToPlayerDescription(context, getNowPlayingDuration()))
                        }
                    }
                }
            }

        }
    }

    /**
     * Adds the trash background, the trash and then the floating layout to the decor view in that
     * order, so the player draws above the trash. Positions wait until the decor view is attached.
     */
    private fun attachViews(activity: Activity) {
        val parent = activity.window.decorView as ViewGroup

        // Trash background
        val trashBackground = activity.run {
            val bd = View(activity).apply {
                background = ResourcesCompat.getDrawable(resources, R.drawable.pct_floating_player_bg_trash, null)

                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelSize(R.dimen.pct_floating_player_trash_background_height)
                ).apply {
                    gravity = Gravity.BOTTOM
                }
                setLayoutParams(layoutParams)

                // Hidden until a drag begins.
                visibility = View.GONE
            }

            parent.addView(bd, bd.layoutParams)

            bd
        }
        this.trashBackground = trashBackground

        // Trash view.
        val trash = TrashView(activity).also { trash ->
            trash.onDropTrashListener = {
                onDropTrash()
            }

            trash.visibility = View.GONE

            parent.addView(trash, trash.layoutParams)
        }
        this.trashView = trash

        // Player on layer.
        val view = ExpandablePlayerView(activity).also { v ->
            v.onControlClicked = { onPlayerControlClicked() }
            // These callbacks are cleared again in detachViews.
            v.onExpandStateChanged = { it -> onPlayerExpandStateChanged(it) }
            v.onPlayerInfoClicked = { onPlayerInfoClicked() }
            v.onFastForwardClicked = { onFastForwardClicked() }

            v.expandAnimationListener = playerExpandAnimationListener

            // Initialize player
            bindNowPlaying(v, podcastServiceConnection.nowPlaying.value)
            updatePlaybackState(v, podcastServiceConnection.playbackState.value)
        }
        this.playerView = view

        // Player floating layer.
        val viewParent = FloatingLayout(activity).also { floatingLayout ->
            floatingLayout.addView(view, view.layoutParams)

            // Dragging, clicks and trash drops are all handled by this single listener on the
            // container.
            floatingLayout.setOnTouchListener(floatingLayoutTouchListener)

            parent.addView(floatingLayout, floatingLayout.layoutParams)
        }

        this.floatingLayout = viewParent

        // Display and window metrics are read only once the decor view is attached.
        parent.doOnAttached {
            val (displayWidth, displayHeight) = getDisplaySize(activity)
            val (windowBoundaryTop, windowBoundaryBottom) = getWindowBoundaryVertical(activity)

            minTranslationY = windowBoundaryTop

            // For example, a 2400 px display with a 120 px bottom boundary gives a maximum of
            // 2280.
            maxTranslationY = displayHeight - windowBoundaryBottom
            applyTrashBottomMargin(trash, windowBoundaryBottom)

            // Calculate starting position.
            val defaultPosition = calculateDefaultPosition(view, displayWidth, displayHeight)

            defaultPlayerPosition = defaultPosition

            // Set default position.
            updateUiByState()
        }

        // Restores the expansion from a previous activity with zero duration, so no animation
        // plays.
        lastExpandMethod?.let {
            view.expand(it, 0L)
        }
    }

    /**
     * Lifts the trash above the bottom window boundary; for example, a 48 px base plus a 120 px
     * boundary gives a 168 px margin. Non-margin layout params are left unchanged.
     */
    private fun applyTrashBottomMargin(trash: TrashView, windowBoundaryBottom: Int) {
        val baseSpace = trash.context.resources.getDimensionPixelSize(R.dimen.pct_floating_player_starting_position_bottom_margin)
        val layoutParams = trash.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.apply {
            bottomMargin = baseSpace + windowBoundaryBottom
        }
    }

    /**
     * Uses the default position only when the stored offsets are unset and a default has been
     * calculated; otherwise it reapplies the stored offsets.
     */
    private fun applyLayoutPosition() {
        val view = floatingLayout ?: return
        val defaultPosition = defaultPlayerPosition
        if (isTranslationUnset() && defaultPosition != null) {
            translationX = defaultPosition.first.toFloat()
            translationY = defaultPosition.second.toFloat()
        }
        moveLayoutTo(view, translationX, translationY)
    }

    private fun isTranslationUnset(): Boolean {
        return translationX < 0 || translationY < 0
    }

    /**
     * Resetting X alone is enough, because isTranslationUnset then makes the next show place the
     * player at the full default position.
     */
    private fun resetTranslationX() {
        translationX = -1f
    }

    private fun onFastForwardClicked() {
        Log.d(TAG, "onFastForwardClicked()")
        // Fast-forward is sent only when there is metadata, but the click is tracked in every
        // case.
        if(podcastServiceConnection.nowPlaying.value != null) {
            podcastServiceConnection.fastForward()
        }
        tracker.logFastForwardClick()
    }

    /**
     * Unlike hide, this leaves pendingUiMediaState unchanged and resets the position, then hides
     * the player and pauses playback through the state setter.
     */
    private fun onDropTrash() {
        Log.d(TAG, "onDropTrash")
        cancelAutoShrink()
        resetTranslationX()

        uiMediaState = PlayerUiMediaState.HIDE_AND_NOT_PLAYING
    }

    private fun onPlayerControlClicked() {
        Log.d(TAG, "onPlayerControlClicked")

        val player = playerView ?: return

        // clickOnControl has already flipped the icon, so false here means the button showed play
        // when it was tapped.
        val isPlayBeforeClick = player.isShowingPlay

        // Without metadata the click is ignored and not tracked.
        val nowPlaying = podcastServiceConnection.nowPlaying.value ?: return

        val playbackState = podcastServiceConnection.playbackState.value
        val mediaTitle = nowPlaying.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
        if(playbackState != null && mediaTitle != null) {
            // The last argument reports whether playback was playing or buffering before this
            // click.
            tracker.onPlayBackStackChange(
                mediaTitle,
                true,
                playbackState.state == PlaybackStateCompat.STATE_BUFFERING || playbackState.state == PlaybackStateCompat.STATE_PLAYING
            )
        }

        // PAUSED counts as active, so ordinary play and pause just toggle; other states restart
        // from 0 only when the tap showed play and playback sits at its end.
        if (isActiveState()) { // Playing or loading.
            podcastServiceConnection.switchNowPlayingPlayState()
        } else if(!isPlayBeforeClick && isPlaybackAtEnd()) {
            // Play it again, if it finished.
            podcastServiceConnection.seekTo(0L)
            podcastServiceConnection.switchNowPlayingPlayState()
        }

    }

    /**
     * Null means the player has shrunk.
     */
    private fun onPlayerExpandStateChanged(state: ExpandablePlayerView.ExpandMethod?) {
        Log.d(TAG, "onPlayerExpandStateChanged: ${state ?: "shrink"}")
        lastExpandMethod = state
    }

    /**
     * Needs both an attached activity and metadata. The media id splits into a podcast id at index
     * 0 and an episode id at index 1, which identify the page to open.
     */
    private fun onPlayerInfoClicked() {
        Log.d(TAG, "onPlayerInfoClicked")
        val context = activityRef?.get() ?: return

        val nowPlaying = podcastServiceConnection.nowPlaying.value ?: return

        // Prevent open same activity.
        val pct = PCTSdk
        val currentUiState = pct.getUiPageState()?.value
        // Skips opening a page when the audio page already showing has the same podcast and
        // episode ids.
        if (currentUiState is PCTUiAudioPageState
            && currentUiState.podcastId == MediaIdUtil.getDataIds(
                nowPlaying.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!
            )[0]
            && currentUiState.episodeId == MediaIdUtil.getDataIds(
                nowPlaying.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!
            )[1]
        ) {
            Log.d(TAG, "Do not open the same audio page, skip")
            return
        }


        val mediaTitle = nowPlaying
            .getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)
        tracker.logEpisodeClick(mediaTitle)
        PCTSdk.showAudioPage(
            context,
            MediaIdUtil.getDataIds(nowPlaying.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!)[0],
            MediaIdUtil.getDataIds(nowPlaying.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!)[1]
        )
    }

    /**
     * Picks an edge by where the layout's centre falls. For example, with a 200 px layout on a
     * 1080 px screen, x=300 puts the centre at 400 < 540, so it goes to 0; x=700 puts it at 800,
     * so it goes to 880. Y passes through the usual clamp.
     */
    private fun moveToEdge(view: FloatingLayout, x: Float, y: Float) {
        val viewWidth = view.width
        if (viewWidth == 0) {
            // The view is not laid out yet.
            Log.d(TAG, "ignore moveToEdge(): not laid out yet")
            return
        }

        val screenW = view.context.getDisplayWidthPixels()

        val slideToLeft = x + viewWidth / 2 < screenW / 2f

        val destinationX = if (slideToLeft) {
            0
        } else {
            screenW - viewWidth
        }

        moveLayoutTo(view, destinationX.toFloat(), y)
    }

    /**
     * Does nothing unless the attached activity is a LifecycleOwner. The job belongs to that
     * lifecycle's scope, so it ends when the activity is destroyed.
     */
    private fun scheduleAutoShrink(view: ExpandablePlayerView) {
        cancelAutoShrink()

        val scope = getLifecycleScope() ?: return

        val ms = view.context.resources
            .getInteger(R.integer.pct_floating_player_auto_shrink_milliseconds)
            .toLong()

        autoShrinkJob = scope.launch {
            delay(ms)
            // Checked again after the delay, since the player may have shrunk in the meantime.
            if (view.isExpand()) {
                view.shrink()
            }
        }
    }

    private fun cancelAutoShrink() {
        autoShrinkJob?.run { cancel() }
        autoShrinkJob = null
    }

    /**
     * Drag state lives across events: ACTION_DOWN starts a gesture, and later events are ignored
     * unless one is in progress.
     */
    private val floatingLayoutTouchListener =
        object : View.OnTouchListener {
            private var dragging = false
            private var downX = 0f
            private var downY = 0f
            private var downTime = 0L

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event == null) {
                    return false
                }

                val view = floatingLayout ?: return false
                val player = playerView ?: return false
                val trash = trashView ?: return false
                val trashBackground = trashBackground ?: return false

                if (event.action != MotionEvent.ACTION_DOWN && !dragging) {
                    return false
                }

                // No input is handled while the player is animating its expand or shrink.
                if (player.isAnimating()) {
                    return false
                }

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        dragging = true
                        downTime = System.currentTimeMillis()
                        downX = event.rawX
                        downY = event.rawY
                        // Returning true claims the gesture so the later move and up events reach
                        // this listener.
                        return true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // An expanded player cannot be dragged.
                        if (player.isExpand()) {
                            return false
                        }

                        // Centres the layout under the finger; for example, with rawX 500 and a
                        // 200 px wide layout, translationX becomes 400.
                        moveLayoutTo(
                            view,
                            event.rawX - view.width / 2,
                            event.rawY - view.height / 2
                        )
                        trashBackground.visibility = View.VISIBLE
                        trash.visibility = View.VISIBLE

                        // Fading the player signals that releasing it here would drop it into the
                        // trash.
                        if (trash.onIntersect(view.getVisibleRect())) {
                            player.fade()
                        } else {
                            player.noFade()
                        }

                        return false
                    }

                    // A short, nearly stationary touch counts as a click, routed to clickInside
                    // when expanded or to clickOnIcon when shrunk. Otherwise a shrunk player that
                    // was not dropped on the trash snaps to an edge, and the trash UI is reset in
                    // every case.
                    MotionEvent.ACTION_CANCEL,
                    MotionEvent.ACTION_UP -> {
                        dragging = false

                        val expand = player.isExpand()
                        if (isClick(event.rawX, event.rawY, downX, downY, downTime)) {
                            if (expand) {
                                player.clickInside(
                                    event.rawX.toInt(),
                                    event.rawY.toInt(),
                                    getExpandMethod(view)
                                )
                            } else {
                                player.clickOnIcon(getExpandMethod(view))
                            }
                        } else if (!expand && !trash.onDrop(view.getVisibleRect())) {
                            moveToEdge(
                                view,
                                event.rawX - view.width / 2,
                                event.rawY - view.height / 2
                            )
                        }

                        player.noFade()
                        trash.setTrashCanNormal()
                        trashBackground.visibility = View.GONE
                        trash.visibility = View.GONE

                        return true
                    }

                    else -> {
                        return false
                    }
                }
            }
        }

    /**
     * The left half expands to the right; for example, on a 1080 px screen the threshold is 540,
     * so translationX 539.9 gives LEFT_TO_RIGHT.
     */
    private fun getExpandMethod(view: FloatingLayout): ExpandablePlayerView.ExpandMethod {
        return if (view.translationX < view.context.getDisplayWidthPixels() / 2) {
            ExpandablePlayerView.ExpandMethod.LEFT_TO_RIGHT
        } else {
            ExpandablePlayerView.ExpandMethod.RIGHT_TO_LEFT
        }
    }

    /**
     * Clears the callbacks and removes the views. lastExpandMethod and the stored offsets are
     * kept, so the next attached activity restores the same expansion and position.
     */
    private fun detachViews(activity: Activity) {
        playerView?.run {
            this.onControlClicked = null
            this.onExpandStateChanged = null
            this.onPlayerInfoClicked = null
            this.expandAnimationListener = null
            this.onFastForwardClicked = null
            playerView = null
        }

        val parent = activity.window.decorView as ViewGroup
        floatingLayout?.let {
            it.setOnTouchListener(null)
            parent.removeView(it)

            floatingLayout = null
        }

        trashView?.let {
            parent.removeView(it)
            it.onDropTrashListener = null

            trashView = null
        }

        trashBackground?.let {
            parent.removeView(it)

            trashBackground = null
        }
    }

    /**
     * Null when no activity is attached or it is not a LifecycleOwner; auto-shrink and the
     * position ticker then do not start.
     */
    private fun getLifecycleScope(): CoroutineScope? {
        return (activityRef?.get() as? LifecycleOwner)?.lifecycle?.coroutineScope
    }

    /**
     * Gives 0 when there is no metadata.
     */
    private fun getNowPlayingDuration(): Long {
        return podcastServiceConnection.nowPlaying.value?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0L
    }

    /**
     * Same extrapolation as in the playbackState observer: a playing state advances by elapsed
     * time times speed, and any other state reports its stored position.
     */
    private fun getCurrentPlaybackPosition(): Long {
        val playbackState = podcastServiceConnection.playbackState.value
        return playbackState?.let {
            if(it.state == PlaybackStateCompat.STATE_PLAYING) {
                val elapsed = SystemClock.elapsedRealtime() - it.lastPositionUpdateTime
                (it.position + elapsed * it.playbackSpeed).toLong()
            } else {
                it.position
            }
        } ?: 0L
    }

    /**
     * @param playbackPosition the current playback position.
     */
    internal fun isPlaybackAtEnd(playbackPosition: Long = getCurrentPlaybackPosition()): Boolean {
        if(isActiveState()) {
            return false
        }

        if(isPlayingState()) {
            return false
        }

        val nowPlaying = podcastServiceConnection.nowPlaying.value ?: return false
        if(nowPlaying == NOTHING_PLAYING) {
            return false
        }

        return playbackPosition >= nowPlaying.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
    }

    /**
     * Unlike isPlayingState, this also counts PAUSED; a null playback state gives false.
     */
    private fun isActiveState(): Boolean {
        return podcastServiceConnection.playbackState.value?.let { state ->
            return state.state == PlaybackStateCompat.STATE_BUFFERING || state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_PAUSED
        } ?: false
    }

    private fun isPlayingState(): Boolean {
        return podcastServiceConnection.playbackState.value?.let { state ->
            return state.state == PlaybackStateCompat.STATE_BUFFERING || state.state == PlaybackStateCompat.STATE_PLAYING
        } ?: false
    }

    private fun isBuffering(): Boolean {
        return podcastServiceConnection.playbackState.value?.let { state ->
            return state.state == PlaybackStateCompat.STATE_BUFFERING
        } ?: false
    }

    /**
     * Buffering shows a spinner and leaves the ticker running, playing starts the ticker with a
     * pause icon, and every other state, null included, stops the ticker and shows play.
     */
    private fun updatePlaybackState(
        view: ExpandablePlayerView,
        state: PlaybackStateCompat?
    ) {
        val isBuffering = state?.state == PlaybackStateCompat.STATE_BUFFERING
        val isPlaying = state?.state == PlaybackStateCompat.STATE_PLAYING
        if (isBuffering) {
            view.showLoading()
        } else if (isPlaying) {
            startUpdatePlaybackPosition(view)
            view.showPause()
        } else {
            stopPositionUpdates()
            view.showPlay()
        }
    }

    /**
     * Real metadata binds a trimmed title (empty if missing), the icon and either the live
     * position or, when not playing, the total duration. Missing metadata hides the player unless
     * the service is buffering.
     */
    private fun bindNowPlaying(view: ExpandablePlayerView, metadata: MediaMetadataCompat?) {
        if (metadata != null && metadata != NOTHING_PLAYING) {
            val title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)?.trim() ?: ""

            view.setTitle(title)
            if(isPlayingState()) {
                startUpdatePlaybackPosition(view)
            } else {
                stopPositionUpdates()
                view.setDescription(
                    convertDurationToPlayerDescription(
                        view.context,
                        metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                    )
                )
            }


            view.setImageIcon(
                toUri(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)),
                PCTSdk.sConfig.imageLoader
            )
        } else if (!isBuffering()) {
            uiMediaState = PlayerUiMediaState.HIDE_AND_NOT_PLAYING
        }
    }

    /**
     * Cancels any previous ticker so only one runs, then refreshes the description every 500 ms.
     * Without a lifecycle scope no ticker starts, and one that does start stops when the activity
     * is destroyed.
     */
    private fun startUpdatePlaybackPosition(view: ExpandablePlayerView) {
        positionUpdateJob?.cancel()
        positionUpdateJob = getLifecycleScope()?.launch {
            while (isActive) {
                view.setDescription(
                    convertPlaybackPositionToDescription(
                        view.context,
                        getNowPlayingDuration(),
                        getCurrentPlaybackPosition()
                    )
                )
                delay(500)
            }
        }
    }

    private fun stopPositionUpdates() {
        positionUpdateJob?.cancel()
    }

    /**
     * Both helpers wrap the service's toggle so the call is made only when it moves playback in
     * the wanted direction.
     */
    private fun switchPlayStateIfNotPlaying(){
        if(!isPlayingState()){
            podcastServiceConnection.switchNowPlayingPlayState()
        }
    }

    private fun switchPlayStateIfPlaying(){
        if(isPlayingState()){
            podcastServiceConnection.switchNowPlayingPlayState()
        }
    }

    /**
     * Places the shrunk player at the left edge with 30% of the display height below it. For
     * example, a 2000 px display and a 150 px square give Y = 2000 − 150 − 600 = 1250.
     */
    private fun calculateDefaultPosition(
        view: ExpandablePlayerView,
        displayW: Int,
        displayH: Int
    ): Pair<Int, Int> {
        val ctx = view.context

        val h = ExpandablePlayerView.getShrinkSquareSize(ctx)

        val offsetX = 0
        val offsetY = (displayH - h - (displayH * 0.3f).roundToInt())

        return Pair(offsetX, offsetY)
    }
}
