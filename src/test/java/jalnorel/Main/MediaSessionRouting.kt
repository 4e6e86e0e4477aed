/*
 * Shadows for MediaSession, MediaController and its TransportControls share this object's lists
 * and maps. Each constructed session is recorded, and setMetadata and setQueue store their values
 * for that session. A controller that registers a callback is kept, so that later metadata reaches
 * it. Controllers and transport controls find their session by matching sessionToken against the
 * recorded sessions, then call that session's private dispatch method by reflection, passing this
 * app's package, pid and uid as the caller. A session must be constructed before any controller
 * holding its token is used, or the lookup throws.
 */
package jalnorel.Main

import android.content.Context
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager.RemoteUserInfo
import android.os.Bundle
import android.os.Handler
import android.os.Process
import android.os.ResultReceiver
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession

/**
 * What a device's media session service does and Robolectric does not: it hands a media
 * controller's transport controls and commands to the session that the controller's token names
 * (here in the app's own process, as the podcast player's controller and PodcastService's session
 * are), and gives the controller the session's metadata and queue. Robolectric's sessions answer
 * no controller. Its shadows are named in robolectric.properties, beside the application
 * (TestJalnoRelApplication), so every run has them.
 */
object MediaSessionRouting {

    /**
     * Sessions are kept in construction order, and nothing in this object ever removes them.
     */
    private val sessions = mutableListOf<MediaSession>()

    private val metadata = mutableMapOf<MediaSession, MediaMetadata?>()
    private val controllers = mutableListOf<RoutedController>()
    private val queues = mutableMapOf<MediaSession, List<MediaSession.QueueItem>?>()

    /**
     * When several recorded sessions share a token, last picks the most recently constructed one.
     * When none matches, it throws NoSuchElementException.
     */
    private fun session(token: MediaSession.Token) = sessions.last { it.sessionToken == token }

    private fun dispatch(token: MediaSession.Token, name: String, vararg arguments: Any?) {
        val session = session(token)
        val caller = RemoteUserInfo(RuntimeEnvironment.getApplication().packageName, Process.myPid(), Process.myUid())
        // The count check adds one for the leading RemoteUserInfo. For example, dispatchSeekTo
        // with one position argument must have two parameters.
        val method = MediaSession::class.java.declaredMethods.first { it.name == name && it.parameterCount == arguments.size + 1 }
        method.isAccessible = true
        method.invoke(session, caller, *arguments)
    }

    @Implements(MediaSession::class)
    class RoutedSession : ShadowMediaSession() {
        @RealObject
        private lateinit var session: MediaSession

        @Implementation
        fun __constructor__(context: Context, tag: String, sessionInfo: Bundle?) {
            // The real constructor runs first, so the session is fully built before it is
            // recorded.
            Shadow.invokeConstructor(MediaSession::class.java, session, ClassParameter.from(Context::class.java, context),
                ClassParameter.from(String::class.java, tag), ClassParameter.from(Bundle::class.java, sessionInfo))
            sessions += session
        }

        @Implementation
        fun setMetadata(metadata: MediaMetadata?) {
            // The @Direct call reaches the real setMetadata instead of this shadow, so it does not
            // recurse.
            reflector(SessionReflector::class.java, session).setMetadata(metadata)
            MediaSessionRouting.metadata[session] = metadata
            // Only controllers that have registered a callback are in the list. Their callbacks
            // run at once on the calling thread. A controller that never registered sees the
            // change only through getMetadata.
            controllers.filter { it.token == session.sessionToken }
                .forEach { controller -> controller.callbacks.forEach { it.onMetadataChanged(metadata) } }
        }

        @Implementation
        fun setQueue(queue: List<MediaSession.QueueItem>?) {
            reflector(SessionReflector::class.java, session).setQueue(queue)
            queues[session] = queue
        }
    }

    @ForType(MediaSession::class)
    private interface SessionReflector {
        @Direct
        fun setMetadata(metadata: MediaMetadata?)

        @Direct
        fun setQueue(queue: List<MediaSession.QueueItem>?)
    }

    @Implements(MediaController::class)
    class RoutedController : ShadowMediaController() {
        @RealObject
        private lateinit var controller: MediaController

        val token: MediaSession.Token
            get() = controller.sessionToken

        @Implementation
        override fun registerCallback(callback: MediaController.Callback, handler: Handler?) {
            super.registerCallback(callback, handler)
            // A controller is added once, however many callbacks it registers, so each change
            // reaches each of its callbacks once.
            if (this !in controllers) controllers += this
        }

        @Implementation
        override fun getMetadata(): MediaMetadata? = MediaSessionRouting.metadata[session(controller.sessionToken)]

        @Implementation
        fun getQueue(): List<MediaSession.QueueItem>? = queues[session(controller.sessionToken)]

        @Implementation
        fun sendCommand(command: String, arguments: Bundle?, callback: ResultReceiver?) =
            dispatch(controller.sessionToken, "dispatchCommand", command, arguments, callback)
    }

    @Implements(MediaController.TransportControls::class)
    class RoutedTransportControls {
        @RealObject
        private lateinit var controls: MediaController.TransportControls

        private val token: MediaSession.Token
            get() = (controls.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(controls) as MediaController).sessionToken

        @Implementation
        fun play() = dispatch(token, "dispatchPlay")

        @Implementation
        fun pause() = dispatch(token, "dispatchPause")

        @Implementation
        fun seekTo(position: Long) = dispatch(token, "dispatchSeekTo", position)

        /**
         * Each control forwards its own arguments after the caller, so the dispatch method's name
         * must match an existing MediaSession method with that many parameters.
         */
        @Implementation
        fun playFromMediaId(mediaId: String, extras: Bundle?) = dispatch(token, "dispatchPlayFromMediaId", mediaId, extras)
    }
}
