package com.valsatec.article.ui.interfaces

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.valsatec.android.module.modulesdk.interfaces.IModuleEventInfo
import com.valsatec.android.module.modulesdk.interfaces.IModuleViewActionListener
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.ArticleXRayEntity

/**
 * An interface which listens for user's onClick events to articleView, to be used to notify user actions.
 * This interface can be implemented to handle custom user events.
 */
interface IArticleActionListener : IModuleViewActionListener {
    /**
     * Invoked when the Video is clicked. If the function returns true, then we are guaranteeing that the playback should be taken care by the application using the SDK.
     * If the function returns false, which is the default behavior, the SDK will take care of playing back the video.
     *
     * @param content [ArticleContent] used to render video
     * @param context the context in which the article view is shown
     * @param playerView player view on which video is rendered
     * @param trackingParams tracking info passed for the event
     * @return true if the event is handled by the Publisher app, false otherwise
     */
    fun onVideoClicked(content: ArticleContent, context: Context, playerView: PlayerView? = null, trackingParams: Map<String, String>? = null): Boolean {
        // Returning false leaves playback to the SDK. Return true only when the app plays the
        // video itself; once true is returned the SDK does not start playback. playerView and
        // trackingParams default to null, so implementations must handle both being absent.
        return false
    }

    /**
     * Will be called when the video is docked to tray.
     * @param content [ArticleContent] used to render video
     * @param context the context in which the article view is shown
     * @param playerView player view on which video is rendered
     * @param trackingParams tracking info passed for the docked video event
     * @param aspectRatio aspectRatio of docked player
     */
    fun onVideoDocked(content: ArticleContent, context: Context, playerView: PlayerView? = null, trackingParams: Map<String, String>? = null, aspectRatio: Float) {
        /*
        Will be invoked when the video is docked to tray.
        * */
    }

    /**
     * Invoked when the elements like image, link etc are clicked.
     *
     * @param actionType [ActionType] denotes the action that should be taken corresponding to the element
     * @param content [ArticleContent] that is clicked upon
     * @param context the context in which the article view is shown
     * @param trackingParams tracking info passed for the event
     * @return true if the event is handled by the Publisher app, false otherwise
     */
    fun onArticleElementClick(actionType: ActionType, content: ArticleContent, context: Context, trackingParams: Map<String, String>? = null): Boolean {
        // False is the default for every ActionType, so the SDK carries out the action unless the
        // app returns true. An implementation can return true for just the action types it handles
        // and false for the rest.
        return false
    }

    /**
     * Invoked when a link is clicked.
     *
     * @param url Url that is queued to be opened with a web browser
     * @param content [ArticleContent] that is clicked upon
     * @param context the context in which the article view is shown
     * @param trackingParams tracking info passed for the event
     * @param isValidArticleUrl is true if link represents a valid Article URL
     * @return true if the event is handled by the Publisher app, false otherwise
     */
    suspend fun onArticleLinkClick(url: String, content: ArticleContent, context: Context, trackingParams: Map<String, String>? = null, isValidArticleUrl: Boolean? = null): Boolean {
        // This overload and the deprecated one below each have their own default of false, so
        // overriding only one leaves the other returning false. Under Kotlin overload resolution,
        // a call that leaves out isValidArticleUrl binds to the deprecated four-parameter
        // overload. Callers must pass isValidArticleUrl, even as null, to reach this one.
        // Implementations that want every link click should override both overloads.
        return false
    }

    /**
     * Invoked when a link is clicked.
     *
     * @param url Url that is queued to be opened with a web browser
     * @param content [ArticleContent] that is clicked upon
     * @param context the context in which the article view is shown
     * @param trackingParams tracking info passed for the event
     * @return true if the event is handled by the Publisher app, false otherwise
     *
     * @see [IArticleActionListener.onArticleLinkClick] with isValidArticleUrl param provided
     * Please migrate to the other method at your earliest convenience.
     */
    @Deprecated(
        message = "Please use onArticleLinkClick() with the isValidArticleUrl param, this will be removed in a future release",
        replaceWith = ReplaceWith(
            expression = "onArticleLinkClick(url: String, content: ArticleContent, context: Context, trackingParams: Map<String, String>?, isValidArticleUrl: Boolean?)"
        )
    )
    /**
     * Still called for link clicks made without isValidArticleUrl, so removing it changes which
     * method those callers reach.
     */
    suspend fun onArticleLinkClick(url: String, content: ArticleContent, context: Context, trackingParams: Map<String, String>? = null): Boolean {
        return false
    }

    /**
     * Invoked when the option to play ads is selected by user to be an ad free user.
     *
     * @param context the context in which the article view is shown
     */
    fun onGoAdFreeOptionSelected(context: Context) {

    }

    /**
     * Invoked when the consent link under the player for personalised content experience is clicked.
     *
     * @param context the context in which the article view is shown
     */
    fun onPCEConsentLinkClicked(context: Context) {

    }

    /**
     * Invoked when the view within ArticleView is scrolled in order to inform the
     * percentage scrolled so that the observing class can take appropriate action
     *
     * @param scrollPercentage the percentage by which the view was scrolled
     * @param content content to which this scroll is associated
     * @param context the context in which the article view is shown
     */
    fun onArticleViewScrolled(scrollPercentage: Int, content: ArticleContent, context: Context) {

    }

    /**
     * Invoked when the audio progress of the article changes
     *
     * @param progressPercentage the percentage of audio progress
     * @param content content to which this progress is associated
     * @param context the context in which the article view is shown
     */
    fun onAudioProgressChanged(progressPercentage: Int, content: ArticleContent, context: Context) {

    }

    /**
     * Invoked when the recirculation story in the tail is clicked
     *
     * @param position the position of the recirculation story in the tail
     * @param uuids list of story uuIds to maintain order during story swipe
     * @param context the context in which the article view is shown
     * @param trackingParams tracking info passed for the event
     */
    fun onRecirculationStoryClick(position: Int, uuids: List<String>, context: Context, trackingParams: Map<String, String>? = null) {
        //Default implementation
    }

    /**
     * Invoked when the recirculation video in the tail is clicked
     *
     * @param position the position of the recirculation video in the tail
     * @param uuids list of story uuIds to maintain order during story swipe
     * @param context the context in which the article view is shown
     * @param trackingParams tracking info passed for the event
     */
    fun onRecirculationVideoClick(position: Int, uuids: List<String>, context: Context, trackingParams: Map<String, String>? = null) {
        //Default implementation
    }

    /**
     * Invoked when a X-Ray entity is clicked.
     *
     * @param entity the XRay entity that was clicked
     * @param position the position of the XRay entity item
     * @param context the context in which the article view is shown
     * @param trackingParams tracking info passed for the xray entity
     * @return true if Publisher app handles the entity click, false otherwise
     */
    suspend fun onXRayEntityClicked(entity: ArticleXRayEntity, position: Int, context: Context, trackingParams: Map<String, String>? = null): Boolean {
        // Returning false lets the SDK handle the entity click with its own behaviour. Return true
        // only when the app has fully handled the click, since the SDK then takes no further
        // action for that entity.
        return false
    }

    /**
     * Invoked when user clicks a custom item in the engagement bar.
     *
     * <p>Publishers can provide custom items to be displayed on the engagement bar which will normally
     * be tied to some functionality, and the user is required to provide the click handler for those
     * items when clicked in this callback.</p>
     *
     * @param customItemId the custom item id set through ArticleConfig
     * @param customItem the view representing the custom item for the engagement bar
     * @param content The ArticleContent object on which the click action occurred
     * @param trackingParams tracking info passed for this custom item click
     */
    fun onEngagementBarCustomItemClicked(customItemId: String, customItem: ImageView, content: ArticleContent, trackingParams: MutableMap<String, String>) {
        // Default implementation
    }

    /**
     * Invoked when a custom item is displayed on the engagement bar.
     *
     * <p>The publisher can tweak the properties of the custom item view here, for example
     * changing the image of a bookmark item based on whether the article is already bookmarked.</p>
     *
     * <p>If a coroutine scope is passed, the operations that are done in this method
     * should be done using that provided scope.</p>
     *
     * @param customItemId the id of the custom item set through ArticleConfig
     * @param customItem the view representing the custom item for the engagement bar
     * @param content The ArticleContent object to which the article or the custom item is associated
     * @param trackingParams tracking params passed for this particular custom item
     * @param scope LifecycleCoroutineScope whose lifecycle should be used when invoking coroutines
     */
    fun onEngagementBarCustomItemShown(customItemId: String, customItem: ImageView, content: ArticleContent,
                                       trackingParams: MutableMap<String, String>, scope: LifecycleCoroutineScope?) {
        // Default implementation
    }

    /**
     * Invoked when a custom text item is displayed on the engagement bar.
     *
     * <p>The publisher can update the displayed text here, for example a count of comments.</p>
     *
     * <p>If a coroutine scope is passed, the operations that are done in this method
     * should be done using that provided scope.</p>
     *
     * @param customItemId the id of the custom item set through ArticleConfig
     * @param customItem the view representing the custom item for the engagement bar
     * @param content The ArticleContent object to which the article or the custom item is associated
     * @param scope LifecycleCoroutineScope whose lifecycle should be used when invoking coroutines
     */
    fun onEngagementBarCustomTextShown(customItemId: String, customItem: TextView, content: ArticleContent, scope: LifecycleCoroutineScope?) {
        // Default implementation
    }

    /**
     * On News Events
     * @param eventInfo IModuleEventInfo
     */
    @Deprecated(message = "will be removed in future versions, please use onModuleActionEvent() instead")
    override fun onModuleEvent(eventInfo: IModuleEventInfo) {

    }

}
