/*
 * Keeps process-wide settings for the inbox library in one singleton that is set up once and read
 * later. Each setter returns the same object, so setup calls can be chained. The image loader and
 * tracking delegate have no default, and their getters throw IllegalStateException until the
 * matching setter has run, so setup must happen before first use. The context is not kept here: it
 * is handed to ContextRegistry as a weak reference, and the context property reads it back from
 * there.
 */
package com.yahoo.mobile.client.android.mbox

import android.content.Context
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.mbox.compose.theme.MboxThemeConfig
import com.yahoo.mobile.client.android.mbox.listener.MboxHttpClientConfiguration
import com.yahoo.mobile.client.android.mbox.listener.MboxImageLoader
import com.yahoo.mobile.client.android.mbox.listener.MboxTrackingDelegate
import com.yahoo.mobile.client.android.mbox.model.MboxLogLevel
import com.yahoo.mobile.client.android.mbox.util.BroadcastEvent
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

object MboxEnvironment {

    /**
     * Lets Java callers reach the singleton through a static call, since the object is otherwise
     * reached through its INSTANCE field.
     */
    @JvmStatic
    fun getInstance(): MboxEnvironment = this

    val context: Context
        get() = ContextRegistry.getApplicationContext()

    /**
     * Production is used until setHostEnvironment is called.
     */
    private var hostEnv: MboxHostEnv = MboxHostEnv.Production
    private var imageLoader: MboxImageLoader? = null
    private var handledAppIds: List<String>? = null
    private var httpClientConfiguration: MboxHttpClientConfiguration? = null
    private var logLevel: MboxLogLevel = MboxLogLevel.None
    var themeConfig: MboxThemeConfig = MboxThemeConfig.createDefault()
    private var trackingDelegate: MboxTrackingDelegate? = null

    /**
     * Before setHandledAppIds is called the field is null, so callers get an empty list rather
     * than null.
     */
    fun getHandledAppIds(): List<String> = this.handledAppIds ?: emptyList()

    fun getHostEnvironment(): MboxHostEnv = this.hostEnv

    fun getHttpClientConfiguration(): MboxHttpClientConfiguration? = this.httpClientConfiguration

    fun getImageLoader(): MboxImageLoader = this.imageLoader
        ?: throw IllegalStateException("imageLoader is null, please setup by MboxEnvironment.setImageLoader().")

    fun setImageLoader(loader: MboxImageLoader): MboxEnvironment = apply {
        this.imageLoader = loader
    }

    fun getLogLevel(): MboxLogLevel = this.logLevel

    fun getTrackingDelegate(): MboxTrackingDelegate = this.trackingDelegate
        ?: throw IllegalStateException("trackingDelegate is null, please setup by MboxEnvironment.setTrackingDelegate().")

    /**
     * Uses the context passed in, not the registered one, so it works even if setContext was never
     * called.
     */
    fun sendNewMessageEvent(context: Context): Unit = BroadcastEvent.NewMessage().send(context)

    fun setContext(context: Context): MboxEnvironment = apply {
        // The application context is preferred so that the weak reference does not hold an
        // Activity; the given context is used only when applicationContext is null.
        val safeContext = context.applicationContext ?: context
        ContextRegistry.setApplicationContextRef(WeakReference(safeContext))
    }

    fun setHandledAppIds(handledAppIds: List<String>): MboxEnvironment = apply {
        this.handledAppIds = handledAppIds
    }

    fun setHostEnvironment(env: MboxHostEnv): MboxEnvironment = apply {
        this.hostEnv = env
    }

    fun setHttpClientConfiguration(configuration: MboxHttpClientConfiguration): MboxEnvironment = apply {
        this.httpClientConfiguration = configuration
    }

    fun setLogLevel(logLevel: MboxLogLevel): MboxEnvironment = apply {
        this.logLevel = logLevel
    }

    fun setTrackingDelegate(delegate: MboxTrackingDelegate): MboxEnvironment = apply {
        this.trackingDelegate = delegate
    }
}
