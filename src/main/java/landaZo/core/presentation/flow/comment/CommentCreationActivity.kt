/*
 * Runs the screen where a user writes a new comment, a reply or an edit. It passes every input to
 * CommentCreationViewModel and draws whatever that view model's LiveData streams emit. onCreate
 * reads the intent extras and seeds the view model through onPostIdSetup and loadInitialState. It
 * then wires listeners, text watchers and observers, and finally restores any image the view model
 * still holds. Media arrives three ways: a camera capture (a file path kept by ImagePickerHelper
 * and rotated by its EXIF orientation), a gallery URI, or a GIF chosen in a Giphy dialog; each
 * shows a preview. Most UI changes call updatePostButtonState, and the view model answers through
 * postButtonStateEnabledLiveData. The companion builds the launch intent, and reOpenAndPostComment
 * re-delivers a flag to a running instance so that onNewIntent posts the comment.
 */
package landaZo.core.presentation.flow.comment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Typeface
import android.media.ExifInterface
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import landaZo.common.gif.GifSelectionListener
import landaZo.common.gif.GiphyImage
import landaZo.common.gif.GiphyMedia
import landaZo.common.gif.GiphySetting
import landaZo.common.gif.GiphyTheme
import landaZo.common.options.ConversationOptions
import landaZo.common.options.theme.LandaZoThemeParams
import landaZo.core.R
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.ContentType
import landaZo.core.domain.appenum.ToolbarType
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.CommentLabelsConfig
import landaZo.core.domain.model.ConversationDialogData
import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.presentation.flow.conversation.ConversationActivity
import landaZo.core.utils.ImagePickerHelper
import landaZo.core.utils.applyThemeBackground
import landaZo.core.utils.changeButtonColorDynamically
import landaZo.core.utils.convertDpToPx
import landaZo.core.utils.fetchImage
import landaZo.core.utils.getThemeId
import landaZo.core.utils.setStatusBarColor
import landaZo.core.utils.showAlertDialog
import landaZo.core.utils.showAnimationContentWithoutCorners
import landaZo.core.utils.showArticleImage
import landaZo.core.utils.showAvatarImage
import landaZo.core.utils.showLightStatusBar
import landaZo.core.view.CommentLabelView
import landaZo.core.view.CommentLabelsContainer
import landaZo.core.view.UserOnlineIndicatorView

/**
 * Gives the base class its layout resource, a view model obtained from the injected factory, and a
 * toolbar type of NONE.
 */
internal class CommentCreationActivity :
    BaseMvvmActivity<CommentCreationViewModel>(R.layout.landazo_core_activity_add_comment) {

    /**
     * Set in onCreate from the intent, defaulting to false when the extra is absent; newInstance
     * always writes false for it.
     */
    private var isRedirectedFromPreConversation = false
    /**
     * When true, the comment-created and auto-rejected observers only finish this screen and do
     * not start ConversationActivity; read once in onCreate.
     */
    private var conversationFragmentOpenedByPublisher: Boolean = false

    /**
     * Lazy, so the extra is read on first access, which happens inside onCreate's loadInitialState
     * call. Precondition: the intent must carry a UserActionEventType under "userActionType", or
     * the cast to the non-null type throws.
     */
    private val userAction: UserActionEventType by lazy {
        intent?.getSerializableExtra("userActionType") as UserActionEventType
    }
    /**
     * Null when the screen is not answering a comment; the key matches the one newInstance writes.
     */
    private val replyInfo: ReplyCommentInfo? by lazy {
        intent?.getParcelableExtra("reply comment info")
    }
    /**
     * Null unless an existing comment is being edited; updateTitle uses this to choose between the
     * add title and the edit title.
     */
    private val editInfo: EditCommentInfo? by lazy {
        intent?.getParcelableExtra("edit comment info")
    }

    /**
     * Dependency injection runs before super.onCreate, so fields filled by the injector, such as
     * the viewModelFactory used by the viewModel getter, exist before the base setup runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LandaZoSdkManager.instance.initDagger(this)
        LandaZoSdkManager.instance.coreComponent?.injectCommentCreationActivity(this)
        super.onCreate(savedInstanceState)
        isRedirectedFromPreConversation =
            intent?.getBooleanExtra("extra_is_redirected_from_pre_conversation", false) ?: false
        conversationFragmentOpenedByPublisher =
            intent?.getBooleanExtra("conv_fragment_opened_by_publisher", false) ?: false

        // The create comment info is read on every device
        val createCommentInfo =
            intent?.getParcelableExtra<CreateCommentInfo>("create comment info")
        // Conversation options travel as a nested bundle written by newInstance through toBundle
        // and are rebuilt here through fromBundle.
        val conversationOptions = ConversationOptions.fromBundle(
            intent.getBundleExtra("conversation_options")
        )
        // The post id, if any, is handed to the view model before loadInitialState. When getPostId
        // returns null, this call is skipped.
        getPostId()?.let { viewModel.onPostIdSetup(it) }
        // Gives the view model every launch input in one call, and its streams then drive the UI
        // through observeViewModel. Only the reply and edit infos are nullable by their declared
        // types.
        viewModel.loadInitialState(
            createCommentInfo,
            getUserActionType(),
            getReplyCommentInfo(),
            getEditCommentInfo(),
            conversationOptions
        )

        // Calculate is large screen and update the view model
        val dm = DisplayMetrics()
        // getMetrics reports the display in its current orientation, so in landscape heightPixels
        // is the short side.
        windowManager.defaultDisplay.getMetrics(dm)
        // Pixel height is compared against 600dp converted to pixels. For example, if 600dp
        // converts to 1200px, a 1920px-tall display counts as large and a 1080px one does not.
        val isLargeScreen = dm.heightPixels >= convertDpToPx(this, 600)
        viewModel.setIsLargeScreen(isLargeScreen)
        applyStatusBarTheme()
        setupClickListeners()
        setupTextWatchers()
        observeViewModel()
        applyNewDesignLayout()
        applyThemeBackground(
            themeParams = themeParams,
            parentView = findViewById(R.id.landazo_core_cl_comment_activity_root),
            articlePreview = findViewById(R.id.landazo_core_article_preview)
        )
        // The photo button only opens the camera-or-library chooser; permission handling happens
        // after the user picks an item.
        findViewById<ImageView>(R.id.landazo_core_btn_photo).setOnClickListener {
            showImageSourceDialog()
        }
        setupNickname()
        // This callback is always enabled and replaces default back handling. The activity is not
        // finished here; only the current comment text goes to the view model. The screen itself
        // finishes only through finishActivityLiveData or the two comment-result observers.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.onBackPressed(et().text.toString())
            }
        })
        // Runs last so that, after recreation, an image the view model still holds is shown again
        // with its remove button.
        restoreImageFromViewModel()
    }

    /**
     * Nothing happens when the view model has no imageData. Otherwise the image is reloaded by its
     * id at its recorded original width and height, not from a local bitmap.
     */
    private fun restoreImageFromViewModel() {
        viewModel.imageData?.let { imageContent ->
            findViewById<AppCompatImageView>(R.id.landazo_core_iv_content_image).apply {
                visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.landazo_core_iv_remove_media_content).visibility =
                View.VISIBLE
            fetchImage(
                context = findViewById<AppCompatImageView>(R.id.landazo_core_iv_content_image).context,
                width = imageContent.originalWidth,
                height = imageContent.originalHeight,
                imageId = imageContent.imageId,
                view = findViewById(R.id.landazo_core_iv_content_image)
            )
        }
    }

    /**
     * A provider is built on each access, but ViewModelProvider returns the instance already
     * stored for this activity, so every caller shares one view model.
     */
    override val viewModel: CommentCreationViewModel
        get() = ViewModelProvider(this, viewModelFactory).get(CommentCreationViewModel::class.java)

    override val toolbarType: ToolbarType = ToolbarType.NONE

    /**
     * Reacts only to the camera request whose code the view model issued. A full grant launches
     * the camera. A denial that still allows a rationale does nothing now. A denial without
     * rationale makes the view model show its own alert.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // No stored code means this activity did not ask for camera permission, so the result is
        // ignored.
        val code = viewModel.getCameraRequestCode() ?: return
        if (requestCode != code) return
        // permissions are granted
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            launchCameraPicker()
        } else {
            // user denied permissions on a specific permission
            if (permissions.any { this.shouldShowRequestPermissionRationale(it) }) return
            // user denied permissions and no rationale should be shown
            viewModel.showCameraNonNativeAlert(this)
        }
    }

    /**
     * The index of the item the user taps selects the when branch: 0 is the camera and 1 is the
     * library. Reordering the items array requires reordering the branches.
     */
    private fun showImageSourceDialog() {
        val items = arrayOf<CharSequence>(
            getString(R.string.landazo_core_take_a_photo),
            getString(R.string.landazo_core_choose_from_library)
        )
        val builder = AlertDialog.Builder(this)
        builder.setItems(items) { _, which ->
            when (which) {
                0 -> {
                    checkCameraPermissionAndLaunch()
                }
                1 -> {
                    openGallery()
                }
            }
        }
        builder.show()
    }

    /**
     * With permission already granted the camera opens at once. Otherwise the view model makes the
     * request, and onRequestPermissionsResult continues the flow.
     */
    private fun checkCameraPermissionAndLaunch() {
        if (viewModel.isCameraPermissionGranted(this)) {
            launchCameraPicker()
        } else {
            viewModel.askCameraPermissionIfNeeded(this)
        }
    }

    private fun openGallery() {
        launchGalleryPicker()
    }

    /**
     * These codes route onActivityResult and must differ from each other. The permission request
     * code is separate and comes from the view model.
     */
    val REQUEST_IMAGE_CAPTURE = 1
    val REQUEST_GALLERY_IMAGE = 2
    /**
     * The same helper must serve both launching and reading back, because rotateCapturedPhoto
     * decodes the file at the currentPhotoPath it recorded when building the capture intent.
     */
    val imagePickerHelper = ImagePickerHelper()

    /**
     * Any exception from starting the capture activity, such as no app handling the intent, is
     * printed and dropped, so the user sees no response.
     */
    private fun launchCameraPicker() {
        val takePictureIntent = imagePickerHelper.getTakePictureIntent(this)
        try {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun launchGalleryPicker() {
        val pickPhoto = imagePickerHelper.imageFromGalleryIntent
        // The chooser wraps the helper's gallery intent with an empty title; the chosen URI comes
        // back under REQUEST_GALLERY_IMAGE.
        startActivityForResult(Intent.createChooser(pickPhoto, ""), REQUEST_GALLERY_IMAGE)
    }

    /**
     * resultCode is not checked. A cancelled capture ends with rotateCapturedPhoto returning when
     * the file does not decode, and a null data intent ends with loadImageFromGallery returning.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_IMAGE_CAPTURE -> {
                rotateCapturedPhoto()
            }
            REQUEST_GALLERY_IMAGE -> loadImageFromGallery(data)
        }
    }

    /**
     * Decodes the whole picked image into a bitmap from its content URI. Any failure, including a
     * null URI or an unreadable stream, is printed and the preview is left unchanged.
     */
    private fun loadImageFromGallery(data: Intent?) {
        if (data == null) return
        try {
            val selectedImage = data.data
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(
                    this.contentResolver,
                    selectedImage
                )
                showImagePreview(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Camera apps often store pixels unrotated and record the turn in EXIF, so the bitmap is
     * turned to match. For example, a 4000x3000 capture tagged ROTATE_90 becomes a 3000x4000
     * bitmap. Orientations other than 90, 180 and 270, including flips, are shown as decoded.
     */
    private fun rotateCapturedPhoto() {
        // decodeFile returns null for a null path or undecodable data, which covers a cancelled
        // capture.
        val bitmap: Bitmap? = BitmapFactory.decodeFile(imagePickerHelper.currentPhotoPath)
        if (bitmap == null) return
        val ei: ExifInterface? = imagePickerHelper.currentPhotoPath?.let { ExifInterface(it) }
        // A missing orientation tag reads as ORIENTATION_NORMAL, which takes the else branch.
        val orientation: Int? = ei?.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        val rotatedBitmap: Bitmap?
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                matrix.postRotate(90f)
                // The last argument turns on filtering, which smooths the result when the matrix
                // transforms the pixels.
                rotatedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                )
                showImagePreview(rotatedBitmap)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                matrix.postRotate(180f)
                rotatedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                )
                showImagePreview(rotatedBitmap)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                matrix.postRotate(270f)
                rotatedBitmap = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                )
                showImagePreview(rotatedBitmap)
            }
            else -> {
                showImagePreview(bitmap)
            }
        }
    }

    /**
     * The bitmap is shown locally at once while the view model uploads it. The image-loading
     * observer dims the preview and shows a spinner until the upload stream reports done.
     */
    private fun showImagePreview(bitmap: Bitmap) {
        findViewById<AppCompatImageView>(R.id.landazo_core_iv_content_image).visibility =
            View.VISIBLE
        findViewById<ImageView>(R.id.landazo_core_iv_remove_media_content).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.landazo_core_iv_content_image).setImageBitmap(bitmap)
        viewModel.uploadImage(bitmap)
        // The post button is re-evaluated because attached media can change whether a comment may
        // be posted.
        updatePostButtonState()
    }

    /**
     * Only the views change here; callers register the GIF with the view model separately through
     * onGifSelected.
     */
    private fun showGifPreview(urlOfAnimation: String?) {
        findViewById<AppCompatImageView>(R.id.landazo_core_iv_content_image).apply {
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.landazo_core_iv_remove_media_content).visibility = View.VISIBLE
        showAnimationContentWithoutCorners(
            context = this,
            urlOfFile = urlOfAnimation,
            container = findViewById<AppCompatImageView>(R.id.landazo_core_iv_content_image)
        )
    }

    /**
     * Dark mode paints the status bar with the theme's dark color; otherwise the light status bar
     * style is applied.
     */
    private fun applyStatusBarTheme() {
        if (themeParams.isDarkModeEnabled(this)) {
            setStatusBarColor(context = this, color = themeParams.getDarkColor())
        } else {
            showLightStatusBar(context = this)
        }
    }

    /**
     * A nickname already known to the view model is shown bold and locked. An empty one leaves the
     * field editable with the default typeface.
     */
    private fun setupNickname() {
        val nicknameLayout =
            findViewById<View>(R.id.landazo_core_layout_comment_nickname)
        val nicknameEditText =
            nicknameLayout.findViewById<EditText>(R.id.landazo_core_et_nickname)
        val viewModelNickname = viewModel.getNickname()
        nicknameEditText.apply {
            isEnabled = viewModelNickname.isEmpty()
            setText(viewModelNickname)
            typeface =
                if (viewModelNickname.isEmpty()) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        }
    }

    private fun setupClickListeners() {
        // The typed nickname goes with the click, so the view model can decide between signing up
        // and posting.
        findViewById<AppCompatButton>(R.id.landazo_core_btn_post).setOnClickListener {
            val nicknameString = findViewById<View>(R.id.landazo_core_layout_comment_nickname)
                .findViewById<EditText>(R.id.landazo_core_et_nickname).text.toString()
            viewModel.onSignUpOrPostClicked(
                nickName = nicknameString,
                activity = this,
                themeParams = themeParams
            )
        }
        // Both close icons call onBackPressed, which reaches the dispatcher callback above rather
        // than finishing directly.
        findViewById<AppCompatImageView>(R.id.landazo_core_close).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatImageView>(R.id.landazo_core_black_close).apply {
            setOnClickListener {
                onBackPressed()
            }
        }

        // The keyboard is hidden before the view model is asked; the dialog itself opens from
        // showGiphyFragmentLiveData.
        findViewById<ImageView>(R.id.landazo_core_btn_gif).apply {
            setOnClickListener {
                hideKeyboard()
                viewModel.openGifClicked()
            }
        }
        // The view model clears the media; the preview views are hidden by the giphyMediaLiveData
        // observer when it receives null.
        findViewById<ImageView>(R.id.landazo_core_iv_remove_media_content).apply {
            setOnClickListener {
                viewModel.onGifOrImageRemoved()
                updatePostButtonState()
            }
        }
        findViewById<View>(R.id.landazo_core_layout_comment_nickname).apply {
            // The login button sits inside the nickname layout, so it is looked up through that
            // layout.
            findViewById<Button>(R.id.landazo_core_login_button).setOnClickListener {
                viewModel.startLoginFlow(
                    context = context,
                    themeParams = themeParams
                )
            }
        }
        findViewById<View>(R.id.landazo_core_article_preview).setOnClickListener {
            viewModel.onArticleHeaderClicked()
        }
    }

    /**
     * The comment watcher reports every change. Programmatic setText calls, such as the one from
     * initialCommentTextLiveData, fire it too.
     */
    private fun setupTextWatchers() {
        findViewById<EditText>(R.id.landazo_core_et_comment_text)
            .apply {
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        // NOOP
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // The whole current text is sent on every keystroke, not the changed
                        // range, so the view model always holds the full message.
                        viewModel.updateCreateCommentMessage(et().text.toString())
                        // Each keystroke signals typing; onPause calls stopTypingComment to end
                        // that state.
                        viewModel.startUserTyping()
                        updatePostButtonState()
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // NOOP
                    }
                })
            }

        val nickNameEditText =
            findViewById<View>(R.id.landazo_core_layout_comment_nickname)
                .findViewById<EditText>(R.id.landazo_core_et_nickname)
        // Nickname edits affect only the post button state, since the nickname itself is read when
        // post is clicked.
        nickNameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // NOOP
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updatePostButtonState()
            }

            override fun afterTextChanged(s: Editable?) {
                // NOOP
            }
        })
    }

    /**
     * Builds one label view per config entry and applies the minimum and maximum selection counts.
     * Making the container visible matters: getSelectedLabelIds and getSelectedLabelsCount return
     * null and 0 while it is hidden.
     */
    private fun setupCommentLabels(commentLabelsConfig: CommentLabelsConfig) {
        val labels = commentLabelsConfig.labelConfigs.map { labelConfig ->
            CommentLabelView.Params(
                id = labelConfig.id,
                label = labelConfig.text,
                backgroundColor = labelConfig.colorInt,
                imageUrl = labelConfig.imageUrlString
            )
        }

        val containerView: CommentLabelsContainer = findViewById(R.id.landazo_core_comment_labels)
        containerView.configureLabelViews(
            labels,
            commentLabelsConfig.guidelineText,
            commentLabelsConfig.minSelected,
            commentLabelsConfig.maxSelected,
            themeParams
        )
        containerView.visibility = View.VISIBLE

        // Each selection change re-checks the post button and stores the current selected ids in
        // the view model.
        containerView.setSelectedLabelsCountChangedListener {
            updatePostButtonState()
            viewModel.setCommentLabels(getSelectedLabelIds())
        }
    }

    /**
     * The new design shows its own header and hides the old description, close icon and article
     * preview. The content container is then re-anchored under the new header.
     */
    private fun applyNewDesignLayout() {
        if (viewModel.getEnableCreateCommentNewDesign()) {
            findViewById<View>(R.id.comment_header_new_design).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.landazo_core_tv_description).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.landazo_core_close).visibility = View.GONE
            findViewById<View>(R.id.landazo_core_article_preview).visibility = View.GONE

            findViewById<ConstraintLayout>(R.id.landazo_core_comment_content_container).run {
                (layoutParams as ConstraintLayout.LayoutParams).run {
                    // The constraint is changed on the existing params object, and requestLayout
                    // is what makes the new anchor take effect.
                    topToBottom =
                        this@CommentCreationActivity.findViewById<View>(R.id.comment_header_new_design).id
                }
                requestLayout()
            }

            val titleTextView =
                findViewById<AppCompatTextView>(R.id.landazo_core_comment_creation_title)
            viewModel.customizeNavigationTitleTextView(
                textView = titleTextView,
                isDarkModeEnabled = themeParams.isDarkModeEnabled(this)
            )

            // Setting the title here means it reflects add versus edit even when the new design
            // flag is on.
            updateTitle()
        }
    }

    private fun showAlertDialog(conversationDialogData: ConversationDialogData) {
        // Delegates to the top-level showAlertDialog helper with the theme resolved from
        // themeParams.
        showAlertDialog(this, conversationDialogData, getThemeId(themeParams, this))
    }

    /**
     * Hides the keyboard using an InputMethodManager
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(this)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Subscribes every view-model stream to its view. Streams wrapped in an event type are read
     * through getContentIfNotHandled and acted on only when that returns content.
     */
    private fun observeViewModel() {
        viewModel.apply {
            observe(hideKeyboardLiveData) {
                if (it.getContentIfNotHandled() != null) {
                    hideKeyboard()
                }
            }
            observe(finishActivityLiveData) {
                if (it.getContentIfNotHandled() != null) {
                    finish()
                }
            }
            observe(showDialogLiveData) {
                it.getContentIfNotHandled()?.let { config ->
                    showAlertDialog(config)
                }
            }
            observe(brandColorLiveData) { config ->
                applyBrandColor(config)
            }
            // After a create or reply, ConversationActivity opens with the new comment unless a
            // publisher-hosted fragment owns the conversation; the screen finishes either way.
            // getPostId must be non-null here, or the !! throws.
            observe(commentCreatedOrReplyLiveData) {
                if (conversationFragmentOpenedByPublisher == false) {
                    val intent = ConversationActivity.afterCommentCreatedIntent(
                        context = this@CommentCreationActivity,
                        postId = this@CommentCreationActivity.getPostId()!!,
                        commentActionEvent = getUserActionType(),
                        comment = it
                    )
                    startActivity(intent)
                }
                finish()
            }
            // An auto-rejected comment takes the same route but is tagged AUTO_REJECTED in place
            // of the launch action.
            observe(autoRejectedCommentLiveData) {
                if (conversationFragmentOpenedByPublisher == false) {
                    val intent = ConversationActivity.afterCommentCreatedIntent(
                        context = this@CommentCreationActivity,
                        postId = this@CommentCreationActivity.getPostId()!!,
                        commentActionEvent = UserActionEventType.AUTO_REJECTED,
                        comment = it
                    )
                    startActivity(intent)
                }
                finish()
            }
            observe(errorRequestFailedLiveData) {
                Toast.makeText(
                    this@CommentCreationActivity,
                    it,
                    Toast.LENGTH_LONG
                ).show()
            }
            // The full-screen progress overlay follows the boolean exactly: true shows it and
            // false removes it from layout.
            observe(progressLiveData) { isVisible ->
                findViewById<FrameLayout>(R.id.landazo_core_fl_progress).visibility =
                    if (isVisible) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
            observe(postButtonStateEnabledLiveData) {
                setPostButtonEnabled(it)
            }
            // The description is HTML. For replies, the same parsed text is also shown as the
            // reply-to line.
            observe(descriptionLiveData) {
                findViewById<AppCompatTextView>(R.id.landazo_core_tv_description).text =
                    it.parseHtml()
                if (getReplyCommentInfo() != null) {
                    findViewById<AppCompatTextView>(R.id.landazo_core_reply_to_text).text =
                        it.parseHtml()
                    findViewById<AppCompatTextView>(R.id.landazo_core_reply_to_text).visibility =
                        View.VISIBLE
                }
            }
            // The initial text is applied only to an empty field, so a re-delivered value does not
            // overwrite what the user typed.
            observe(initialCommentTextLiveData) { initialText ->
                if (initialText != null) {
                    val et = findViewById<EditText>(R.id.landazo_core_et_comment_text)
                    if (et.text.isEmpty()) {
                        findViewById<EditText>(R.id.landazo_core_et_comment_text).setText(initialText)
                    }
                }
            }
            // Assigning the array replaces all earlier filters on the field, keeping only this
            // length cap.
            observe(maxCommentTextLengthLiveData) { maxLength ->
                findViewById<EditText>(R.id.landazo_core_et_comment_text).apply {
                    filters = arrayOf(InputFilter.LengthFilter(maxLength))
                }
            }
            observe(commentHintLiveData) {
                findViewById<EditText>(R.id.landazo_core_et_comment_text).apply {
                    hint = it
                }
            }
            // The old article preview and its separator are hidden when there is no header data or
            // when the new design is active.
            observe(articleHeaderData) {
                if (it == null || viewModel.getEnableCreateCommentNewDesign()) {
                    findViewById<View>(R.id.landazo_core_article_preview).visibility = View.GONE
                    findViewById<View>(R.id.landazo_core_separator).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.landazo_core_article_preview).visibility = View.VISIBLE
                    findViewById<View>(R.id.landazo_core_separator).visibility = View.VISIBLE
                    showArticleImage(this@CommentCreationActivity, it.articleImageUrl, findViewById<ImageView>(R.id.ivArticle))
                    findViewById<TextView>(R.id.tvArticle).text = it.articleTitle
                }
            }
            observe(publisherNameLiveData) {
                findViewById<TextView>(R.id.tvSpotName).text = it
            }
            // The configuration the view model publishes is handed straight back to it through
            // setupConfiguration.
            observe(configLiveData) {
                viewModel.setupConfiguration(it)
            }
            observe(updatePostButtonTextLiveData) {
                findViewById<AppCompatButton>(R.id.landazo_core_btn_post).text = it
            }
            observe(userPostLiveData) {
                updatePostButtonState()
            }

            // A plain Observer is used so that a null value reaches onChanged, and that null is
            // what hides the preview and remove button.
            giphyMediaLiveData.observe(
                this@CommentCreationActivity,
                object : Observer<GiphyMedia?> {
                    override fun onChanged(giphyMedia: GiphyMedia?) {
                        if (giphyMedia == null) {
                            findViewById<AppCompatImageView>(R.id.landazo_core_iv_content_image).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.landazo_core_iv_remove_media_content).visibility =
                                View.GONE
                        } else {
                            showGifPreview(giphyMedia.original?.url)
                        }
                    }
                }
            )

            observe(gifButtonVisibility) { isVisible ->
                findViewById<ImageView>(R.id.landazo_core_btn_gif).visibility = if (isVisible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            // The flag is inverted: true removes the photo button from layout.
            observe(disableImageButtonLiveData) { isDisabled ->
                findViewById<ImageView>(R.id.landazo_core_btn_photo).visibility = if (isDisabled) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            // While an upload runs, the spinner shows and the preview drops to 40% opacity. Every
            // change re-checks the post button so the button state follows upload progress.
            observe(getimageLoadingLiveData()) { isLoading ->
                val imageLoadingProgressBar =
                    findViewById<ProgressBar>(R.id.landazo_core_image_progress_bar)
                imageLoadingProgressBar.visibility =
                    if (isLoading) View.VISIBLE else View.GONE
                findViewById<AppCompatImageView>(R.id.landazo_core_iv_content_image).alpha =
                    if (isLoading) 0.4f else 1.0f
                updatePostButtonState()
            }

            // The dialog opens only when a provider is already set. Its theme follows dark mode,
            // and the emitted value goes into GiphySetting.
            observe(showGiphyFragmentLiveData) {
                giphyProviderLiveData.value?.apply {
                    val theme =
                        if (themeParams.isDarkModeEnabled(this@CommentCreationActivity)
                        ) GiphyTheme.DARK else GiphyTheme.LIGHT
                    val giphySetting = GiphySetting(it, theme)

                    showGiphyDialogFragment(
                        giphySetting,
                        supportFragmentManager,
                        "giphy_dialog",
                        object : GifSelectionListener {
                            // A chosen GIF goes to the view model, whose giphyMediaLiveData then
                            // draws the preview.
                            override fun onGifSelected(giphyMedia: GiphyMedia, searchTerm: String?) {
                                viewModel.onGifSelected(giphyMedia)
                                updatePostButtonState()
                            }
                        }
                    )
                }
            }
            observe(giphyProviderLiveData) {
                // Each provider that is emitted is configured with this activity and the given key
                // literal; a null provider is skipped.
                it?.configure(
                    context = this@CommentCreationActivity,
                    giphyKey = "YOUR_GIPHY_API_KEY"
                )
            }
            // Label views are rebuilt from the config, then any selection the view model kept is
            // reapplied, so choices survive recreation.
            observe(commentLabelsConfigLiveData) { commentLabelsConfig ->
                setupCommentLabels(commentLabelsConfig)

                viewModel.getCommentLabels()?.apply {
                    findViewById<CommentLabelsContainer>(R.id.landazo_core_comment_labels).setSelectedLabels(
                        this
                    )
                }
            }
            // One message feeds two views: the old design shows it in tv_content and the new
            // design in reply_preview. A null message hides both.
            observe(articleReplyMessageLiveData) { articleMessage ->
                articleMessage?.let { message ->
                    findViewById<AppCompatTextView>(R.id.landazo_core_tv_content).apply {
                        visibility = if (viewModel.getEnableCreateCommentNewDesign()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        text = message
                    }
                    findViewById<AppCompatTextView>(R.id.landazo_core_reply_preview).apply {
                        visibility =
                            if (viewModel.getEnableCreateCommentNewDesign()) View.VISIBLE else View.GONE
                        text = message
                    }
                } ?: run {
                    findViewById<AppCompatTextView>(R.id.landazo_core_tv_content).visibility =
                        View.GONE
                    findViewById<AppCompatTextView>(R.id.landazo_core_reply_preview).visibility =
                        View.GONE
                }
            }
            // Controls the whole nickname layout; the login button inside it has its own stream
            // below.
            observe(showNicknameLiveData) { showNickname ->
                findViewById<View>(R.id.landazo_core_layout_comment_nickname).run {
                    visibility = if (showNickname) View.VISIBLE else View.GONE
                }
            }
            observe(showLoginButtonLiveData) { showLoginButton ->
                findViewById<View>(R.id.landazo_core_layout_comment_nickname)
                    .findViewById<Button>(R.id.landazo_core_login_button).run {
                        visibility = if (showLoginButton) View.VISIBLE else View.GONE
                    }
            }
            // The avatar is loaded from the user's image id into the view nested in the avatar
            // layout.
            observe(userLiveData) { user ->
                findViewById<View>(R.id.landazo_core_layout_avatar)
                    .findViewById<ImageView>(R.id.landazo_core_avatar)
                    .also { iv ->
                        showAvatarImage(this@CommentCreationActivity, user.imageId, iv)
                    }
            }
            // When editing, only animation content with both dimensions is restored as a GIF. The
            // preview image reuses the original width and height. Other content types and items
            // without dimensions are skipped.
            observe(editCommentLiveData) { editCommentInfo ->
                editCommentInfo.content.forEach {
                    if (it.type == ContentType.ANIMATION) {
                        if (it.originalWidth != null && it.originalHeight != null) {
                            viewModel.onGifSelected(
                                GiphyMedia(
                                    original = GiphyImage(
                                        url = it.originalUrl,
                                        width = it.originalWidth.toInt(),
                                        height = it.originalHeight.toInt()
                                    ),
                                    preview = GiphyImage(
                                        url = it.previewUrl,
                                        width = it.originalWidth.toInt(),
                                        height = it.originalHeight.toInt()
                                    )
                                )
                            )
                            showGifPreview(it.originalUrl)
                        }
                    }
                }
            }
            // Inverted like the photo flag: true hides the online dot.
            observe(disableOnlineDotIndicatorLiveData) { isDisabled ->
                findViewById<UserOnlineIndicatorView>(R.id.landazo_core_user_online_indicator).run {
                    visibility = if (isDisabled) View.GONE else View.VISIBLE
                }
            }
            observe(counterTextLiveData) { text ->
                findViewById<TextView>(R.id.landazo_core_counter).text = text
            }
            // Showing the counter also sets the bottom container's top margin to 0; hiding the
            // counter leaves that margin as it is.
            observe(shouldDisplayCounterTextLiveData) { shouldDisplay ->
                findViewById<TextView>(R.id.landazo_core_counter).isVisible = shouldDisplay
                if (shouldDisplay) {
                    findViewById<ConstraintLayout>(R.id.landazo_core_bottom_views_ll).apply {
                        val params = layoutParams as ViewGroup.MarginLayoutParams
                        params.topMargin = 0
                    }
                }
            }
        }
    }

    private fun getReplyCommentInfo(): ReplyCommentInfo? = replyInfo

    private fun getEditCommentInfo(): EditCommentInfo? = editInfo

    /**
     * Returns null while the label container is hidden, which tells the view model that no labels
     * apply.
     */
    private fun getSelectedLabelIds(): List<String>? {
        return if (findViewById<CommentLabelsContainer>(R.id.landazo_core_comment_labels).isVisible) {
            findViewById<CommentLabelsContainer>(R.id.landazo_core_comment_labels).getSelectedLabelIds()
        } else null
    }

    /**
     * Zero while the container is hidden, so label minimums only count after setupCommentLabels
     * has shown it.
     */
    private fun getSelectedLabelsCount(): Int {
        return if (findViewById<CommentLabelsContainer>(R.id.landazo_core_comment_labels).isVisible) {
            findViewById<CommentLabelsContainer>(R.id.landazo_core_comment_labels).getSelectedLabelsCount()
        } else 0
    }

    private fun getUserActionType() = userAction

    /**
     * Post the created message
     */
    private fun postMessage() {
        viewModel.postMessage(packageName)
    }

    /**
     * Typing is stopped before super.onPause, so the typing signal ends whenever the screen leaves
     * the foreground.
     */
    override fun onPause() {
        viewModel.stopTypingComment()
        super.onPause()
    }

    /**
     * The brand color is applied to the post button and the login text first; the view model's
     * button customization runs afterwards, so it has the last word on the post button.
     */
    private fun applyBrandColor(configBrandColor: Int) {
        changeButtonColorDynamically(findViewById<AppCompatButton>(R.id.landazo_core_btn_post), configBrandColor)
        findViewById<View>(R.id.landazo_core_layout_comment_nickname)
            .findViewById<Button>(R.id.landazo_core_login_button).setTextColor(configBrandColor)

        viewModel.customizeCommentActionButton(
            button = findViewById<AppCompatButton>(R.id.landazo_core_btn_post),
            isDarkModeEnabled = themeParams.isDarkModeEnabled(this)
        )
    }

    /**
     * Does not enable or disable anything itself. It sends comment text, nickname and visible
     * label count, and the result arrives through postButtonStateEnabledLiveData.
     */
    private fun updatePostButtonState() {
        val nickName = findViewById<View>(R.id.landazo_core_layout_comment_nickname)
            .findViewById<EditText>(R.id.landazo_core_et_nickname).text.toString()
        viewModel.updatePostButtonStateIfNeeded(
            et().text.toString(),
            nickName,
            getSelectedLabelsCount()
        )
    }

    /**
     * The edit title is chosen when edit info was supplied, and the add title otherwise.
     */
    private fun updateTitle() {
        findViewById<AppCompatTextView>(R.id.landazo_core_comment_creation_title).run {
            text = if (getEditCommentInfo() == null) {
                resources.getString(R.string.landazo_core_add_a_comment_new_design)
            } else {
                resources.getString(R.string.landazo_core_edit_a_comment_new_design)
            }
        }
    }

    private fun setPostButtonEnabled(isButtonEnable: Boolean) {
        findViewById<AppCompatButton>(R.id.landazo_core_btn_post).setEnabled(isButtonEnable)
    }

    /**
     * Legacy mode separates block-level HTML elements with blank lines when converting to a
     * Spanned.
     */
    private fun String.parseHtml(): Spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)

    /**
     * Looks the field up again on each call instead of caching a reference.
     */
    private fun et() = findViewById<EditText>(R.id.landazo_core_et_comment_text)

    companion object {
        // Builds the launch intent. Its keys must match those read in onCreate and by the lazy
        // properties. Theme params are merged in as top-level extras. With CLEAR_TOP and
        // SINGLE_TOP, an instance already in the task is reused, and activities above it are
        // removed.
        fun newInstance(
            context: Context,
            postId: String,
            userAction: UserActionEventType,
            createCommentInfo: CreateCommentInfo? = null,
            replyCommentInfo: ReplyCommentInfo? = null,
            editCommentInfo: EditCommentInfo? = null,
            conversationFragmentOpenedByPublisher: Boolean = false,
            themeParams: LandaZoThemeParams,
            conversationOptions: ConversationOptions
        ): Intent {
            val addCommentIntent =
                Intent(context, CommentCreationActivity::class.java).apply {
                    putExtra("post_id", postId)
                    putExtra("userActionType", userAction)
                    putExtra("create comment info", createCommentInfo)
                    putExtra("reply comment info", replyCommentInfo)
                    putExtra("edit comment info", editCommentInfo)
                    putExtra(
                        "conv_fragment_opened_by_publisher",
                        conversationFragmentOpenedByPublisher
                    )
                    putExtra("extra_is_redirected_from_pre_conversation", false)
                    putExtra("conversation_options", conversationOptions.toBundle())
                    putExtras(themeParams.toBundle())
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            return addCommentIntent
        }

        // Carries only the EXTRA_POST_COMMENT flag. With the same flags it reaches an existing
        // instance through onNewIntent. Because onNewIntent does not call setIntent, that instance
        // keeps reading its original extras.
        fun reOpenAndPostComment(context: Context) {
            val addCommentIntent =
                Intent(context, CommentCreationActivity::class.java).apply {
                    putExtra("EXTRA_POST_COMMENT", true)
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            context.startActivity(addCommentIntent)
        }
    }

    /**
     * Posts only when the re-delivered intent has EXTRA_POST_COMMENT set to true; any other intent
     * is ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent?.getBooleanExtra("EXTRA_POST_COMMENT", false) == true) {
            postMessage()
        }
    }
}
