package com.yahoo.mobile.client.android.twstock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, not a test: runs the program in Robolectric, its host here. Robolectric creates the
 * manifest's application; the activity that the manifest resolves for the launcher intent (or, with
 * `-Dstart.link=ytwstock://...`, for that link) is started, and so is each screen it opens in turn.
 * Writes target/start/screen.png and target/start/texts.txt. Run it with `./start.sh [link]`; the
 * name keeps it out of the default test run. The application (TestJalnoRelApplication) starts the
 * stand-in servers.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartScreen {

    @Test
    fun start() {
        val context: Context = RuntimeEnvironment.getApplication()
        val link = System.getProperty("start.link").orEmpty()
        var intent: Intent? = if (link.isEmpty()) {
            context.packageManager.getLaunchIntentForPackage(context.packageName)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.packageName)
        }
        var activity: Activity? = null
        // The host shows the last screen that was started on top; follow it, and drop the older ones.
        for (step in 0 until 5) {
            val next = intent ?: break
            val resolved = context.packageManager.resolveActivity(next, 0)
                ?: error("no activity of the manifest answers $next")
            next.setClassName(context, resolved.activityInfo.name)
            val activityClass = Class.forName(resolved.activityInfo.name).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(activityClass, next).setup().get()
            BackendTestSupport.settle(activity.window.decorView)
            intent = shadowOf(activity).nextStartedActivity
                ?.takeIf { context.packageManager.resolveActivity(it, 0) != null }
            shadowOf(activity).clearNextStartedActivities()
        }
        val root = checkNotNull(activity).window.decorView
        val outputFolder = File("target/start").apply { mkdirs() }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(outputFolder, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = SemanticsTestSupport.texts(root)
        File(outputFolder, "texts.txt").writeText(
            "screen: ${activity.javaClass.name}\n" + texts.joinToString("\n") + "\n"
        )
        println("start: ${activity.javaClass.name}; wrote ${outputFolder.absolutePath}/screen.png and texts.txt")
    }
}
