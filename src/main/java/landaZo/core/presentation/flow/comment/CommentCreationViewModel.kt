/*
 * Holds the state of one comment writing screen and turns it into a single CreateCommentUseCase
 * request. loadInitialState must run first. It fixes whether this is a new comment, a reply or an
 * edit, seeds the text from the edited comment or a cached draft, and sets the conversation
 * options from which the section, label and header streams are derived. While the writer works,
 * updateCreateCommentMessage, the GIF and image methods and setCommentLabels fill private fields,
 * which postMessage then reads all at once into one request. updatePostButtonStateIfNeeded
 * recomputes whether posting is allowed. Typing signals follow their own cycle, with follow-ups
 * timed on a single-thread scheduler, and results of background work reach the screen through
 * postValue.
 */
package landaZo.core.presentation.flow.comment

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import landaZo.common.SPViewSourceType
import landaZo.common.gif.GiphyMedia
import landaZo.common.gif.SpotGiphyProvider
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.Constants
import landaZo.core.OWPermissionsProvider
import landaZo.core.R
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.ImageContentType
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.appenum.UserRegistrationState
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentLabels
import landaZo.core.domain.model.CommentLabelsConfig
import landaZo.core.domain.model.ConversationDialogData
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.usecase.CloudinarySignUseCase
import landaZo.core.domain.usecase.CreateCommentUseCase
import landaZo.core.domain.usecase.CustomizeViewUseCase
import landaZo.core.domain.usecase.EnableCreateCommentNewDesignUseCase
import landaZo.core.domain.usecase.GetConfigUseCase
import landaZo.core.domain.usecase.GetConnectNetworksUseCase
import landaZo.core.domain.usecase.GetGiphyProviderUseCase
import landaZo.core.domain.usecase.SendErrorEventUseCase
import landaZo.core.domain.usecase.StartLoginUIFlowUseCase
import landaZo.core.domain.usecase.TypingCommentUseCase
import landaZo.core.domain.usecase.ViewActionCallbackUseCase
import landaZo.core.presentation.base.BaseViewModel
import landaZo.core.utils.CombinedLiveData
import landaZo.core.utils.LiveEvent
import landaZo.core.utils.ResourceProvider
import landaZo.core.utils.coroutine.DispatchersProvider

/**
 * The comment writing screen: a new comment, a reply or an edit, sent through CreateCommentUseCase
 * with the typed text, the chosen GIF or uploaded image and labels; typing is signalled to the
 * service while the writer types.
 */
internal class CommentCreationViewModel @Inject constructor(
    private val createCommentUseCase: CreateCommentUseCase,
    private val resourceProvider: ResourceProvider,
    authorizationRepository: AuthorizationRepository,
    private val startLoginUIFlowUseCase: StartLoginUIFlowUseCase,
    private val typingCommentUseCase: TypingCommentUseCase,
    sendErrorEventUseCase: SendErrorEventUseCase,
    private val customizeViewUseCase: CustomizeViewUseCase,
    private val cloudinarySignUseCase: CloudinarySignUseCase,
    getConnectNetworksUseCase: GetConnectNetworksUseCase,
    private val viewActionCallbackUseCase: ViewActionCallbackUseCase,
    internal val permissionsProvider: OWPermissionsProvider,
    private val enableCreateCommentNewDesignUseCase: EnableCreateCommentNewDesignUseCase,
    sharedPreferencesProvider: SharedPreferencesProvider,
    dispatchers: DispatchersProvider,
    getConfigUseCase: GetConfigUseCase,
    private val getGiphyProviderUseCase: GetGiphyProviderUseCase
) : BaseViewModel(sharedPreferencesProvider, authorizationRepository, dispatchers, getConfigUseCase, resourceProvider) {

    /**
     * Set by loadInitialState, and a new comment until then.
     */
    private var userAction: UserActionEventType = UserActionEventType.ADD_COMMENT
    /**
     * Written only by loadInitialState. A non-null value marks a reply; it is read by
     * commentInfoText and passed into the request by postMessage.
     */
    var replyCommentInfo: ReplyCommentInfo? = null
        private set
    /**
     * Non-null means an existing comment is being edited. Its messageId goes into the request, and
     * onBackPressed never caches a draft while editing.
     */
    private var editCommentInfo: EditCommentInfo? = null
    /**
     * The text that postMessage sends. Only updateCreateCommentMessage writes it, so the screen
     * must call that method on every text change or the post carries old text.
     */
    private var message: String = ""
    /**
     * A GIF and an uploaded image exclude each other: choosing a GIF clears the image fields, and
     * starting an upload clears the GIF.
     */
    private var giphyMedia: GiphyMedia? = null
    /**
     * Label ids sent with the post, paired with the current article section. Null sends no labels
     * at all.
     */
    private var commentLabels: List<String>? = null
    /**
     * Keeps a second tap from starting a second post. It is cleared on success and in
     * onPostFailed.
     */
    private var isPosting = false

    /**
     * A non-null value counts as content for the post button and is sent as the image. It is
     * cleared when a GIF is chosen, when the media is removed and when a new upload starts.
     */
    var imageData: ImageContentType? = null
    /**
     * Public id of the latest upload started by uploadImage, with a fresh id for each upload.
     */
    var currentImagePublicId: String? = null
    /**
     * True while an upload runs, and the post button stays disabled meanwhile.
     */
    val imageUploadInProgress = MutableLiveData(false)
    val generalErrorMessage = MutableLiveData<Int>()

    /**
     * Follow-up typing signals are scheduled here and run on this executor's own thread, not the
     * main thread. onCleared stops it.
     */
    private val typingExecutor = Executors.newSingleThreadScheduledExecutor()
    /**
     * The pending follow-up signal. Null means none is scheduled.
     */
    private var typingFuture: Future<*>? = null
    /**
     * True from sending a typing request until it succeeds or fails, and it blocks a second
     * request meanwhile.
     */
    private var typingRequestRunning = false
    /**
     * Time of the last keystroke in milliseconds. It is 0 after stopTypingComment, which makes the
     * elapsed-time check in onTypingCommentReceived fail, so no follow-up gets scheduled.
     */
    private var lastTypingTime = 0L

    private val _hideKeyboardLiveData = MutableLiveData<LiveEvent<Unit>>()
    val hideKeyboardLiveData: LiveData<LiveEvent<Unit>> = _hideKeyboardLiveData

    private val _finishActivityLiveData = MutableLiveData<LiveEvent<Unit>>()
    val finishActivityLiveData: LiveData<LiveEvent<Unit>> = _finishActivityLiveData

    private val _showDialogLiveData = MutableLiveData<LiveEvent<ConversationDialogData>>()
    val showDialogLiveData: LiveData<LiveEvent<ConversationDialogData>> = _showDialogLiveData

    private val _commentCreatedOrReplyLiveData = MutableLiveData<Comment>()
    val commentCreatedOrReplyLiveData: LiveData<Comment> = _commentCreatedOrReplyLiveData

    private val _autoRejectedCommentLiveData = MutableLiveData<Comment>()
    val autoRejectedCommentLiveData: LiveData<Comment> = _autoRejectedCommentLiveData

    private val _errorRequestFailedLiveData = MutableLiveData<String>()
    val errorRequestFailedLiveData: LiveData<String> = _errorRequestFailedLiveData

    private val _progressLiveData = MutableLiveData<Boolean>()
    val progressLiveData: LiveData<Boolean> = _progressLiveData

    private val _postButtonStateEnabledLiveData = MutableLiveData(false)
    val postButtonStateEnabledLiveData: LiveData<Boolean> = _postButtonStateEnabledLiveData

    private val _descriptionLiveData = MutableLiveData<String>()
    val descriptionLiveData: LiveData<String> = _descriptionLiveData

    private val _initialCommentTextLiveData = MutableLiveData<String?>()
    val initialCommentTextLiveData: LiveData<String?> = _initialCommentTextLiveData

    private val _commentHintLiveData = MutableLiveData<String>()
    val commentHintLiveData: LiveData<String> = _commentHintLiveData

    private val _publisherNameLiveData = MutableLiveData<String>()
    val publisherNameLiveData: LiveData<String> = _publisherNameLiveData

    private val _updatePostButtonTextLiveData = MutableLiveData<String>()
    val updatePostButtonTextLiveData: LiveData<String> = _updatePostButtonTextLiveData

    private val _userPostLiveData = MutableLiveData<String>()
    val userPostLiveData: LiveData<String> = _userPostLiveData

    private val _giphyMediaLiveData = MutableLiveData<GiphyMedia?>()
    val giphyMediaLiveData: LiveData<GiphyMedia?> = _giphyMediaLiveData

    private val _showGiphyFragmentLiveData = MutableLiveData<String>()
    val showGiphyFragmentLiveData: LiveData<String> = _showGiphyFragmentLiveData

    private val _editCommentLiveData = MutableLiveData<EditCommentInfo>()
    val editCommentLiveData: LiveData<EditCommentInfo> = _editCommentLiveData

    private val _showNicknameLiveData = MutableLiveData<Boolean>()
    val showNicknameLiveData: LiveData<Boolean> = _showNicknameLiveData

    private val _showLoginButtonLiveData = MutableLiveData<Boolean>()
    val showLoginButtonLiveData: LiveData<Boolean> = _showLoginButtonLiveData

    /**
     * Inputs that loadInitialState and setIsLargeScreen set. The section, label and header streams
     * below are derived from them.
     */
    private val createCommentInfoLiveData = MutableLiveData<CreateCommentInfo?>()
    private val conversationOptionsLiveData = MutableLiveData<ConversationOptions?>()
    private val isLargeScreenLiveData = MutableLiveData<Boolean?>()

    private val articleSectionLiveData = MediatorLiveData<String>().apply {
        addSource(conversationOptionsLiveData, ArticleSectionObserver<Any>(this))
    }

    /**
     * The config's labels apply only when commentLabelsEnabled is true, and then the entry for the
     * current section is taken. A missing config, disabled labels or a section with no entry each
     * give null.
     */
    private val commentLabelsConfigMediator = MediatorLiveData<CommentLabelsConfig?>().apply {
        addSource(
            CombinedLiveData(configLiveData, articleSectionLiveData) { config, section ->
                config?.shared?.takeIf { it.commentLabelsEnabled }?.commentLabelsConfig?.get(section)
            },
            CommentLabelsConfigObserver<Any>(this)
        )
    }
    /**
     * The !! throws on a null value, so this stream may only be observed while the mediator holds
     * a config.
     */
    val commentLabelsConfigLiveData: LiveData<CommentLabelsConfig> = commentLabelsConfigMediator.map { it!! }

    /** On a small screen the labels take the place of the article header and the reply text. */
    private val hideArticleDataLiveData: LiveData<Boolean?> =
        CombinedLiveData(commentLabelsConfigMediator, isLargeScreenLiveData, HideArticleDataCombiner)

    /**
     * The header shows unless hiding is exactly true. True hides it, while false or null leaves it
     * visible.
     */
    private val articleHeaderVisibilityLiveData = MediatorLiveData<Boolean?>().apply {
        addSource(hideArticleDataLiveData) { hide -> value = hide != true }
        addSource(conversationOptionsLiveData, ArticleHeaderVisibilityObserver<Any>(this))
    }

    private val forwardedCommentInfoLiveData = MediatorLiveData<CreateCommentInfo?>().apply {
        addSource(createCommentInfoLiveData, CommentInfoForwarder<Any>(this))
    }

    val articleHeaderData: LiveData<CreateCommentInfo?> =
        CombinedLiveData(forwardedCommentInfoLiveData, articleHeaderVisibilityLiveData, ArticleHeaderInfoCombiner)

    val articleReplyMessageLiveData = MediatorLiveData<String?>().apply {
        addSource(hideArticleDataLiveData, ReplyMessageObserver<Any>(this, this@CommentCreationViewModel))
    }

    val giphyProviderLiveData = MediatorLiveData<SpotGiphyProvider?>().apply {
        addSource(configLiveData, GiphyProviderObserver<Any>(this, this@CommentCreationViewModel, getGiphyProviderUseCase))
    }

    /**
     * Only a true combined result shows the button. False or null hides it.
     */
    val gifButtonVisibility: LiveData<Boolean> =
        CombinedLiveData(giphyProviderLiveData, configLiveData, GifButtonVisibilityCombiner).map { it == true }

    val disableImageButtonLiveData = MediatorLiveData<Boolean>().apply {
        addSource(configLiveData, ImageUploadPermissionObserver<Any>(this, this@CommentCreationViewModel))
    }

    val disableOnlineDotIndicatorLiveData = MediatorLiveData<Boolean>().apply {
        addSource(configLiveData, OnlineDotIndicatorObserver<Any>(this))
    }

    private val commentCounterLimitLiveData = MediatorLiveData<Int?>().apply {
        addSource(configLiveData, CommentCounterLimitObserver<Any>(this))
    }

    private val commentCounterVisibilityLiveData = MediatorLiveData<Boolean?>().apply {
        addSource(commentCounterLimitLiveData, CommentCounterVisibilityObserver<Any>(this))
    }
    /**
     * A null visibility value counts as hidden.
     */
    val shouldDisplayCounterTextLiveData: LiveData<Boolean> = commentCounterVisibilityLiveData.map { it == true }

    val counterTextLiveData: LiveData<String?> =
        CombinedLiveData(commentCounterLimitLiveData, _userPostLiveData, CounterTextFormatter)

    /**
     * Falls back to 5000 characters when the config gives no limit, so the text field always has a
     * cap.
     */
    val maxCommentTextLengthLiveData: LiveData<Int> =
        commentCounterLimitLiveData.map { it ?: MAX_COMMENT_TEXT_LENGTH }

    /**
     * Returns the same object as imageUploadInProgress, exposed as read-only.
     */
    fun getimageLoadingLiveData(): LiveData<Boolean> = imageUploadInProgress

    /**
     * Seeds the screen each time it opens. An edit restores its own labels and text, and any other
     * case restores the cached draft.
     */
    fun loadInitialState(
        createCommentInfo: CreateCommentInfo?,
        userAction: UserActionEventType,
        replyCommentInfo: ReplyCommentInfo?,
        editCommentInfo: EditCommentInfo?,
        conversationOptions: ConversationOptions
    ) {
        this.userAction = userAction
        // The reply info must be stored before commentInfoText runs below, because that method
        // reads the field, not an argument.
        this.replyCommentInfo = replyCommentInfo
        this.editCommentInfo = editCommentInfo
        createCommentInfoLiveData.value = createCommentInfo
        conversationOptionsLiveData.value = conversationOptions
        _descriptionLiveData.value = commentInfoText(replyCommentInfo != null)
        _commentHintLiveData.value = resourceProvider.getString(R.string.landazo_core_comment_hint)
        _updatePostButtonTextLiveData.value = resourceProvider.getString(R.string.landazo_core_post)
        editCommentInfo?.let { info ->
            commentLabels = info.labels?.ids
            _editCommentLiveData.value = info
            // Only the text parts of the content are kept, one per line: parts with texts a, none
            // and b give a and b on two lines.
            _initialCommentTextLiveData.value = info.content.mapNotNull { it.text }.joinToString("\n")
        } ?: run {
            // A new comment or reply starts from the draft cached by onBackPressed.
            _initialCommentTextLiveData.value = sharedPreferencesProvider.getCashedCommentMessage()
        }
        // Guests see the login button and the nickname field, though setupConfiguration can still
        // hide the nickname field later.
        val registered = sharedPreferencesProvider.getIsUserRegistered()
        _showLoginButtonLiveData.value = !registered
        _showNicknameLiveData.value = !registered
    }

    /** The line above the text field: a reply names the writer of the comment it answers. */
    fun commentInfoText(isReply: Boolean): String? =
        if (isReply) {
            // A reply whose info is missing gives null rather than an empty line.
            replyCommentInfo?.let {
                // The resource is a format string, and its one slot takes the author name of the
                // comment being answered.
                resourceProvider.getString(R.string.landazo_core_replying_to).format(it.commentCreatorName)
            }
        } else {
            resourceProvider.getString(R.string.landazo_core_post_a_comment)
        }

    fun setIsLargeScreen(isLargeScreen: Boolean) {
        isLargeScreenLiveData.value = isLargeScreen
    }

    fun setupConfiguration(config: Config) {
        // Missing init data or a missing URL gives an empty publisher name.
        _publisherNameLiveData.value = config.init?.websiteUrl.orEmpty()
        // Forced registration only turns the nickname field off and never turns it back on.
        if (config.init?.policyForceRegister == true) {
            _showNicknameLiveData.value = false
        }
    }

    fun getEnableCreateCommentNewDesign(): Boolean = enableCreateCommentNewDesignUseCase.execute()

    fun getNickname(): String = sharedPreferencesProvider.getNickname()

    fun getCommentLabels(): List<String>? = commentLabels

    fun setCommentLabels(labelIds: List<String>?) {
        commentLabels = labelIds
    }

    fun updateCreateCommentMessage(text: String) {
        message = text
        // The same text also drives the counter text.
        _userPostLiveData.value = text
    }

    /**
     * Posting is allowed once there is text, a GIF or a finished image, the nickname a guest must
     * give, and the labels the section asks for.
     */
    fun updatePostButtonStateIfNeeded(text: String, nickname: String, selectedLabelsCount: Int) {
        val hasContent = text.isNotBlank() || giphyMedia != null || imageData != null
        val imageLoading = imageUploadInProgress.value == true
        // A nickname counts as missing only when the field is shown, none is saved and the typed
        // one is blank. A saved nickname satisfies the rule even if the field is empty.
        val nicknameMissing = _showNicknameLiveData.value == true && getNickname().isEmpty() && nickname.isBlank()
        // With no labels config for the section, no labels are required.
        val minLabels = commentLabelsConfigMediator.value?.minSelected ?: 0
        // Example: blank text with a GIF chosen, no upload running, the nickname field hidden,
        // minSelected 2 and one label selected gives false, which turns true once a second label
        // is picked.
        val enabled = hasContent && !imageLoading && !nicknameMissing && selectedLabelsCount >= minLabels
        // Writes only on a change, so observers are not woken for an unchanged state.
        if (_postButtonStateEnabledLiveData.value != enabled) {
            _postButtonStateEnabledLiveData.value = enabled
        }
    }

    /**
     * A guest who may not post is sent to sign in first; everyone else posts. A guest's nickname is
     * kept for the next comments.
     */
    fun onSignUpOrPostClicked(nickName: String, activity: Activity, themeParams: LandaZoThemeParams) {
        val mustRegister = configLiveData.value?.init?.policyForceRegister == true &&
            !sharedPreferencesProvider.getIsUserRegistered()
        // A guest under forced registration goes to login, and nothing is posted on this click.
        if (mustRegister) {
            startLoginFlow(activity, themeParams)
            return
        }
        // A nickname is saved only when none exists yet, so a saved one is never replaced here.
        if (nickName.isNotBlank() && getNickname().isEmpty()) {
            sharedPreferencesProvider.saveNickname(nickName)
        }
        // The app's package name goes into the request as appId.
        postMessage(activity.packageName)
    }

    fun postMessage(appId: String) {
        // A call while a post is in flight returns at once.
        if (isPosting) return
        isPosting = true
        // Typing signals stop before posting, and the keyboard hides before the progress shows.
        stopTypingComment()
        _hideKeyboardLiveData.value = LiveEvent(Unit)
        _progressLiveData.value = true
        // Registered users send null. A guest with a saved nickname posts directly, while one
        // without a nickname gets the state that asks for one. onSignUpOrPostClicked saves a typed
        // nickname first, so a guest who typed one arrives here as GUEST_CAN_POST.
        val registrationState = if (sharedPreferencesProvider.getIsUserRegistered()) {
            null
        } else if (getNickname().isNotEmpty()) {
            UserRegistrationState.GUEST_CAN_POST
        } else {
            UserRegistrationState.GUEST_CAN_POST_WITH_NICKNAME
        }
        // Every input is read now, so changes made while the request runs do not alter this post.
        // messageId stays null unless a comment is being edited.
        val params = CreateCommentUseCase.InParams(
            postId = currentPostId,
            message = message,
            userData = userLiveData.value,
            nickname = getNickname(),
            gif = giphyMedia,
            userRegistrationState = registrationState,
            replyCommentInfo = replyCommentInfo,
            labels = commentLabels?.let { CommentLabels(articleSectionLiveData.value, it) },
            image = imageData,
            messageId = editCommentInfo?.messageId,
            appId = appId
        )
        execute(
            {
                val comment = createCommentUseCase.execute(params)
                // The cached draft is cleared only after the service returns a comment, so a
                // failure keeps it.
                sharedPreferencesProvider.cashedCommentMessage(null)
                // postValue keeps these writes valid on whatever thread execute runs this block.
                _progressLiveData.postValue(false)
                isPosting = false
                // An auto-rejected comment goes to its own stream instead of the created-comment
                // stream.
                if (comment.isAutoRejected) {
                    _autoRejectedCommentLiveData.postValue(comment)
                } else {
                    _commentCreatedOrReplyLiveData.postValue(comment)
                }
            },
            onFail = { onPostFailed(it) },
            onNetworkError = { onPostFailed(it) }
        )
    }

    /**
     * Both the fail and the network-error paths land here. It turns progress off, unlocks posting,
     * shows a general error, and then hands the error to handleError.
     */
    private fun onPostFailed(error: Throwable) {
        _progressLiveData.postValue(false)
        isPosting = false
        _errorRequestFailedLiveData.postValue(resourceProvider.getString(R.string.landazo_core_general_error))
        handleError(error, "create comment failed")
    }

    /** Back with typed text keeps it for the next time the screen opens. */
    fun onBackPressed(text: String) {
        // Only non-blank text of a new comment or reply is cached. Blank text or an edit passes
        // null.
        sharedPreferencesProvider.cashedCommentMessage(text.takeIf { it.isNotBlank() && editCommentInfo == null })
        stopTypingComment()
        _finishActivityLiveData.value = LiveEvent(Unit)
    }

    fun startLoginFlow(context: Context, themeParams: LandaZoThemeParams) {
        // Only an Error response is acted on, and any other response is ignored here.
        val response = startLoginUIFlowUseCase.execute(context, currentPostId, themeParams)
        if (response is LandaZoResponse.Error) {
            handleError(response.error, "start login failed")
        }
    }

    fun onArticleHeaderClicked() {
        viewActionCallbackUseCase.callbackArticleHeaderClicked(SPViewSourceType.CONVERSATION)
    }

    fun customizeCommentActionButton(button: Button, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeSayControlTextView(button, isDarkModeEnabled, isPreConversation = false)
    }

    fun customizeNavigationTitleTextView(textView: TextView, isDarkModeEnabled: Boolean) {
        customizeViewUseCase.customizeNavigationTitleTextView(textView, isDarkModeEnabled)
    }

    fun openGifClicked() {
        // The rating string is handed to the GIF picker through this stream.
        _showGiphyFragmentLiveData.value = GIPHY_RATING
    }

    fun onGifSelected(media: GiphyMedia) {
        // Choosing a GIF drops any uploaded image and its public id.
        imageData = null
        currentImagePublicId = null
        giphyMedia = media
        _giphyMediaLiveData.value = media
    }

    fun onGifOrImageRemoved() {
        giphyMedia = null
        imageData = null
        currentImagePublicId = null
        // postValue lets this run off the main thread, and the cleared GIF reaches observers as
        // null.
        imageUploadInProgress.postValue(false)
        _giphyMediaLiveData.postValue(null)
    }

    /**
     * Asks the comments service to sign the upload under a fresh public id; the image is kept once
     * the signature for that id comes back, and a later image replaces it.
     */
    fun uploadImage(bitmap: Bitmap) {
        giphyMedia = null
        // A random id for each upload, so an earlier upload's id differs from the current one.
        val publicId = UUID.randomUUID().toString()
        currentImagePublicId = publicId
        imageData = null
        // The spinner and the post-button block start before the request is sent.
        imageUploadInProgress.value = true
        val callback = ImageUploadCallback(this, publicId)
        val onUploaded = ImageUploadedHandler(callback)
        val onError = ImageUploadErrorHandler(callback)
        execute(
            {
                // The timestamp is in whole seconds, so 12,345 ms gives 12.
                cloudinarySignUseCase.execute(CloudinarySignUseCase.InParams(publicId, System.currentTimeMillis() / 1000))
                // Runs only after the sign call returns, and passes the bitmap's own pixel size,
                // not a size taken from the reply.
                onUploaded(bitmap.width, bitmap.height)
            },
            onFail = { onError(it.toString()) },
            onNetworkError = { onError(it.toString()) }
        )
    }

    /**
     * Always 101, the same code that requestPermissions uses below, so the permission result can
     * be matched.
     */
    fun getCameraRequestCode(): Int? = CAMERA_PERMISSION_REQUEST_CODE

    /**
     * Every needed permission must be granted, and a single denied one gives false.
     */
    fun isCameraPermissionGranted(context: Context): Boolean =
        Constants.NEEDED_PERMISSIONS_FOR_IMAGE.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    fun askCameraPermissionIfNeeded(activity: Activity) {
        // Asks only when some permission is missing. The answer arrives later through the
        // activity's permission result.
        if (!isCameraPermissionGranted(activity)) {
            ActivityCompat.requestPermissions(activity, Constants.NEEDED_PERMISSIONS_FOR_IMAGE, CAMERA_PERMISSION_REQUEST_CODE)
        }
    }

    fun showCameraNonNativeAlert(context: Context) {
        _showDialogLiveData.value = LiveEvent(
            ConversationDialogData(
                explanation = context.getString(R.string.landazo_core_camera_permission_explanation),
                positiveBtnText = context.getString(R.string.landazo_core_ok)
            )
        )
    }

    /** Signals typing at most once per interval while the writer keeps typing. */
    fun startUserTyping() {
        // Every keystroke updates the time. A request goes out only when none is running and no
        // follow-up is scheduled; otherwise the pending cycle covers this keystroke.
        lastTypingTime = System.currentTimeMillis()
        if (typingFuture == null && !typingRequestRunning) {
            sendTypingComment()
        }
    }

    fun sendTypingComment() {
        // Clearing the future first lets the next cycle start once this request finishes.
        typingFuture = null
        typingRequestRunning = true
        // The follow-up task runs on typingExecutor after the given delay.
        val schedule: (Long) -> Future<*> = { delay ->
            typingExecutor.schedule({ SendTypingCommentReference(this).invoke() }, delay, TimeUnit.MILLISECONDS)
        }
        val onReceived = TypingCommentReceivedReference(this)
        val onError = TypingErrorReference(this)
        execute(
            {
                typingCommentUseCase.execute(TypingCommentUseCase.InParams(currentPostId))
                onReceived(Unit, schedule)
            },
            onFail = { onError(it, schedule) },
            onNetworkError = { onError(it, schedule) }
        )
    }

    fun onTypingCommentReceived(unit: Unit, schedule: (Long) -> Future<*>) {
        typingRequestRunning = false
        // A follow-up is scheduled only if a key was pressed within 3000 ms before the reply.
        // Example: a last key at 1,000 ms and a reply at 1,500 ms give 500 < 3000, so another
        // signal follows 3000 ms later. A reply at 4,500 ms gives 3500, so no follow-up is
        // scheduled, and the next keystroke sends at once.
        if (System.currentTimeMillis() - lastTypingTime < TYPING_INTERVAL_MILLIS) {
            typingFuture = schedule(TYPING_INTERVAL_MILLIS)
        }
    }

    fun typingError(error: Throwable, schedule: (Long) -> Future<*>) {
        // An error ends the cycle. Nothing is scheduled, and with no request running the next
        // keystroke sends again.
        typingRequestRunning = false
        handleError(error, "typing failed")
    }

    fun stopTypingComment() {
        // cancel(false) does not interrupt a task that is already running.
        typingFuture?.cancel(false)
        typingFuture = null
        // Resetting the time keeps a reply that is still in flight from scheduling another signal.
        lastTypingTime = 0L
    }

    override fun onCleared() {
        // Drops pending follow-ups and interrupts a running one before the base cleanup runs.
        typingExecutor.shutdownNow()
        super.onCleared()
    }

    companion object {
        /**
         * The text limit used when the config gives none.
         */
        private const val MAX_COMMENT_TEXT_LENGTH = 5000
        /**
         * Serves both as the gap between typing signals and as the window in which a keystroke
         * keeps the signals going.
         */
        private const val TYPING_INTERVAL_MILLIS = 3000L
        private const val CAMERA_PERMISSION_REQUEST_CODE = 101
        private const val GIPHY_RATING = "pg-13"
    }
}

/** One image upload: the screen's view model and the public id the image goes under. */
internal class ImageUploadCallback(
    val model: CommentCreationViewModel,
    val publicId: String
)
