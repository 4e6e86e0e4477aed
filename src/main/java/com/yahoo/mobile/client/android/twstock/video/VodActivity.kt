/*
 * Shows a scrollable set of videos for the UUIDs passed in the launching Intent. On first start it
 * fetches the items through VodRepository; after recreation it rebuilds them from the identifiers
 * saved in the state bundle, with no new fetch. Screen orientation sets the surrounding chrome:
 * landscape hides the toolbar and status bar, and portrait restores them. This is applied once in
 * onCreate and again on each configuration change. onCreate must set the content view and create
 * the LightBoxView and insets controller before anything else uses them, because the orientation,
 * save and configuration callbacks all depend on them.
 */
package com.yahoo.mobile.client.android.twstock.video

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.VideoScreenView
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class VodActivity : AppCompatActivity() {

    /**
     * Read on first access from the intent extras. A missing extra, or one that is not a list,
     * throws IllegalArgumentException with the key as its message, on the fetch in onCreate or at
     * the latest in logScreen from onResume.
     */
    private val uuIds: List<String> by lazy {
        intent?.extras?.get(EXTRA_VIDEO_UUIDS_LIST) as? List<String>
            ?: throw IllegalArgumentException(EXTRA_VIDEO_UUIDS_LIST)
    }

    /**
     * Falls back to false, so videos start unmuted unless the extra was set to true.
     */
    private val isInitalizeMuted: Boolean by lazy {
        intent?.extras?.get(EXTRA_VIDEO_IS_MUTE) as? Boolean
            ?: false
    }

    /**
     * Looked up on every access rather than cached, so it only resolves after setContentView.
     */
    private val lightBoxFl: FrameLayout
        get() = findViewById<FrameLayout>(R.id.fl_lightbox)

    private val toolbar: Toolbar
        get() = findViewById<Toolbar>(com.flurry.android.ymadlite.R.id.toolbar)

    /**
     * Assigned in onCreate, and onConfigurationChanged and onSaveInstanceState assume that has
     * already happened.
     */
    private lateinit var lightBoxView: LightBoxView
    private lateinit var windowInsetsController: WindowInsetsControllerCompat
    private val lightBoxRepository: VodRepository = VodRepository()

    private fun logScreen() {
        // An empty UUID list logs the screen view with a null id rather than failing.
        val firstUuid = uuIds.firstOrNull()
        Tracker.logScreenView(VideoScreenView.create(firstUuid), false)
    }

    private fun hideSystemUi() {
        // Lets content draw behind the system bars, and lets a swipe reveal the hidden status bar
        // only briefly.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        windowInsetsController.hide(WindowInsetsCompat.Type.statusBars())
    }

    private fun showSystemUi() {
        // Undoes hideSystemUi in reverse order: it shows the bar first, then makes content fit
        // inside the system windows again.
        windowInsetsController.show(WindowInsetsCompat.Type.statusBars())
        WindowCompat.setDecorFitsSystemWindows(window, true)
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)

        LayoutInflater.from(this).inflate(R.layout.toolbar_content, toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
    }

    private fun setToolBarOrientation(isLandscape: Boolean) {
        toolbar.visibility = if (isLandscape) View.GONE else View.VISIBLE
    }

    private fun onScreenOrientationChange(isLandscape: Boolean) {
        if (isLandscape) {
            setToolBarOrientation(true)
            hideSystemUi()
        } else {
            showSystemUi()
            setToolBarOrientation(false)
        }
    }

    private fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Updates the toolbar and status bar before passing the new configuration to the light box
        // view.
        onScreenOrientationChange(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        lightBoxView.onConfigurationChanged(newConfig)
    }

    private fun convert(mediaItems: List<MediaItem<*, *, *, *, *, *>>): List<SapiMediaItemIdentifier> {
        // Throws ClassCastException if any item carries an identifier that is not a
        // SapiMediaItemIdentifier.
        return mediaItems.map { it.mediaItemIdentifier as SapiMediaItemIdentifier }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod)
        setupToolbar()

        lightBoxView = LightBoxView(lightBoxFl, isInitalizeMuted)

        windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)

        onScreenOrientationChange(isLandscape())

        // Restore path: each saved identifier is wrapped in a fresh SapiMediaItem, so the list
        // reappears without a network fetch.
        if (savedInstanceState != null && savedInstanceState.containsKey(MEDIA_ITEM_IDENTIFIERS)) {
            val sapiMediaItems: MutableList<MediaItem<*, *, *, *, *, *>>? =
                savedInstanceState.getParcelableArrayList<SapiMediaItemIdentifier>(MEDIA_ITEM_IDENTIFIERS)
                    ?.map { SapiMediaItem().apply { setMediaItemIdentifier(it) } }?.toMutableList()
            if (sapiMediaItems != null) {
                lightBoxView.submitList(sapiMediaItems)
            } else (return)
            if (savedInstanceState.containsKey(RECYCLER_POSITION))
                lightBoxView.scrollToPosition(savedInstanceState.getInt(RECYCLER_POSITION))
        } else {
            // A failure in the fetch is logged rather than crashing the activity, and the list
            // then stays empty.
            val exceptionHandler = CoroutineExceptionHandler { coroutineContext, throwable ->
                Log.e(TAG, throwable)
            }
            lifecycleScope.launch(exceptionHandler) {
                val mediaItems = lightBoxRepository.getMediaItems(uuIds)
                lightBoxView.submitList(mediaItems)
                // This branch can still see a saved bundle that has a position but no identifiers.
                // In that case the position is applied once the fetch has finished.
                if (savedInstanceState != null && savedInstanceState.containsKey(RECYCLER_POSITION)) {
                    lightBoxView.scrollToPosition(savedInstanceState.getInt(RECYCLER_POSITION))
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home button shows the close icon, so tapping it ends the activity.
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, including each return from the background, not just
        // the first display.
        logScreen()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The position and the identifiers are saved together, so onCreate can restore both.
        outState.putInt(RECYCLER_POSITION, lightBoxView.getCurrentPlayingPosition())
        val mediaItems = ArrayList(convert(lightBoxView.lightBoxAdapter.getCurrentList()))
        outState.putParcelableArrayList(MEDIA_ITEM_IDENTIFIERS, mediaItems)
    }

    companion object {
        private val TAG: String = VodActivity::class.java.simpleName
        private const val EXTRA_VIDEO_UUIDS_LIST = "EXTRA_VIDEO_UUID_LIST"
        private const val EXTRA_VIDEO_IS_MUTE = "EXTRA_VIDEO_IS_MUTE"
        private const val RECYCLER_POSITION = "RECYCLER_POSITION"
        private const val MEDIA_ITEM_IDENTIFIERS = "MEDIA_ITEM_IDENTIFIERS"
        /**
         * The Intent is built from the application context, and the UUIDs are copied into an
         * ArrayList so they can be stored as an extra.
         */
        fun createIntent(uuid: List<String>, isMute: Boolean = false): Intent =
            Intent(ContextRegistry.getApplicationContext(), VodActivity::class.java).apply {
                putExtra(EXTRA_VIDEO_UUIDS_LIST, ArrayList<String>(uuid))
                putExtra(EXTRA_VIDEO_IS_MUTE, isMute)
            }
    }
}
