/*
 * Activity that plays one video in a LightBoxView. create packs the auto-play type, InputOptions,
 * an optional player id and a picture-in-picture flag into the intent. onCreate reads them back
 * and builds a single SapiMediaItem from the options. Configuration, picture-in-picture and
 * destroy events are passed on to the view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.yahoo.mobile.client.android.yvideosdk.R
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions

/**
 * Full screen activity that plays the video of its [InputOptions] in a [LightBoxView].
 */
class LightBoxActivity : Activity() {

    /**
     * Set in onCreate; the forwarding callbacks depend on it being set before they run.
     */
    private lateinit var lightBoxView: LightBoxView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is to a non-null type, so an intent without this extra fails here; launch
        // through create.
        val autoPlayType = intent.getSerializableExtra(KEY_AUTO_PLAY_TYPE) as NetworkAutoPlayConnectionRule.Type
        val inputOptions = intent.getParcelableExtra<InputOptions>(KEY_INPUT_OPTIONS)
        // The view receives both the portrait and the landscape layout, and the player id may be
        // null.
        lightBoxView = LightBoxView(this, autoPlayType, intent.getStringExtra(KEY_PLAYER_ID),
                R.layout.layout_video_player_view_lightbox_portrait,
                R.layout.layout_video_player_view_lightbox_landscape)
        setContentView(lightBoxView.view)
        val mediaItem = SapiMediaItem()
        // If the options extra is missing, the id, experience name and custom options are all
        // null.
        mediaItem.mediaItemIdentifier = SapiMediaItemIdentifier.builder().id(inputOptions?.videoUUid).build()
        mediaItem.experienceName = inputOptions?.experienceName
        mediaItem.customOptionsMap = inputOptions?.customOptions
        // Passes a list with a single item, so the adapter treats this video as its first item.
        lightBoxView.setMediaItems(listOf<MediaItem<*, *, *, *, *, *>>(mediaItem))
        // Picture-in-picture is entered only on Android O or later; earlier versions ignore the
        // flag.
        if (intent.getBooleanExtra(KEY_LAUNCH_IN_PIP, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enterPictureInPictureMode()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lightBoxView.onConfigurationChanged(newConfig)
    }

    /**
     * Tells the view each time picture-in-picture mode is entered or left.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        lightBoxView.onPipModeChanged(isInPictureInPictureMode)
    }

    override fun onDestroy() {
        // Lets the view release its resources before the activity finishes tearing down.
        lightBoxView.onDestroy()
        super.onDestroy()
    }

    companion object {
        /**
         * These keys are shared by create and onCreate, so a change must be made in both.
         */
        private const val KEY_AUTO_PLAY_TYPE = "auto_play_type"
        private const val KEY_INPUT_OPTIONS = "input_options"
        private const val KEY_PLAYER_ID = "player_id"
        private const val KEY_LAUNCH_IN_PIP = "launch_in_pip"

        /**
         * The auto-play type goes in as a Serializable enum and the options as a Parcelable.
         */
        @JvmStatic
        fun create(
            context: Context,
            autoPlayType: NetworkAutoPlayConnectionRule.Type,
            inputOptions: InputOptions,
            playerId: String?,
            launchInPip: Boolean
        ): Intent = Intent(context, LightBoxActivity::class.java)
            .putExtra(KEY_AUTO_PLAY_TYPE, autoPlayType)
            .putExtra(KEY_INPUT_OPTIONS, inputOptions)
            .putExtra(KEY_PLAYER_ID, playerId)
            .putExtra(KEY_LAUNCH_IN_PIP, launchInPip)
    }
}
