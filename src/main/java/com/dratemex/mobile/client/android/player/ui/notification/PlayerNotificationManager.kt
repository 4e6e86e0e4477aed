/*
 * Builds a media-style notification for a player, keeps it current, and turns taps on its buttons
 * back into player commands. showNotification attaches a telemetry listener and posts at once.
 * Each build goes buildNotification → postNotification → createNotification: createNotification
 * picks action names with getActions, maps them to prebuilt actions, reuses or replaces the
 * builder, and fills content from the MediaDescriptionAdapter. postNotification then posts the
 * result. The first post sets started and registers ActionReceiver, and cancelNotification undoes
 * both. Setters store a value and call invalidate, which rebuilds only while started. Large icons
 * may arrive later through BitmapCallback, and a request counter drops stale ones.
 */
package com.dratemex.mobile.client.android.player.ui.notification

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat

import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.SafeRunnable
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.util.OSUtils
import com.dratemex.mobile.client.android.player.ui.util.TextUtil
import com.dratemex.mobile.client.android.safePost

import java.util.Arrays

/**
 * Each instance takes a distinct instanceId from the process-wide counter. It is used as the
 * PendingIntent request code and as an intent extra, so one instance's receiver ignores broadcasts
 * meant for another. channelId must be non-null before the first build, because createNotification
 * dereferences it with !!.
 */
@InternalApi
class PlayerNotificationManager @JvmOverloads constructor(
    private val context: Context,
    private val channelId: String?,
    private val notificationId: Int,
    private val mediaDescriptionAdapter: MediaDescriptionAdapter,
    private var notificationListener: NotificationListener? = null) {

    /**
     * Queried again on every rebuild in createNotification. The title, text and subtext are passed
     * through TextUtil.decodeHtml before they are set.
     */
    interface MediaDescriptionAdapter {
        fun getCurrentContentTitle(player: VDMSPlayer?): String?
        fun createCurrentContentIntent(player: VDMSPlayer?): PendingIntent?
        fun getCurrentContentText(player: VDMSPlayer?): String?
        fun getCurrentLargeIcon(player: VDMSPlayer?,
                                callback: BitmapCallback?): Bitmap?
        fun getCurrentSubText(player: VDMSPlayer?): String? {
            // The default returns null, so no subtext is shown unless an implementation overrides
            // this.
            return null
        }
    }

    /**
     * Both callbacks default to doing nothing. onNotificationPosted fires after every notify,
     * rebuilds included. onNotificationCancelled fires once per started period: with true for the
     * cancel or dismiss actions, and with false for hideNotification or a null builder.
     */
    interface NotificationListener {
        fun onNotificationPosted(notificationId: Int, notification: Notification?, ongoing: Boolean) {}
        fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {}
    }

    /**
     * Source-only, so it adds no runtime check; setVisibility checks the same three values itself.
     */
    @InternalApi
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(NotificationCompat.VISIBILITY_PRIVATE, NotificationCompat.VISIBILITY_SECRET, NotificationCompat.VISIBILITY_PUBLIC)
    annotation class Visibility

    /**
     * Holds the request number it was created with; createNotification increments the manager's
     * counter before creating each callback.
     */
    inner class BitmapCallback(private val largeIconRequestCount: Int) {
        /**
         * A null bitmap is ignored. Otherwise the work is posted to the main handler, so
         * notification state is only touched there. For example, if icon request 3 is pending and
         * a rebuild issues request 4, a late bitmap for 3 no longer matches and is dropped. A
         * bitmap arriving after cancelNotification is dropped too, because started is false.
         */
        fun onBitmap(bitmap: Bitmap?) {
            if (bitmap != null) {
                mainHandler.safePost(object : SafeRunnable() {
                    override fun safeRun() {
                        // Only apply the bitmap if no newer icon request was made meanwhile.
                        if (this@PlayerNotificationManager.largeIconRequestCount == largeIconRequestCount && started) {
                            // Passing a non-null icon makes createNotification skip a new icon
                            // request, so applying a bitmap does not start another request.
                            postNotification(bitmap)
                        }
                    }
                })
            }
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(NotificationCompat.PRIORITY_MAX,
            NotificationCompat.PRIORITY_HIGH,
            NotificationCompat.PRIORITY_DEFAULT,
            NotificationCompat.PRIORITY_LOW,
            NotificationCompat.PRIORITY_MIN)
    /**
     * Used on setPriority; that setter also rejects any value outside these five at runtime.
     */
    annotation class Priority

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
            IMPORTANCE_UNSPECIFIED,
            NotificationManager.IMPORTANCE_NONE,
            NotificationManager.IMPORTANCE_MIN,
            NotificationManager.IMPORTANCE_LOW,
            NotificationManager.IMPORTANCE_DEFAULT,
            NotificationManager.IMPORTANCE_HIGH)
    /**
     * Mixes the companion's IMPORTANCE_UNSPECIFIED with the platform importance levels accepted by
     * createNotificationChannel.
     */
    annotation class Importance

    /**
     * Registered on the first successful post in postNotification and unregistered in
     * cancelNotification.
     */
    private inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The property is copied to a local so the null check smart-casts it for handleAction.
            val player = player
            if (player == null || !started
                || intent.getIntExtra(EXTRA_INSTANCE_ID, instanceId) != instanceId
            ) {
                return
            }
            val action = intent.action
            handleAction(action, player)
        }

        /**
         * Cancel and dismiss both hide the notification, with dismissedByUser true. An unknown
         * action does nothing. Play and pause do not rebuild here; the notification changes when
         * LocalTelemetryListener sees a matching event or invalidate is called.
         */
        private fun handleAction(action: String?, player: VDMSPlayer) {
            if (PlayerNotificationManager.ACTION_CANCEL == action
                || PlayerNotificationManager.ACTION_DISMISS == action) {
                cancelNotification(true)
            } else {
                when (action) {
                    PlayerNotificationManager.ACTION_STOP -> player.stop()
                    PlayerNotificationManager.ACTION_PAUSE -> player.pause()
                    PlayerNotificationManager.ACTION_PLAY -> player.play()
                    // rewind and fastForward do nothing when their increment is zero or negative.
                    PlayerNotificationManager.ACTION_REWIND -> rewind(player)
                    PlayerNotificationManager.ACTION_FAST_FORWARD -> fastForward(player)
                }
            }
        }
    }

    /**
     * Whether navigation actions should be used.
     *
     *
     * The default value is `true`.
     *
     */
    private var useNavigationActions = true

    /**
     * Every setter below follows this pattern. An equal value returns early, with no rebuild.
     * Otherwise the field is stored and invalidate is called, which rebuilds only while started.
     * Values set before the first showNotification are simply read at the first build.
     */
    fun setUseNavigationActions(useNavigationActions: Boolean) {
        if (this.useNavigationActions == useNavigationActions) {
            return
        }
        this.useNavigationActions = useNavigationActions
        invalidate()
    }

    /**
     * Whether rewind and fast-forward action should be used in compact view.
     *
     *
     * The default value is `false`.
     *
     */
    private var useNavigationActionsInCompactView = false

    /**
     * Affects only getActionIndicesForCompactView. Rewind and fast-forward must also be in the
     * action list, which needs useNavigationActions and a positive increment.
     */
    fun setUseNavigationActionsInCompactView(useNavigationActionsInCompactView: Boolean) {
        if (this.useNavigationActionsInCompactView == useNavigationActionsInCompactView) {
            return
        }
        this.useNavigationActionsInCompactView = useNavigationActionsInCompactView
        invalidate()
    }

    /**
     * Whether play and pause actions should be used.
     *
     *
     * The default value is `true`.
     *
     */
    private var usePlayPauseActions = true

    /**
     * When false, neither play nor pause is in the list, so the compact view gets no play/pause
     * action either.
     */
    fun setUsePlayPauseActions(usePlayPauseActions: Boolean) {
        if (this.usePlayPauseActions == usePlayPauseActions) {
            return
        }
        this.usePlayPauseActions = usePlayPauseActions
        invalidate()
    }

    /**
     * Whether the stop action should be used.
     *
     *
     * The default value is `false`.
     *
     */
    private var useStopAction = false

    /**
     * Stop is appended after fast-forward and before cancel, and is never chosen for the compact
     * view.
     */
    fun setUseStopAction(useStopAction: Boolean) {
        if (this.useStopAction == useStopAction) {
            return
        }
        this.useStopAction = useStopAction
        invalidate()
    }

    /**
     * Whether the date and time in the notification are visible.
     *
     */
    private var useChronometer = true

    /**
     * Even when true, the chronometer is shown only on Oreo or later, outside ads and while
     * playWhenReady is true.
     */
    fun setUseChronometer(useChronometer: Boolean) {
        if (this.useChronometer == useChronometer) {
            return
        }
        this.useChronometer = useChronometer
        invalidate()
    }

    /**
     * The color of the notification.
     *
     *
     * The default value is `0`.
     *
     */
    private var color = 0

    /**
     * Applied through builder.setColor on every build.
     */
    fun setColor(color: Int) {
        if (this.color == color) {
            return
        }
        this.color = color
        invalidate()
    }

    private var colorized = true

    fun setColorized(colorized: Boolean) {
        if (this.colorized == colorized) {
            return
        }
        this.colorized = colorized
        invalidate()
    }

    /**
     * Which notification message components are defined by the notification defaults.
     *
     */
    private var defaults = 0

    /**
     * Passed unchanged to builder.setDefaults.
     */
    fun setDefaults(defaults: Int) {
        if (this.defaults == defaults) {
            return
        }
        this.defaults = defaults
        invalidate()
    }

    /**
     * The badge icon type.
     * Default: [NotificationCompat.BADGE_ICON_SMALL]
     *
     */
    private var badgeIconType = NotificationCompat.BADGE_ICON_SMALL

    /**
     * The equality check comes first, so setting the current value never throws. Any value other
     * than the none, small and large badge constants raises IllegalArgumentException.
     */
    fun setBadgeIconType(badgeIconType: Int) {
        if (this.badgeIconType == badgeIconType) {
            return
        }
        if (badgeIconType != NotificationCompat.BADGE_ICON_NONE && badgeIconType != NotificationCompat.BADGE_ICON_SMALL
            && badgeIconType != NotificationCompat.BADGE_ICON_LARGE
        ) {
            throw IllegalArgumentException()
        }
        this.badgeIconType = badgeIconType
        invalidate()
    }

    /**
     * Sets the resource id of the small icon for the notification.
     *
     *
     * The default value is `drawable/ic_audio_notification_default`.
     *
     *
     * @param smallIconResourceId The small icon resource id.
     */
    @DrawableRes
    var smallIcon = R.drawable.ic_audio_notification_default
        set(smallIconResourceId) {
            // Same pattern as the setters: only a changed resource id triggers invalidate.
            if (field == smallIconResourceId) {
                return
            }
            field = smallIconResourceId
            invalidate()
        }

    /**
     * The value of [Notification.visibility] which determines how notifications
     * behave when the device is locked.
     *
     */
    @Visibility
    private var visibility = NotificationCompat.VISIBILITY_PUBLIC

    /**
     * Anything other than private, secret or public raises IllegalStateException. The current
     * value returns early before that check.
     */
    fun setVisibility(visibility: Int) {
        if (this.visibility == visibility) {
            return
        }
        if (visibility != NotificationCompat.VISIBILITY_PRIVATE && visibility != NotificationCompat.VISIBILITY_SECRET &&
            visibility != NotificationCompat.VISIBILITY_PUBLIC) {
            throw IllegalStateException()
        }
        this.visibility = visibility
        invalidate()
    }

    /**
     * The value of [NotificationCompat.Builder.setPriority]
     */
    @Priority
    private var priority = NotificationCompat.PRIORITY_LOW

    /**
     * @param priority The value to provide to [NotificationCompat.Builder.setPriority]
     */
    fun setPriority(@Priority priority: Int) {
        // Values outside the five NotificationCompat priorities raise IllegalArgumentException
        // after the early return on an unchanged value.
        if (this.priority == priority) {
            return
        }
        if (priority != NotificationCompat.PRIORITY_MIN && priority != NotificationCompat.PRIORITY_LOW
            && priority != NotificationCompat.PRIORITY_DEFAULT && priority != NotificationCompat.PRIORITY_HIGH && priority != NotificationCompat.PRIORITY_MAX
        ) {
            throw IllegalArgumentException()
        }
        this.priority = priority
        invalidate()
    }

    private var fastForwardIncrementMs = DEFAULT_FAST_FORWARD_MS.toLong()

    /**
     * Sets the duration in milliseconds for the fast forward action.
     *
     * @param fastForwardMs The duration in milliseconds.
     */
    fun setFastForwardIncrementMs(fastForwardMs: Long) {
        // A value of zero or below removes fast-forward from getActions and makes fastForward a
        // no-op.
        if (fastForwardIncrementMs == fastForwardMs) {
            return
        }
        fastForwardIncrementMs = fastForwardMs
        invalidate()
    }

    private var rewindIncrementMs = DEFAULT_REWIND_MS.toLong()

    /**
     * Sets the duration in milliseconds for the rewind action.
     *
     * @param rewindMs The duration in milliseconds.
     */
    fun setRewindIncrementMs(rewindMs: Long) {
        // A value of zero or below removes rewind from getActions and makes rewind a no-op.
        if (rewindIncrementMs == rewindMs) {
            return
        }
        rewindIncrementMs = rewindMs
        invalidate()
    }

    /**
     * When set, it is attached to the MediaStyle on each build.
     */
    private var mediaSessionToken: MediaSessionCompat.Token? = null

    /**
     * Always true, so ACTION_CANCEL is always the last entry returned by getActions.
     */
    private val useCancelAction = true

    private val instanceId: Int
    private val mainHandler: Handler
    private val notificationManager: NotificationManagerCompat
    private val actionReceiver: ActionReceiver
    private val intentFilter: IntentFilter
    /**
     * Its keys are also the actions registered in intentFilter.
     */
    private val actionsByName: Map<String, NotificationCompat.Action>
    /**
     * Sent both when the user swipes the notification away (delete intent) and from the MediaStyle
     * cancel button.
     */
    private val dismissIntent: PendingIntent
    private val telemetryListener: LocalTelemetryListener

    private var player: VDMSPlayer? = null
    /**
     * Reused across rebuilds while the action list is unchanged; it is set to null when
     * createNotification yields null.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Compared with the newly built list to decide whether a fresh builder is needed.
     */
    private var currentActions: ArrayList<NotificationCompat.Action>? = null

    /**
     * True from the first successful post until cancelNotification. It gates invalidate,
     * ActionReceiver and late bitmaps.
     */
    private var started = false
    /**
     * Raised once per large-icon request, so only the newest BitmapCallback matches.
     */
    private var largeIconRequestCount = 0
    private var _playWhenReady = false

    init {
        // instanceId is assigned first because createActionMap and dismissIntent embed it. The
        // postfix ++ hands out the old value, so the first instance gets 0 and the second gets 1.
        instanceId = instanceCount++
        mainHandler = Handler(Looper.getMainLooper())
        this.notificationManager = NotificationManagerCompat.from(context)
        telemetryListener = LocalTelemetryListener()
        actionReceiver = ActionReceiver()
        intentFilter = IntentFilter()
        actionsByName = createActionMap(context, instanceId)
        dismissIntent = createBroadcastIntent(
            ACTION_DISMISS,
            context,
            instanceId)

        // Registers the six mapped actions plus ACTION_DISMISS, seven actions in all.
        intentFilter.apply {
            for (action in actionsByName.keys) {
                addAction(action)
            }
            addAction(ACTION_DISMISS)
        }
    }

    /**
     * Builds the list in a fixed order: rewind, play or pause, fast-forward, stop, cancel. With
     * the defaults and a playing, non-ad player it returns [REWIND, PAUSE, FAST_FORWARD, CANCEL].
     * During an ad both navigation actions are dropped, giving [PAUSE, CANCEL]. A null player gets
     * navigation and PLAY.
     */
    protected fun getActions(player: VDMSPlayer?): List<String> {
        val rewindEnabled = if (!useNavigationActions || player?.isPlayingAd == true) {
            false
        } else {
            rewindIncrementMs > 0
        }
        val fastForwardEnabled = if (!useNavigationActions || player?.isPlayingAd == true) {
            false
        } else {
            fastForwardIncrementMs > 0
        }

        val stringActions: MutableList<String> = ArrayList()
        if (rewindEnabled) {
            stringActions.add(ACTION_REWIND)
        }
        if (usePlayPauseActions) {
            // Pause is chosen from the engine state alone, not from playWhenReady.
            if (isPlaying(player)) {
                stringActions.add(ACTION_PAUSE)
            } else {
                stringActions.add(ACTION_PLAY)
            }
        }
        if (fastForwardEnabled) {
            stringActions.add(ACTION_FAST_FORWARD)
        }
        if (useStopAction) {
            stringActions.add(ACTION_STOP)
        }
        if (useCancelAction) {
            stringActions.add(ACTION_CANCEL)
        }
        return stringActions
    }

    /**
     * Returns positions into actionNames, not action names. The player must be non-null because of
     * !!. With list [REWIND, PAUSE, FAST_FORWARD, CANCEL] and playWhenReady true, it returns [1],
     * or [0, 1, 2] when navigation is enabled for the compact view.
     */
    protected fun getActionIndicesForCompactView(actionNames: List<String>, player: VDMSPlayer?): IntArray {
        val pauseIndex = actionNames.indexOf(ACTION_PAUSE)
        val playIndex = actionNames.indexOf(ACTION_PLAY)
        val rewindIndex = actionNames.indexOf(ACTION_REWIND)
        val fastForwardIndex = actionNames.indexOf(ACTION_FAST_FORWARD)
        val actionIndices = IntArray(3) // Always show 3 actions or fewer in compact view.
        val playWhenReady = player!!.playWhenReady
        var actionCount = 0
        if (useNavigationActionsInCompactView && rewindIndex != -1) {
            actionIndices[actionCount++] = rewindIndex
        }
        // At most one play/pause index is chosen: pause when playWhenReady is true, play when it is
        // false. If playWhenReady is true but the state is not playing, the list holds PLAY rather
        // than PAUSE, and the compact view gets no play/pause action.
        if (pauseIndex != -1 && playWhenReady) { // Use pause in compact view.
            actionIndices[actionCount++] = pauseIndex
        } else if (playIndex != -1 && !playWhenReady) { // Use play in compact view.
            actionIndices[actionCount++] = playIndex
        }
        if (useNavigationActionsInCompactView && fastForwardIndex != -1) {
            actionIndices[actionCount++] = fastForwardIndex
        }
        // Trims the three-slot array to the number of indices actually filled.
        return Arrays.copyOf(actionIndices, actionCount)
    }

    /**
     * Sets the [MediaSessionCompat.Token].
     *
     * @param token The media session token, or null if the session has been released.
     */
    fun setMediaSessionToken(token: MediaSessionCompat.Token?) {
        // Rebuilds when the token changes, or whenever no token was stored yet.
        val currentToken = mediaSessionToken
        if (currentToken == null || currentToken != token) {
            mediaSessionToken = token
            invalidate()
        }
    }

    /**
     * The result becomes the ongoing flag. An ongoing notification is marked ongoing on the
     * builder and its MediaStyle cancel button is hidden.
     */
    private fun isActive(player: VDMSPlayer?): Boolean {
        val state = player?.engineState
        return player != null && state != null && (state.inPreparedState() || state.inPlayingState()) && player.playWhenReady
    }

    private fun isPlaying(player: VDMSPlayer?): Boolean {
        val state = player?.engineState
        return state != null && state.inPlayingState()
    }

    /**
     * Hides the notification.
     */
    fun hideNotification() {
        // Reports dismissedByUser as false, and does nothing if nothing is currently started.
        cancelNotification(false)
    }

    /**
     * Invalidates the notification and updates it if necessary.
     *
     *
     * This can be used to force an update of notification icons, etc., if they are provided by the
     * [MediaDescriptionAdapter].
     *
     */
    fun invalidate() {
        // Before the first post, or after a cancel, changes are only stored and take effect at the
        // next showNotification.
        if (started) {
            buildNotification()
        }
    }

    /**
     * Sets the player to be used by the notification.
     *
     * @param player The player to be used by the notification. Must either be a player instance or
     * `null` to remove any existing player.
     */
    fun showNotification(player: VDMSPlayer?) {
        // Detaches the listener from the previous player before swapping. Passing null only
        // detaches: the notification already posted stays up, and later rebuilds stop at the null
        // player.
        val currentPlayer: VDMSPlayer? = this.player
        if (currentPlayer != null) {
            currentPlayer.removeTelemetryListener(telemetryListener)
        }
        this.player = player
        if (player != null) {
            _playWhenReady = player.playWhenReady

            player.addTelemetryListener(telemetryListener)

            // Posts immediately, so this call is what first starts the manager.
            buildNotification()
        }
    }

    /**
     * A null icon makes createNotification ask the adapter for a fresh large icon.
     */
    private fun buildNotification(): Notification? {
        return postNotification(null)
    }

    /**
     * Returns null without posting when no player is set. A null builder cancels the notification
     * instead of posting.
     */
    private fun postNotification(largeIcon: Bitmap?): Notification? {
        val currentPlayer: VDMSPlayer = player ?: return null
        val ongoing = isActive(currentPlayer)
        val builder: NotificationCompat.Builder? = createNotification(currentPlayer, notificationBuilder, ongoing, largeIcon)
        // Stored even when null, so the next build starts from a new builder.
        notificationBuilder = builder
        if (builder == null) {
            cancelNotification(false)
            return null
        }
        val notification: Notification = builder.build()
        notificationManager.notify(notificationId, notification)
        // The receiver is registered only on the first post after a start, so repeated rebuilds
        // never register it twice.
        if (!started) {
            started = true
            OSUtils.registerReceiverNotExported(context, actionReceiver, intentFilter)
        }
        // Called on every successful post, not just the first.
        if (notificationListener != null) {
            notificationListener!!.onNotificationPosted(notificationId, notification, ongoing)
        }
        return notification
    }

    /**
     * Guarded by started, so repeated calls neither cancel nor unregister twice. The player
     * reference is kept, but its listener is removed, so its events stop rebuilding until
     * showNotification is called again.
     */
    private fun cancelNotification(dismissedByUser: Boolean) {
        if (started) {
            started = false
            notificationManager.cancel(notificationId)
            context.unregisterReceiver(actionReceiver)
            player ?.removeTelemetryListener(telemetryListener)
            if (notificationListener != null) {
                notificationListener!!.onNotificationCancelled(notificationId, dismissedByUser)
            }
        }
    }

    /**
     * Builds the notification but does not post it. The action list is recomputed each time, while
     * the builder is replaced only when that list changes. Style, flags, timing, text and icons
     * are then set again on every call.
     */
    fun createNotification(player: VDMSPlayer,
                           builder: NotificationCompat.Builder?,
                           ongoing: Boolean,
                           largeIcon: Bitmap?
    ): NotificationCompat.Builder? {
        var builder = builder
        val actionNames = getActions(player)
        val actions: ArrayList<NotificationCompat.Action> =
            ArrayList(actionNames.size)
        for (i in actionNames.indices) {
            // Names without a mapped action would be skipped, though every name getActions
            // produces has an entry.
            val action = actionsByName[actionNames[i]]
            if (action != null) {
                actions.add(action)
            }
        }
        // addAction only appends, so a changed action set needs a fresh builder to drop stale
        // buttons. Switching from PLAY to PAUSE, for example, changes the list and creates a new
        // builder. The action objects come from actionsByName, so an unchanged selection compares
        // equal.
        if (builder == null || actions != currentActions) {
            builder = NotificationCompat.Builder(context, channelId!!)
            currentActions = actions
            for (i in actions.indices) {
                builder.addAction(actions[i])
            }
        }
        val mediaStyle =
            androidx.media.app.NotificationCompat.MediaStyle()
        val mediaSession = mediaSessionToken
        if (mediaSession != null) {
            mediaStyle.setMediaSession(mediaSession)
        }
        val actionsForCompactView = getActionIndicesForCompactView(actionNames, player)
        // The indices are copied and spread as the vararg that setShowActionsInCompactView takes.
        mediaStyle.setShowActionsInCompactView(*Arrays.copyOf(
            actionsForCompactView, actionsForCompactView.size))
        mediaStyle.setShowCancelButton(!ongoing)
        mediaStyle.setCancelButtonIntent(dismissIntent)
        builder.setStyle(mediaStyle)
        // Swiping the notification away broadcasts ACTION_DISMISS, which ends in
        // cancelNotification(true).
        builder.setDeleteIntent(dismissIntent)
        builder
            .setBadgeIconType(badgeIconType)
            .setOngoing(ongoing)
            .setColor(color)
            .setColorized(colorized)
            .setSmallIcon(smallIcon)
            .setVisibility(visibility)
            .setPriority(priority)
            .setDefaults(defaults)

        // The when-time is set to now minus the playback position, so the chronometer reads as the
        // current position. At 30000 ms in, the time is now − 30000 and the display starts at 0:30
        // and counts up.
        if (OSUtils.isOreoOrGreater() && useChronometer && !player.isPlayingAd && player.playWhenReady) {
            builder.setWhen(System.currentTimeMillis() - player.currentPositionMs)
                .setShowWhen(true).setUsesChronometer(true)
        } else {
            builder.setShowWhen(false).setUsesChronometer(false)
        }
        builder.setContentTitle(TextUtil.decodeHtml(mediaDescriptionAdapter.getCurrentContentTitle(player)))
        builder.setContentText(TextUtil.decodeHtml(mediaDescriptionAdapter.getCurrentContentText(player)))
        builder.setSubText(TextUtil.decodeHtml(mediaDescriptionAdapter.getCurrentSubText(player)))

        // Without a supplied bitmap, each build opens a new icon request. The adapter may return a
        // bitmap at once, or return null and answer later through the callback.
        var largeIcon = largeIcon
        if (largeIcon == null) {
            largeIcon = mediaDescriptionAdapter.getCurrentLargeIcon(player,
                BitmapCallback(++largeIconRequestCount))
        }
        // A null icon is set as well, which clears any previous large icon on a reused builder.
        applyLargeIcon(builder, largeIcon)
        builder.setContentIntent(mediaDescriptionAdapter.createCurrentContentIntent(player))
        return builder
    }

    private fun rewind(player: VDMSPlayer) {
        if (rewindIncrementMs > 0) {
            // Position 5000 with a 10000 ms rewind gives −5000, which seekTo clamps to 0.
            seekTo(player, player.currentPositionMs - rewindIncrementMs)
        }
    }

    private fun fastForward(player: VDMSPlayer) {
        if (fastForwardIncrementMs > 0) {
            // Capped at durationMs. Position 55000 + 10000 on a 60000 ms item seeks to 60000.
            seekTo(player, (player.currentPositionMs + fastForwardIncrementMs).coerceAtMost(player.durationMs))
        }
    }

    private fun seekTo(player: VDMSPlayer, positionMs: Long) {
        // A negative target is raised to 0 before seeking.
        player.seek(positionMs.coerceAtLeast(0L))
    }

    /**
     * Attached in showNotification and removed on a player swap or on cancel. Only playing and
     * pause-requested events rebuild; all other events are ignored.
     */
    inner class LocalTelemetryListener : TelemetryListener {
        override fun onEvent(telemetryEvent: TelemetryEvent) {
            if (telemetryEvent is PlayingEvent || telemetryEvent is PauseRequestedEvent) {
                buildNotification()
            }
        }
    }

    companion object {
        /**
         * IMPORTANCE_LOW is the level the createWithNotificationChannel factories pass.
         */
        const val IMPORTANCE_UNSPECIFIED = -1000

        const val IMPORTANCE_NONE = 0
        const val IMPORTANCE_MIN = 1
        const val IMPORTANCE_LOW = 2
        const val IMPORTANCE_DEFAULT = 3
        const val IMPORTANCE_HIGH = 4

        // Internal intent actions.
        const val ACTION_REWIND = "com.dratemex.mobile.client.android.player.rewind"
        const val ACTION_PLAY = "com.com.dratemex.mobile.client.android.player.play"
        const val ACTION_PAUSE = "com.dratemex.mobile.client.android.player.pause"
        const val ACTION_FAST_FORWARD = "com.dratemex.mobile.client.android.player.ffwd"
        const val ACTION_STOP = "com.dratemex.mobile.client.android.player.stop"
        const val ACTION_CANCEL = "com.dratemex.mobile.client.android.player.cancel"
        /**
         * Private because it is sent only by the notification's own delete intent and cancel
         * button, never offered as an action button.
         */
        private const val ACTION_DISMISS = "com.dratemex.mobile.client.android.player.dismiss"
        /**
         * Carries instanceId so ActionReceiver can ignore broadcasts from other instances.
         */
        const val EXTRA_INSTANCE_ID = "INSTANCE_ID"
        const val TAG = "PlayerNotificationMngr"

        /**
         * Both defaults are 10000 ms, which is 10 seconds.
         */
        const val DEFAULT_FAST_FORWARD_MS = 10000
        const val DEFAULT_REWIND_MS = 10000
        /**
         * Shared by all instances in the process and incremented once per construction.
         */
        private var instanceCount = 0

        /**
         * setPackage restricts the broadcast to this app. Each action string yields a distinct
         * PendingIntent for the instance's request code. FLAG_UPDATE_CURRENT refreshes the extra
         * on a matching intent, and FLAG_IMMUTABLE stops senders from changing it.
         */
        private fun createBroadcastIntent(action: String, context: Context,
                                          instanceId: Int): PendingIntent {
            val intent = Intent(action).setPackage(context.packageName)
            intent.putExtra(EXTRA_INSTANCE_ID, instanceId)
            return PendingIntent.getBroadcast(context, instanceId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        /**
         * Creates a notification channel that notifications can be posted to.
         *
         * @param context               Context in which to query resources.
         * @param id                    The id of the channel.
         * @param nameResourceId        A string resource identifier for the user visible name of the
         * channel.
         * @param descriptionResourceId A string resource identifier for the user visible description of
         * the channel, or 0 if no description is provided.
         * @param importance            The importance of the channel.
         */
        fun createNotificationChannel(
            context: Context, id: String?,
            @StringRes nameResourceId: Int,
            @StringRes descriptionResourceId: Int,
            @Importance importance: Int) {
            // Below Oreo this does nothing, because notification channels exist only from Oreo on.
            if (OSUtils.isOreoOrGreater()) {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The importance Int is passed through as given; the suppression silences lint's
                // constant check on it.
                @SuppressLint("WrongConstant") val channel = NotificationChannel(
                    id, context.getString(nameResourceId), importance)
                // A description resource id of 0 means the channel gets no description.
                if (descriptionResourceId != 0) {
                    channel.description = context.getString(descriptionResourceId)
                }
                notificationManager.createNotificationChannel(channel)
            }
        }

        /**
         * Creates an instance with a low importance notification channel with name and description
         * provided by `channelName` and `channelDescription`.
         */
        fun createWithNotificationChannel(
            context: Context, channelId: String?,
            @StringRes channelName: Int,
            @StringRes channelDescription: Int,
            notificationId: Int,
            mediaDescriptionAdapter: MediaDescriptionAdapter): PlayerNotificationManager {
            // Both factory variants create the channel at IMPORTANCE_LOW before constructing the
            // manager.
            createNotificationChannel(context, channelId, channelName, channelDescription,
                IMPORTANCE_LOW)
            return PlayerNotificationManager(context, channelId, notificationId,
                mediaDescriptionAdapter)
        }

        fun createWithNotificationChannel(
            context: Context, channelId: String?,
            @StringRes channelName: Int,
            @StringRes channelDescription: Int,
            notificationId: Int,
            mediaDescriptionAdapter: MediaDescriptionAdapter,
            notificationListener: NotificationListener?): PlayerNotificationManager {
            createNotificationChannel(context, channelId, channelName, channelDescription,
                IMPORTANCE_LOW)
            // Same as the other factory, but it also hands over the listener.
            return PlayerNotificationManager(context, channelId, notificationId,
                mediaDescriptionAdapter, notificationListener)
        }

        private fun applyLargeIcon(builder: NotificationCompat.Builder, largeIcon: Bitmap?) {
            // Kept as a single call so a null bitmap is applied as well.
            builder.setLargeIcon(largeIcon)
        }

        /**
         * Creates six actions, each with its own icon, label and per-instance broadcast.
         * ACTION_DISMISS is left out and built separately as dismissIntent.
         */
        private fun createActionMap(context: Context,
                                    instanceId: Int): Map<String, NotificationCompat.Action> {
            val actions = HashMap<String, NotificationCompat.Action>()
            actions[PlayerNotificationManager.ACTION_PLAY] =
                NotificationCompat.Action(R.drawable.ic_play_notification,
                    context.getString(R.string.vdms_play_description),
                    createBroadcastIntent(PlayerNotificationManager.ACTION_PLAY, context, instanceId))
            actions[PlayerNotificationManager.ACTION_PAUSE] =
                NotificationCompat.Action(R.drawable.ic_pause_notification,
                    context.getString(R.string.vdms_pause_description),
                    createBroadcastIntent(PlayerNotificationManager.ACTION_PAUSE, context, instanceId))
            actions[PlayerNotificationManager.ACTION_STOP] =
                NotificationCompat.Action(R.drawable.ic_stop,
                    context.getString(R.string.vdms_stop_description),
                    createBroadcastIntent(PlayerNotificationManager.ACTION_STOP, context, instanceId))
            actions[PlayerNotificationManager.ACTION_REWIND] =
                NotificationCompat.Action(R.drawable.ic_baseline_replay_10_24px,
                    context.getString(R.string.vdms_rewind_description),
                    createBroadcastIntent(PlayerNotificationManager.ACTION_REWIND, context, instanceId))
            actions[PlayerNotificationManager.ACTION_FAST_FORWARD] =
                NotificationCompat.Action(R.drawable.ic_baseline_forward_10_24px,
                    context.getString(R.string.vdms_fastforward_description),
                    createBroadcastIntent(PlayerNotificationManager.ACTION_FAST_FORWARD, context,
                        instanceId))
            actions[PlayerNotificationManager.ACTION_CANCEL] =
                NotificationCompat.Action(R.drawable.ic_close,
                    context.getString(R.string.vdms_cancel_description),
                    createBroadcastIntent(PlayerNotificationManager.ACTION_CANCEL, context,
                        instanceId))
            return actions
        }
    }
}
