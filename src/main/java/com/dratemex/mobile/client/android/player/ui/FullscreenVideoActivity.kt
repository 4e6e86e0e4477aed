/*
 * Shows a player view full screen, configured from intent extras: a player id, an optional
 * behavior class name, a network rule, a launch orientation and a starting engine state. onCreate
 * lays out the view, builds the behavior, registers the view under the player id and locks the
 * start orientation. An OrientationEventListener, enabled in onResume and disabled in onPause,
 * follows the physical angle: landscape readings are requested directly, and a portrait reading
 * after any landscape reading finishes the activity. In landscape, touches and system bar changes
 * re-post one shared runnable, so controls and bars hide three seconds after the last interaction.
 * ExperienceTracker logs a full-screen event when playback starts and a windowed event when the
 * activity really finishes, and the companion's create overloads build the launch intent, each
 * adding extras to the one before it.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil

open class FullscreenVideoActivity : FragmentActivity() {
    private var lastAngle = 0
    private var orientationListener: OrientationEventListener? = null
    private var experienceTracker: ExperienceTracker? = null
    /**
     * Read from FINISH_IN_PORTRAIT in onCreate, default false. When true, a configuration change
     * into portrait finishes the activity, in addition to the orientation listener's own finish
     * rule.
     */
    private var finishInPortrait = false
    /**
     * Set by the first landscape reading and never reset, so every later PORTRAIT reading finishes
     * the activity.
     */
    private var wasLandscape = false
    /**
     * Last orientation requested at launch or logged as a toggle. logFullScreenToggle compares
     * against it so the same orientation is not logged twice in a row. It stays UNSPECIFIED when
     * the launch requests no orientation.
     */
    private var currentOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    /**
     * Saved and restored through the instance state, so the launch engine state is applied once
     * per launch, not again after recreation.
     */
    private var launchStateApplied = false
    /**
     * Posted on the decor view with a 3000 ms delay. Each poster removes it first, so at most one
     * is pending. The isFinishing check skips UI changes once the activity is ending.
     */
    private val hideControlsRunnable = object : SafeRunnable() {
        override fun safeRun() {
            if (!isFinishing) {
                hideSystemUi()
                setControlsVisible(false)
            }

        }
    }

    private fun hideSystemUi() {
        // Sticky immersive mode: a swipe shows the bars only for a moment. The listener set in
        // initialize reacts when the FULLSCREEN bit is cleared.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    /**
     * Maps the current display rotation to an ActivityInfo constant relative to the device's
     * natural orientation. Example: a phone at ROTATION_90 is 2400 wide and 1080 high, so it
     * matches the second test and gives LANDSCAPE. A tablet at ROTATION_0 that is wider than it is
     * tall fails both tests and takes the else branch, which also gives LANDSCAPE. A square
     * display always takes the else branch.
     */
    private fun defaultOrientation(): Int {
        val rotation = windowManager.defaultDisplay.rotation
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        val width = metrics.widthPixels
        val height = metrics.heightPixels

        // If the natural orientation of the device is portrait (most phones and small tablets)
        return if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width
                ||
                (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
            when (rotation) {
                Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                else -> {
                    Log.e("FullscreenVideoActivity", "Unknown screen orientation. Defaulting to portrait.")
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        } else {
            // If the natural orientation of the device is landscape, or the device
            // does not have a "natural" orientation
            when (rotation) {
                Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                else -> {
                    Log.w("FullscreenVideoActivity", "Unknown screen orientation. Defaulting to landscape.")
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        }
    }

    /**
     * Falls back to AUTO_PLAY_WIFI when the extra is missing or is not a
     * NetworkAutoPlayConnectionRule.Type.
     */
    private fun readNetworkType(intent: Intent): NetworkAutoPlayConnectionRule.Type {
        val networkType = intent.getSerializableExtra(NETWORK_TYPE)

        return if(networkType is NetworkAutoPlayConnectionRule.Type){
            networkType
        } else {
            NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI
        }
    }

    /**
     * Falls back to NONE when the extra is missing or of another type. With NONE, resumePlayback
     * leaves the player untouched.
     */
    private fun readEngineState(intent: Intent): PlayerState {
        val engineState = intent.getSerializableExtra(PLAYER_ENGINE_STATE)
        return if(engineState is PlayerState) {
            engineState
        } else {
            PlayerState.NONE
        }
    }

    private fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun isPortrait(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Logs only when a player exists and the orientation differs from currentOrientation, updating
     * it first. With a null player nothing is logged and currentOrientation is not updated. The
     * position is passed as currentPositionMs divided by 1000.
     */
    private fun logFullScreenToggle(targetOrientation: Int) {
        val player = playerView.player
        if (player != null && targetOrientation != currentOrientation) {
            currentOrientation = targetOrientation
            player.logEvent(FullScreenToggleEvent(false, player.currentPositionMs / 1000, FullScreenToggleEvent.FullScreenToggleAction.GES))
        }
    }

    /**
     * Order matters here. Window flags and the bar listener come first. Then the behavior is built
     * from the intent, the view is registered, the start orientation is locked and the orientation
     * listener is created. Bars are hidden last.
     */
    private fun initialize() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        // Runs when the bars reappear, meaning the FULLSCREEN bit is cleared, while in landscape.
        // It shows the controls and restarts the 3 s hide timer; removing the runnable first keeps
        // one timer rather than stacking them.
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                    && isLandscape()) {
                setControlsVisible(true)

                val decorView = window.decorView
                decorView.removeCallbacks(hideControlsRunnable)
                decorView.postDelayed(hideControlsRunnable, 3000)
            }
        }
        (playerView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER

        // Load up the appropriate player and behaviors based on the intent
        var playerId: String?
        try {
            intent.extras?.classLoader = javaClass.classLoader
            playerId = intent.getStringExtra(PLAYER_ID)

            val behaviorClassName = intent.getStringExtra(BEHAVIOR_CLASS)
            val networkType = readNetworkType(intent)

            // behaviorClassName may be null when the intent has no BEHAVIOR_CLASS. The network
            // rule applies only if the result is a BasicPlayerViewBehavior.
            val behavior = playerView.createBehavior(baseContext, null, behaviorClassName)
            if (behavior is BasicPlayerViewBehavior) {
                behavior.updateNetworkConnectionRule(networkType)
            }

            playerView.playerViewBehavior = behavior
        } catch (e: Exception) {
            // Returning here skips registration, the orientation lock and the listener.
            // orientationListener stays null, so onPause and onResume do nothing with it, but
            // onCreate still goes on to create the ExperienceTracker.
            TinyLoggerBase.logE("FullscreenVideoActivity", "exception processing intent", e)

            finish()
            return
        }

        // playerId is whatever the PLAYER_ID extra held, including null when the create overloads
        // received a null player.
        PlayerRepository.INSTANCE.register(playerView, playerId, null)

        // Set the default orientation for this activity (landscape or reverse landscape)
        val launchInLandscape = intent.getBooleanExtra(LAUNCH_IN_LANDSCAPE, true)
        val targetOrientation = intent.getIntExtra(TARGET_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        // LAUNCH_IN_LANDSCAPE defaults to true. When it is false, no orientation is requested and
        // currentOrientation stays UNSPECIFIED.
        if (launchInLandscape) {
            // None of the create overloads here set TARGET_ORIENTATION, so their intents use the
            // rotation branch. Example: a phone held at ROTATION_270 maps to REVERSE_LANDSCAPE and
            // keeps it; every other result, portrait included, becomes LANDSCAPE.
            val screenOrientation =
                if (targetOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    if (defaultOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    else
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else
                    targetOrientation
            // Recording the launch orientation here means the first listener reading of that same
            // orientation is not logged as a toggle.
            currentOrientation = screenOrientation
            setRequestedOrientation(screenOrientation)
        }

        orientationListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(angle: Int) {
                if (!isFinishing) {
                    val newOrientation = ActivityUtil.angleToOrientation(angle)
                    // -1 from angleToOrientation means no usable orientation. The reading is
                    // dropped, and lastAngle is left unchanged.
                    if (newOrientation	== -1 )	{
                        // bad angle, do nothing
                        return
                    }

                    // capture landscape events
                    if (newOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            || newOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        // Logging runs before the request so the toggle is compared against the
                        // previous orientation. Later readings of the same landscape orientation
                        // re-request it but log nothing.
                        logFullScreenToggle(newOrientation)
                        setRequestedOrientation(newOrientation)
                        wasLandscape = true
                    }

                    // this is triggered when the user first moves from landscape to portrait.
                    // log the event, and finish the activity
                    if (wasLandscape && newOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        // Only PORTRAIT ends the activity. REVERSE_PORTRAIT, and any portrait
                        // reading before a landscape one, leave it open.
                        logFullScreenToggle(newOrientation)
                        finish()
                    }

                    lastAngle = angle
                }
            }
        }

        // The activity starts with bars hidden, matching the immersive state the timer restores.
        hideSystemUi()
    }

    private fun showSystemUi() {
        // Keeps the layout flags while dropping the hide flags, so the content keeps its
        // full-screen layout as the bars come back.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * PLAYING calls play, PAUSED calls pause, and NONE or a null player does nothing.
     */
    private fun resumePlayback() {
        val engineState = readEngineState(intent)
        val player = playerView.player
        player?.let {
            if(engineState == PlayerState.PLAYING) {
                it.play()
            } else if (engineState == PlayerState.PAUSED) {
                it.pause()
            }
        }
    }

    /**
     * Uses the same 3000 ms delay as the runnable, so both hide paths share one timing.
     */
    private fun setControlsVisible(visible: Boolean) {
        (playerView.findViewById<View>(R.id.vdms_player_controls) as ControlsLayout).apply {
            if (visible) {
                showControls(false)
            } else {
                hideControls(false)
            }
            setHideDelay(3000)
        }
    }

    /**
     * In landscape every touch restarts the 3 s hide timer; in portrait no timer is posted. The
     * event is always passed on to super.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (isLandscape()) {
            val decorView = window.decorView
            decorView.removeCallbacks(hideControlsRunnable)
            decorView.postDelayed(hideControlsRunnable, 3000)
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * Reads orientation from resources after super has run. Landscape hides everything. Portrait
     * with finishInPortrait shows the bars and finishes. Any other case, including an undefined
     * orientation, cancels the pending hide and shows the bars.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isLandscape()) {
            hideSystemUi()
            setControlsVisible(false)
        } else {
            when {
                finishInPortrait && isPortrait() -> {
                    showSystemUi()
                    finish()
                }
                else -> {
                    window.decorView.removeCallbacks(hideControlsRunnable)
                    showSystemUi()
                }
            }
        }
    }

    /**
     * setupPlayerView must run before initialize, because playerView is lateinit and initialize
     * reads it. The tracker is created after initialize, so it takes playerView.player once the
     * view has been registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupPlayerView()
        initialize()
        experienceTracker = ExperienceTracker(playerView.player)
        finishInPortrait = intent.getBooleanExtra(FINISH_IN_PORTRAIT, false)
        // A null bundle means a fresh launch, so the launch state is still to be applied.
        launchStateApplied = savedInstanceState?.getBoolean(LAUNCH_STATE_APPLIED, false) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(LAUNCH_STATE_APPLIED, launchStateApplied)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The windowed-mode event happens only when the activity is really finishing, not when it
        // is destroyed for recreation. The listener is removed in both cases.
        if (isFinishing) {
            experienceTracker?.release()
        } else {
            experienceTracker?.unregister()
        }
        experienceTracker = null
    }

    override fun onPause() {
        super.onPause()
        // Stops sensor callbacks while paused, so no rotation can request an orientation or finish
        // a paused activity.
        orientationListener?.disable()
    }

    override fun onResume() {
        super.onResume()
        orientationListener?.enable()
        // Applies the launch engine state on the first resume only. NONE leaves the player as it
        // is.
        if (!launchStateApplied) {
            launchStateApplied = true
            resumePlayback()
        }
    }

    /**
     * Subclasses may inflate another layout, but they must assign playerView here before
     * initialize reads it.
     */
    protected open fun setupPlayerView() {
        setContentView(R.layout.simple_player_layout)
        playerView = findViewById<View>(R.id.simple_arrowplayer_view) as PlayerView
    }

    /**
     * Registers itself as a listener as soon as it is constructed. With a null player, every
     * method does nothing.
     */
    private class ExperienceTracker constructor(private val player: VDMSPlayer?) : VDMSPlayerListener {

        init {
            registerListener()
        }

        private fun registerListener() {
            player?.addVDMSPlayerListener(this)
        }

        fun unregister() {
            player?.removeVDMSPlayerListener(this)
        }

        /**
         * Unlike unregister, it also logs the windowed experience mode before removing the
         * listener.
         */
        fun release() {
            player?.apply {
                val e = ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.WINDOWED_EXP_MODE.mode, null, null)
                logEvent(e)
                removeVDMSPlayerListener(this@ExperienceTracker)
            }
        }

        /**
         * Logs on every onPlaying callback, so pausing and resuming logs full-screen mode again.
         */
        override fun onPlaying() {
            player?.apply {
                val e = ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.FULL_SCREEN_EXP_MODE.mode, null, null)
                logEvent(e)
            }
        }
    }

    //These are the primary states of interest that we can transition
    //the player to when transitioning to
    //and from the fullscreen video activity
    enum class PlayerState{
        NONE,
        PLAYING,
        PAUSED
    }

    companion object {

        const val MEDIA_ITEM_LIST = "MediaItemList"
        const val BEHAVIOR_CLASS = "BehaviorClass"
        const val TARGET_ORIENTATION = "TargetOrientation"
        const val LAUNCH_IN_LANDSCAPE = "LaunchInLandscape"
        const val NETWORK_TYPE = "NetworkType"
        const val FINISH_IN_PORTRAIT = "FinishInPortrait"

        const val PLAYER_ID = "PLAYER_ID"
        const val PLAYER_ENGINE_STATE = "EngineState"
        /**
         * Private because it is only a saved-state key, never an intent extra.
         */
        private const val LAUNCH_STATE_APPLIED = "LaunchStateApplied"

        /**
         * Base intent carrying only PLAYER_ID; a null player stores a null id. The other overloads
         * call it and add further extras on top.
         */
        @JvmStatic
        fun create(context: Context, player: VDMSPlayer?): Intent {
            return Intent(context, FullscreenVideoActivity::class.java)
                    .putExtra(PLAYER_ID, player?.playerId)
        }

        /**
         * The playing check comes first, so a state that reports both playing and paused maps to
         * PLAYING.
         */
        @JvmStatic
        fun getPlayerState(engineState: VDMSPlayer.EngineState): PlayerState {
            return if(engineState.inPlayingState()) PlayerState.PLAYING
                    else if (engineState.inPausedState()) PlayerState.PAUSED
                    else PlayerState.NONE
        }

        @JvmStatic
        fun create(context: Context, player: VDMSPlayer?, launchInLandScape: Boolean): Intent {
            return create(context, player)
                    .putExtra(LAUNCH_IN_LANDSCAPE, launchInLandScape)
        }

        /**
         * The behavior class travels by name. initialize rebuilds it through createBehavior, and a
         * null class stores a null name.
         */
        @JvmStatic
        fun create(
            context: Context,
            player: VDMSPlayer?,
            launchInLandScape: Boolean,
            behaviorClass: Class<out PlayerViewBehavior?>?,
            networkType: NetworkAutoPlayConnectionRule.Type?
        ): Intent {
            return create(context, player, launchInLandScape)
                    .putExtra(BEHAVIOR_CLASS, behaviorClass?.name)
                    .putExtra(NETWORK_TYPE, networkType)
        }

        /**
         * The engine state is reduced to a PlayerState before it is stored, so readEngineState
         * only ever sees the three enum values or a missing extra.
         */
        @JvmStatic
        fun create(
            context: Context,
            player: VDMSPlayer?,
            launchInLandScape: Boolean,
            behaviorClass: Class<out PlayerViewBehavior?>?,
            networkType: NetworkAutoPlayConnectionRule.Type?,
            engineState: VDMSPlayer.EngineState
        ): Intent {
            return create(context, player, launchInLandScape, behaviorClass, networkType)
                .putExtra(PLAYER_ENGINE_STATE, getPlayerState(engineState))
        }
    }

    /**
     * Assigned in setupPlayerView. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var playerView: PlayerView
}
