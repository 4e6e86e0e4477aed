/*
 * Renders an article's engagement bar: font size, share, copy link, one Facebook or Twitter icon,
 * a comments icon with count text, an optional upsell view and up to four config-defined custom
 * icons. bind() is the single entry point: it first sets each icon's visibility from the feature
 * config and the content, then binds the custom items, then counts the visible icons, and finally
 * uses that count to format and choose between the two comment-count labels. Click handling goes
 * through small listener classes that hold only weak references to this view; bind() releases and
 * replaces them, and onDestroy() releases them and detaches them. If no image icon is left
 * visible, the whole bar is hidden.
 */
package com.valsatec.article.ui.view.sections

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.FontRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.config.EngagementBarCustomItem
import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkCommentsMessageBinding
import com.valsatec.article.ui.databinding.ArticleUiSdkEngagementBarBinding
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.enums.EngagementBarFlexItem
import com.valsatec.article.ui.extensions.toVisibleOrGone
import com.valsatec.article.ui.extensions.updateDrawableColor
import com.valsatec.article.ui.fragment.BottomFontSheetFragment
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.ActivityUtils
import com.valsatec.article.ui.utils.ContentUtils
import com.valsatec.article.ui.utils.StringUtils
import com.valsatec.article.ui.utils.ThemeUtils
import com.valsatec.article.ui.view.theme.ArticleFont
import com.valsatec.article.ui.view.theme.ThemeDelegate
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.android.comments.CommentsSDK
import com.yahoo.android.comments.api.config.LaunchConfig
import com.yahoo.android.comments.api.config.TrackingConfig
import java.lang.ref.WeakReference

/**
 * Init Engagement Bar. Engagement Bar contains Font size, Share, Copy Link, Facebook, Twitter and Comments option.
 */
class ArticleEngagementBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ArticleSectionView(context, attrs, defStyleAttr) {

    /**
     * Set in bind() only when the upsell view reports an available module, and read through
     * engagementBarUpsellContainerRef(); the weak reference keeps the child view from being held
     * beyond its own lifetime.
     */
    private var upsellContainerRef: WeakReference<ArticleEngagementBarUpsellContainer>? = null

    /**
     * Each listener is kept in a field so that a later bind() can release the previous instance
     * before creating a new one, and so that onDestroy() can clear the host and content it points
     * to.
     */
    private var fontSizeClickListener: FontSizeClickListener? = null
    private var facebookClickListener: SocialIconClickListener? = null
    private var twitterClickListener: SocialIconClickListener? = null
    private var copyLinkClickListener: CopyLinkClickListener? = null
    private var shareClickListener: ShareClickListener? = null
    private val binding: ArticleUiSdkEngagementBarBinding

    /**
     * Fixed slot lists for custom items: two left and four right, matching MAX_LEFT_CUSTOM_ITEMS
     * and MAX_RIGHT_CUSTOM_ITEMS, which bound the indexes used in bindCustomItem.
     */
    private var leftCustomItemViews: List<ImageView> = emptyList()
    private var rightCustomItemViews: List<ImageView> = emptyList()

    /**
     * Inflating with this as the parent attaches the layout directly, so the layout root becomes
     * this view's first child; bind() relies on that when it reads children.first().
     */
    init {
        binding =
            ArticleUiSdkEngagementBarBinding.inflate(LayoutInflater.from(context), this)
        isClickable = true
        val tintColor = ContextCompat.getColor(context, R.color.article_ui_sdk_engagement_bar_icon_color)
        binding.articleUiSdkEngagementBarImgFontSizeIcon.updateDrawableColor(tintColor)
        binding.articleUiSdkEngagementBarImgFontSizeIconRight.updateDrawableColor(tintColor)
        binding.articleUiSdkEngagementBarFacebookIcon.updateDrawableColor(tintColor)
        binding.articleUiSdkEngagementBarTwitterIcon.updateDrawableColor(tintColor)
        binding.articleUiSdkEngagementBarShareIcon.updateDrawableColor(tintColor)
        binding.articleUiSdkEngagementBarLinkIcon.updateDrawableColor(tintColor)
        binding.articleUiSdkEngagementBarCommentsIcon.updateDrawableColor(tintColor)
        // The divider keeps its layout color unless the GT America theme is active; see
        // tintDivider.
        tintDivider(binding.articleUiSdkEngagementBarDivider)

        leftCustomItemViews = listOf(
            binding.articleUiSdkEngagementBarCustomItemLeft1,
            binding.articleUiSdkEngagementBarCustomItemLeft2
        )
        rightCustomItemViews = listOf(
            binding.articleUiSdkEngagementBarCustomItemRight1,
            binding.articleUiSdkEngagementBarCustomItemRight2,
            binding.articleUiSdkEngagementBarCustomItemRight3,
            binding.articleUiSdkEngagementBarCustomItemRight4
        )

        // The custom slots get the same tint as the built-in icons, so config-provided images
        // match the rest of the bar.
        leftCustomItemViews.forEach { it.updateDrawableColor(tintColor) }
        rightCustomItemViews.forEach { it.updateDrawableColor(tintColor) }
    }

    /**
     * Clears each listener's internal references before detaching it, so a listener that is still
     * reachable elsewhere can no longer reach this view or the content. Its onClick then returns
     * early on the null host. super.onDestroy() runs last, after this view's own cleanup.
     */
    override fun onDestroy() {
        facebookClickListener?.releaseReferences()
        facebookClickListener = null
        twitterClickListener?.releaseReferences()
        twitterClickListener = null
        copyLinkClickListener?.clear()
        copyLinkClickListener = null
        shareClickListener?.releaseReferences()
        shareClickListener = null
        fontSizeClickListener?.releaseHost()
        binding.articleUiSdkEngagementBarFacebookIcon.setOnClickListener(null)
        binding.articleUiSdkEngagementBarTwitterIcon.setOnClickListener(null)
        binding.articleUiSdkEngagementBarLinkIcon.setOnClickListener(null)
        binding.articleUiSdkEngagementBarShareIcon.setOnClickListener(null)
        binding.articleUiSdkEngagementBarImgFontSizeIcon.setOnClickListener(null)
        super.onDestroy()
    }

    /**
     * Swaps the divider to the higher-contrast color and overrides any color set by tintDivider
     * during init.
     */
    internal fun updateTopDividerColor() {
        val color =
            ContextCompat.getColor(
                context,
                R.color.article_ui_sdk_engagement_bar_divider_color_with_contrast
            )
        binding.articleUiSdkEngagementBarDivider.setBackgroundColor(color)
    }

    /**
     * Styles both comment-count labels from the current theme's comment-count attributes. bind()
     * calls it only when one of those labels will be shown.
     */
    private fun updateCommentsCountFont() {
        val commentsCountFont = ThemeDelegate.commentsCountAttrs()
        val views = listOf(
            binding.articleUiSdkEngagementBarCommentsCount,
            binding.articleUiSdkEngagementBarCommentsCountWithUnit
        )
        applyFontAttrs(commentsCountFont, views)
    }

    /**
     * Installs a click listener that runs the action at most once per debounce window. Each call
     * creates a new listener with its own timer, so calling this again on the same view resets the
     * window.
     */
    private fun clickWithDebounce(
        view: View,
        debounceTime: Long = DEFAULT_DEBOUNCE_TIME,
        action: () -> Unit
    ) {
        view.setOnClickListener(object : View.OnClickListener {
            // Starts at 0, so the first tap passes as long as the device has been up longer than
            // the debounce time.
            private var lastClickTime: Long = 0

            override fun onClick(v: View) {
                // With the default 500 ms: a tap at 10,000 ms runs the action, a tap at 10,300 ms
                // is dropped, and a tap at 10,600 ms runs it again.
                if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) {
                    return
                } else {
                    action.invoke()
                }

                // Reached only when the action ran, because the dropped branch returns first.
                // Ignored taps therefore don't extend the window.
                lastClickTime = SystemClock.elapsedRealtime()
            }
        })

    }

    /**
     * One-shot formatter for a comment-count label. It waits for the first non-empty text written
     * into the view, possibly by the app through onEngagementBarCustomTextShown, then replaces it
     * with a label formatted from the number found in that text, the bar's icon count and the
     * configured maximum.
     */
    private class CommentCountTextWatcher(
        private val view: TextView,
        private val iconCount: Int,
        private val maxIconCount: Int,
        private val featureConfig: FeatureConfig
    ) : TextWatcher {
        /**
         * Registers itself on construction. Creating the object is enough, which is why
         * attachCommentCountWatchers discards the instance.
         */
        init {
            view.addTextChangedListener(this)
        }

        /**
         * Takes the first run of digits anywhere in the text, or 0 if there is none. For example
         * "12 comments" gives 12 and "none" gives 0.
         */
        private fun parseCommentCount(input: String): Int {
            val numberRegex = Regex("\\d+")
            return numberRegex.find(input)?.value?.toInt() ?: 0
        }

        /**
         * Uses the plural "reactions" string only when the bar has room (iconCount is no more than
         * maxIconCount) and the config doesn't ask for the bare number. Otherwise it falls back to
         * the short label.
         */
        private fun formatCommentCountText(commentsCount: Int, context: Context): String {
            return if (iconCount <= maxIconCount && !featureConfig.engagementBarConfig.showOnlyCommentsCount) {
                context.resources.getQuantityString(
                    R.plurals.article_ui_sdk_number_of_reactions, commentsCount, commentsCount
                )
            } else {
                formatCommentsLabel(commentsCount, context)
            }
        }

        /**
         * Kotlin's && binds tighter than ||, so the third case reads as "count is 0, or count is
         * positive while the bar is over its icon limit". When the count is 0, the first matching
         * case wins: "0" if only counts are shown, the "view comments" string if the bar has room,
         * otherwise empty text.
         */
        private fun formatCommentsLabel(commentsCount: Int, context: Context): String {
            return when {
                commentsCount == 0 && featureConfig.engagementBarConfig.showOnlyCommentsCount -> "0"
                commentsCount == 0 && iconCount <= maxIconCount -> context.resources.getString(R.string.article_ui_sdk_view_comments)
                // For example, a count of 12 with iconCount 5 and a maximum of 4 gives an empty
                // label; with iconCount 3 it reaches the else case and gives "12".
                commentsCount == 0 || commentsCount > 0 && iconCount > maxIconCount -> ""
                else -> commentsCount.toString()
            }
        }

        /**
         * A plain number such as "7" parses directly; otherwise the regex is used. Zero goes
         * straight to the short-label rules, and any other count goes through
         * formatCommentCountText.
         */
        private fun updateCommentText(textView: TextView, updatedText: String) {
            val commentsCount = updatedText.toIntOrNull() ?: parseCommentCount(updatedText)

            textView.text = if (commentsCount == 0) {
                formatCommentsLabel(
                    0,
                    textView.context
                )
            } else {
                formatCommentCountText(
                    commentsCount,
                    textView.context
                )
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Null or empty text is ignored, so the watcher stays registered until real text arrives.
         */
        override fun afterTextChanged(s: Editable?) {
            if (!s.isNullOrEmpty()) {
                // Unregistering before setting the text keeps the assignment in updateCommentText
                // from triggering this watcher again. After this the label is never reformatted.
                view.removeTextChangedListener(this)
                updateCommentText(view, s.toString())
            }
        }
    }

    /**
     * Shows one config item in the given slot, reports it to the action listener and wires its
     * click. Callers must keep index within the left (0–1) or right (0–3) slot list.
     */
    private fun bindCustomItem(
        item: EngagementBarCustomItem,
        left: Boolean,
        index: Int,
        content: ArticleContent
    ) {
        val config = articleViewConfig
        val listener = articleActionListener?.get()
        val view = when {
            left -> leftCustomItemViews[index]
            else -> rightCustomItemViews[index]
        }
        // The first right slot is re-anchored to end at the first visible icon among Facebook,
        // Twitter, link and share, checked in that order. If none is visible, the slot keeps its
        // layout constraint.
        if (!left && index == 0) {
            val allMainViews = listOf(
                binding.articleUiSdkEngagementBarFacebookIcon,
                binding.articleUiSdkEngagementBarTwitterIcon,
                binding.articleUiSdkEngagementBarLinkIcon,
                binding.articleUiSdkEngagementBarShareIcon
            )
            val firstVisibleView = allMainViews.firstOrNull { it.visibility == View.VISIBLE }
            if (firstVisibleView != null) {
                val params = view.layoutParams as ConstraintLayout.LayoutParams
                params.endToStart = firstVisibleView.id
                view.layoutParams = params
            }
        }
        // The listener is notified before the view is made visible. The coroutine scope is null
        // when the view has no lifecycle owner yet, for example before it is attached.
        listener?.onEngagementBarCustomItemShown(
            item.id,
            view,
            content,
            config?.additionalTrackingParams ?: hashMapOf(),
            findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope
        )
        // The listener and tracking params are read again on each click, so a later bind() that
        // changes them also affects this click.
        view.setOnClickListener {
            articleActionListener?.get()?.onEngagementBarCustomItemClicked(
                item.id,
                view,
                content,
                articleViewConfig?.additionalTrackingParams ?: hashMapOf()
            )
        }
        findViewTreeLifecycleOwner()
        view.contentDescription = item.contentDescription
        view.visibility = View.VISIBLE
    }

    /**
     * A RuntimeException such as a missing font resource falls back to the semi-bold font from the
     * fonts library, so font lookup never throws out of this method.
     */
    private fun loadFont(@FontRes res: Int): Typeface? {
        val font = try {
            ResourcesCompat.getFont(context, res)
        } catch (e: RuntimeException) {
            ResourcesCompat.getFont(context, com.yahoo.android.fonts.R.font.yfont_semi_bold)
        }
        // Always applies the NORMAL style. If font is null, this yields the default typeface.
        return Typeface.create(font, Typeface.NORMAL)
    }

    /**
     * Does nothing unless comment counts are enabled in the config. It then offers one label to
     * the app and hides the other.
     */
    private fun updateCommentsCountVisibility(content: ArticleContent, iconCount: Int) {
        articleViewConfig?.featureConfig?.engagementBarConfig?.let {
            if (it.commentsCountEnabled) {
                // A fixed threshold of 3 is used here, separate from engagementBarMaxIconCount.
                // For example, with 4 visible icons the short count label stays and the label with
                // a unit is hidden; with 3 icons it is the other way round.
                if (iconCount > 3) {
                    articleActionListener?.get()?.onEngagementBarCustomTextShown(
                        "COMMENT_COUNT",
                        binding.articleUiSdkEngagementBarCommentsCount,
                        content,
                        findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope
                    )
                    binding.articleUiSdkEngagementBarCommentsCountWithUnit.visibility = View.GONE
                } else {
                    articleActionListener?.get()?.onEngagementBarCustomTextShown(
                        "COMMENT_COUNT_WITH_UNIT",
                        binding.articleUiSdkEngagementBarCommentsCountWithUnit,
                        content,
                        findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope
                    )
                    binding.articleUiSdkEngagementBarCommentsCount.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Attaches one self-registering watcher per label, all sharing the same icon count, limit and
     * feature config.
     */
    private fun attachCommentCountWatchers(
        views: Array<TextView>,
        iconCount: Int,
        maxIconCount: Int,
        featureConfig: FeatureConfig
    ) {
        views.forEach {
            CommentCountTextWatcher(it, iconCount, maxIconCount, featureConfig)
        }
    }

    /**
     * Returns early when the config has no custom items. The layout then keeps its default
     * constraints, and every custom slot keeps the visibility it has in the layout.
     */
    private fun bindEngagementBarCustomItems(content: ArticleContent) {
        val items = articleViewConfig?.featureConfig?.engagementBarConfig?.engagementBarCustomItems

        if (items.isNullOrEmpty()) return

        // Separate left and right aligned items
        val leftIcons = items
            .filter {
                // An item passes when enabled and when the item listener allows it for this
                // content. With no item listener, every enabled item passes.
                it.leftAligned == true && it.enabled &&
                        (articleViewConfig?.featureConfig?.engagementBarConfig?.engagementBarItemListener?.enableItem(
                            it.id,
                            content
                        )
                            ?: true)
            }
        val rightIcons = items
            .filter {
                it.leftAligned != true && it.enabled &&
                        (articleViewConfig?.featureConfig?.engagementBarConfig?.engagementBarItemListener?.enableItem(
                            it.id,
                            content
                        )
                            ?: true)
            }

        // Right-aligned items come first, then left-aligned ones. Together they fill the right
        // slots in that order.
        val iconsToBind = rightIcons + leftIcons
        val iconsToBindLeft = emptyList<EngagementBarCustomItem>()

        // As soon as any item qualifies, the right font-size icon is anchored to end at the fourth
        // right slot, so the icon sits beside the custom items.
        if (iconsToBind.isNotEmpty()) {
            val baseRightItem = binding.articleUiSdkEngagementBarImgFontSizeIconRight
            val params = baseRightItem.layoutParams as ConstraintLayout.LayoutParams
            params.endToStart = binding.articleUiSdkEngagementBarCustomItemRight4.id
            baseRightItem.layoutParams = params
        }

        for (i in 0 until MAX_LEFT_CUSTOM_ITEMS) {
            if(iconsToBindLeft.size - 1 >= i) {
                bindCustomItem(
                    item = iconsToBindLeft[i],
                    left = true,
                    index = i,
                    content
                )
            }
        }
        // Binds at most four items. With six qualifying items, slots 0 to 3 get the first four and
        // the last two are not shown. With two, only slots 0 and 1 are touched.
        for (i in 0 until MAX_RIGHT_CUSTOM_ITEMS) {
            if(iconsToBind.size - 1 >= i) {
                bindCustomItem(
                    item = iconsToBind[i],
                    left = false,
                    index = i,
                    content
                )
            }
        }
    }

    /**
     * Gives the app first chance to handle the comments tap. The click is tracked either way, and
     * the Comments SDK activity is launched only if the app did not consume the tap.
     */
    internal fun onCommentsClick(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?
    ) {
        val isArticleActionDispatched =
            articleActionListener?.get()?.onArticleElementClick(
                ActionType.COMMENTS_CLICK,
                content,
                context,
                articleViewConfig.additionalTrackingParams
            ) ?: false
        // Logged before the dispatch result is checked, so app-handled taps are tracked as well.
        ArticleTrackingUtils.logArticleCommentClick(
            content.uuid,
            StringUtils.reportedType(content),
            StringUtils.reportedContentType(content),
            content.requestId,
            articleViewConfig.additionalTrackingParams
        )
        if (isArticleActionDispatched) return
        // A missing license id becomes an empty partner id rather than a null passed to the
        // builder.
        val partnerId = StringUtils.contentLicenseId(content) ?: ""
        val pageType = StringUtils.reportedContentType(content)
        Log.d("EngagementBarView", "partnerId: $partnerId, pageType: $pageType")

        // Section and subsection come from the p_sec and p_subsec tracking params, defaulting to
        // empty strings.
        val config = TrackingConfig.Builder()
            .partnerId(partnerId)
            .pageType(pageType)
            .section(additionalTrackingParams["p_sec"] ?: "")
            .subSection(additionalTrackingParams["p_subsec"] ?: "")
            .build()

        val launchConfig = LaunchConfig.Builder()
            .conversationId(content.uuid)
            .contentUrl(content.link)
            .trackingConfig(config)

        // Hosted content opens comments against its link, and other content against its preview
        // URL.
        if (content.isHosted) {
            launchConfig.contentUrl(content.link)
        } else {
            launchConfig.contentUrl(content.previewUrl)
        }
        val launchConfigBuilds = launchConfig.build()
        Log.d("Comments", "launchComments: ${content.link} ++++ ${content.previewUrl}")
        CommentsSDK.launchCommentsActivity(context, launchConfigBuilds)
    }

    /**
     * For each view, picks the night or day color resource, loads the font, then applies line
     * height, typeface, color and size.
     */
    private fun applyFontAttrs(fontAttrs: ArticleFont, views: List<TextView>) {
        views.forEach { view ->
            val nightMode = ThemeUtils.isNightMode(context)
            val colorRes = if (nightMode) {
                fontAttrs.color.darkModeResId
            } else {
                fontAttrs.color.lightModeResId
            }
            val typeface = loadFont(fontAttrs.resId)
            applyLineHeight(view, fontAttrs.lineHeight)
            view.typeface = typeface
            view.setTextColor(ResourcesCompat.getColor(view.resources, colorRes, null))
            // The single-argument setTextSize treats the value as scaled pixels (sp).
            view.setTextSize(fontAttrs.size.value)
        }
    }

    /**
     * Replaces the icons only when the config maps this flex item's value to a drawable. Otherwise
     * the layout's icon stays.
     */
    private fun applyFlexItemIcons(
        flexItem: EngagementBarFlexItem,
        imageViews: List<ImageView>
    ) {
        articleViewConfig?.featureConfig?.engagementBarConfig?.flexItemIcons?.get(flexItem.value())
            ?.let { iconResId ->
                imageViews.forEach { imageView -> imageView.setImageResource(iconResId) }
            }
    }

    /**
     * Zero or negative heights leave the view unchanged. API 28 and later set the line height
     * directly; older APIs emulate it with extra line spacing.
     */
    private fun applyLineHeight(textView: TextView, lineHeight: Float) {
        if (lineHeight <= 0f) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.setLineHeight(lineHeight.toInt())
        } else {
            // getFontMetricsInt(null) returns the font's natural line spacing. For example, a
            // target of 24 px with a natural spacing of 19 px adds 5 px between lines.
            textView.setLineSpacing(lineHeight - textView.paint.getFontMetricsInt(null), 1f)
        }
    }

    /**
     * Used when the comments feature is off. It shares the dispatch and tracking steps of
     * onCommentsClick, but shows an informational dialog instead of launching the SDK.
     */
    internal fun showCommentsFallbackDialog(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?
    ) {
        val isArticleActionDispatched =
            articleActionListener?.get()?.onArticleElementClick(
                ActionType.COMMENTS_CLICK,
                content,
                context,
                articleViewConfig.additionalTrackingParams
            ) ?: false
        ArticleTrackingUtils.logArticleCommentClick(
            content.uuid,
            StringUtils.reportedType(content),
            StringUtils.reportedContentType(content),
            content.requestId,
            articleViewConfig.additionalTrackingParams
        )
        if (isArticleActionDispatched) return
        val dialogBuilder =
            AlertDialog.Builder(context, R.style.ArticleUiSdkCommentsAlertDialog)
        val binding =
            ArticleUiSdkCommentsMessageBinding.inflate(LayoutInflater.from(context)).also {
                dialogBuilder.setView(it.root)
            }
        val alertDialog = dialogBuilder.create()
        // The OK button only dismisses the dialog. This dialog has no other action.
        binding.commentsOkButton.setOnClickListener { alertDialog.cancel() }
        alertDialog.show()
    }

    /**
     * Returns without changing the color unless the GT America theme is active.
     */
    private fun tintDivider(divider: View) {
        val dividerColor = if (ThemeDelegate.isGtAmerica()) {
            ContextCompat.getColor(
                divider.context,
                R.color.article_ui_sdk_gt_america_engagement_bar_divider_color
            )
        } else return
        divider.setBackgroundColor(dividerColor)
    }

    /**
     * Applies the config and content to every element. Later steps depend on earlier ones:
     * custom-item placement reads the visibility of the main icons, and the icon count must be
     * taken after custom items are bound.
     */
    override fun bind(
        content: ArticleContent,
        articleViewConfig: ArticleViewConfig,
        articleActionListener: WeakReference<IArticleActionListener>?,
        fragment: Fragment?,
        sectionIndex: Int?
    ) {
        super.bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)

        // A disabled bar is hidden before any listener is created or any icon is changed.
        if (!articleViewConfig.featureConfig.engagementBarConfig.enabled) {
            visibility = View.GONE
            return
        }
        val selectedFlexItem = EngagementBarFlexItem.FONT_SIZE
        // Only the right-hand font-size icon is ever shown and wired; the left one is hidden in
        // both branches.
        if (articleViewConfig.featureConfig.engagementBarConfig.fontSizeFeatureEnabled) {
            applyFlexItemIcons(
                selectedFlexItem,
                listOf(
                    binding.articleUiSdkEngagementBarImgFontSizeIcon,
                    binding.articleUiSdkEngagementBarImgFontSizeIconRight
                )
            )
            // The previous listener loses its host reference before it is replaced, so an old
            // reference to it does nothing if clicked.
            fontSizeClickListener?.releaseHost()
            fontSizeClickListener = FontSizeClickListener(
                hostRef = WeakReference(this),
                contentUuid = content.uuid,
                type = StringUtils.reportedType(content),
                contentType = StringUtils.reportedContentType(content),
                requestId = content.requestId,
                trackingParams = articleViewConfig.additionalTrackingParams
            )
            binding.articleUiSdkEngagementBarImgFontSizeIconRight.visibility = View.VISIBLE
            binding.articleUiSdkEngagementBarImgFontSizeIcon.visibility = View.GONE
            binding.articleUiSdkEngagementBarImgFontSizeIconRight.setOnClickListener(
                fontSizeClickListener
            )
        } else {
            binding.articleUiSdkEngagementBarImgFontSizeIcon.visibility = View.GONE
            binding.articleUiSdkEngagementBarImgFontSizeIconRight.visibility = View.GONE
        }

        // Share, copy link and social icons all need a URL, so a blank or null link hides all four
        // regardless of their feature flags.
        if (content.link.isNullOrBlank()) {
            //hide copy  share  facebook twitter icon
            with(binding) {
                articleUiSdkEngagementBarShareIcon.visibility = View.GONE
                articleUiSdkEngagementBarLinkIcon.visibility = View.GONE
                articleUiSdkEngagementBarFacebookIcon.visibility = View.GONE
                articleUiSdkEngagementBarTwitterIcon.visibility = View.GONE
            }
        } else {
            applyFlexItemIcons(
                EngagementBarFlexItem.SHARE,
                listOf(binding.articleUiSdkEngagementBarShareIcon)
            )
            // If the app's action listener consumes the tap, the share is not performed by this
            // view.
            if (articleViewConfig.featureConfig.engagementBarConfig.shareFeatureEnabled) {
                binding.articleUiSdkEngagementBarShareIcon.visibility = View.VISIBLE
                shareClickListener?.releaseReferences()
                shareClickListener =
                    ShareClickListener(
                        hostRef = WeakReference(this),
                        content = content,
                        actionListenerRef = articleActionListener
                    ).also { listener ->
                        binding.articleUiSdkEngagementBarShareIcon.setOnClickListener(listener)
                    }
            } else {
                binding.articleUiSdkEngagementBarShareIcon.visibility = View.GONE
            }
            val copyLinkEnabled =
                articleViewConfig.featureConfig.engagementBarConfig.copyLinkEnabled
            val selectedFlexItem =
                articleViewConfig.featureConfig.engagementBarConfig.flexItem

            // The copy-link listener replaces the previous one only after clearing it, which also
            // cancels any toast it is still showing.
            if (copyLinkEnabled) {
                applyFlexItemIcons(
                    EngagementBarFlexItem.COPY_LINK,
                    listOf(binding.articleUiSdkEngagementBarLinkIcon)
                )
                binding.articleUiSdkEngagementBarLinkIcon.visibility = View.VISIBLE
                copyLinkClickListener?.clear()
                copyLinkClickListener = CopyLinkClickListener(
                    hostRef = WeakReference(this),
                    content = content
                ).also { listener ->
                    binding.articleUiSdkEngagementBarLinkIcon.setOnClickListener(
                        listener
                    )
                }
            } else {
                binding.articleUiSdkEngagementBarLinkIcon.visibility = View.GONE
            }
            // Facebook or Twitter flex item
            when (selectedFlexItem) {
                // At most one of the Facebook and Twitter icons is shown, chosen by the configured
                // flex item. Any other value hides both.
                EngagementBarFlexItem.FACEBOOK -> {
                    binding.articleUiSdkEngagementBarFacebookIcon.visibility =
                        View.VISIBLE
                    binding.articleUiSdkEngagementBarTwitterIcon.visibility =
                        View.GONE

                    facebookClickListener?.releaseReferences()
                    facebookClickListener = SocialIconClickListener(
                        hostRef = WeakReference(this),
                        content = content,
                        engagementBarFlexItem = selectedFlexItem
                    ).also { listener ->
                        binding.articleUiSdkEngagementBarFacebookIcon.setOnClickListener(
                            listener
                        )
                    }
                }

                EngagementBarFlexItem.TWITTER -> {
                    binding.articleUiSdkEngagementBarFacebookIcon.visibility = View.GONE
                    binding.articleUiSdkEngagementBarTwitterIcon.visibility =
                        View.VISIBLE

                    twitterClickListener?.releaseReferences()
                    twitterClickListener = SocialIconClickListener(
                        hostRef = WeakReference(this),
                        content = content,
                        engagementBarFlexItem = selectedFlexItem
                    ).also { listener ->
                        binding.articleUiSdkEngagementBarTwitterIcon.setOnClickListener(
                            listener
                        )
                    }
                }

                else -> {
                    binding.articleUiSdkEngagementBarFacebookIcon.visibility = View.GONE
                    binding.articleUiSdkEngagementBarTwitterIcon.visibility = View.GONE
                }
            }
        }

        // The item listener can veto comments for this content, using the id "COMMENTS". Without a
        // listener, comments are allowed.
        val itemListener = articleViewConfig.featureConfig.engagementBarConfig.engagementBarItemListener

        // Define the base availability for comments
        val isCommentsItemEnabled = itemListener?.enableItem("COMMENTS", content) ?: true

        // All three flags require the item listener's approval. App-handled comments also need
        // both the comments feature and a non-blank content uuid.
        val isCommentsIconEnabled = articleViewConfig.featureConfig.commentsIconEnabled && isCommentsItemEnabled
        val commentsFeatureEnabled = articleViewConfig.featureConfig.commentsEnabled && isCommentsItemEnabled
        val isCommentsHandledByApp = articleViewConfig.featureConfig.commentsHandledByApp
                && commentsFeatureEnabled && !content.uuid.isBlank() &&
                isCommentsItemEnabled
        // Since && binds tighter than ||, the icon shows if the icon flag is set, or comments are
        // app-handled, or the SDK path is fully usable: feature on, SDK initialized, comments
        // allowed and a non-blank uuid.
        val commentsIconEnabled =
            isCommentsIconEnabled || isCommentsHandledByApp || commentsFeatureEnabled &&
                    CommentsSDK.isInitialized() && content.commentsAllowed &&
                    !content.uuid.isBlank()
        with(binding.articleUiSdkEngagementBarCommentsIcon) {
            toVisibleOrGone(commentsIconEnabled) {
                applyFlexItemIcons(
                    EngagementBarFlexItem.COMMENTS_ICON,
                    listOf(binding.articleUiSdkEngagementBarCommentsIcon)
                )
            }
        }
        // Both count labels are shown here. updateCommentsCountVisibility later hides one of them
        // when counts are enabled.
        if (!isCommentsHandledByApp && !articleViewConfig.featureConfig.engagementBarConfig.commentsCountEnabled) {
            binding.articleUiSdkEngagementBarCommentsCount.visibility = View.GONE
            binding.articleUiSdkEngagementBarCommentsCountWithUnit.visibility = View.GONE
        } else {
            updateCommentsCountFont()
            binding.articleUiSdkEngagementBarCommentsCount.visibility = View.VISIBLE
            binding.articleUiSdkEngagementBarCommentsCountWithUnit.visibility = View.VISIBLE
        }
        // Whether a tap opens the SDK or the fallback dialog is fixed at bind time from
        // commentsFeatureEnabled.
        val commentsClickAction = {
            if (commentsFeatureEnabled) {
                onCommentsClick(
                    content,
                    articleViewConfig,
                    articleActionListener
                )
            } else {
                showCommentsFallbackDialog(
                    content,
                    articleViewConfig,
                    articleActionListener
                )
            }
        }

        // The icon and both labels run the same action, each with its own debounce timer.
        clickWithDebounce(binding.articleUiSdkEngagementBarCommentsIcon, action = commentsClickAction)
        clickWithDebounce(binding.articleUiSdkEngagementBarCommentsCount, action = commentsClickAction)
        clickWithDebounce(binding.articleUiSdkEngagementBarCommentsCountWithUnit, action = commentsClickAction)

        // The upsell view binds itself. Its reference is kept only when it reports an available
        // module, so engagementBarUpsellContainerRef() returns null otherwise.
        if (articleViewConfig.featureConfig.articleUpsellConfig.engagementBarUpsellEnabled) {
            with(binding.articleUiSdkEngagementBarCryptoUpsellView) {
                bind(content, articleViewConfig, articleActionListener, fragment, sectionIndex)
                if (moduleViewIsAvailable()) upsellContainerRef = WeakReference(this)
            }
        } else {
            binding.articleUiSdkEngagementBarCryptoUpsellView.visibility = View.GONE
        }

        // Custom items from config
        bindEngagementBarCustomItems(content)


        // Counts the visible icons among twelve views; the comments icon is not among them. For
        // example, share, copy link, Facebook, the right font-size icon and one custom item give
        // 5.
        iconCount = listOf(
            binding.articleUiSdkEngagementBarLinkIcon,
            binding.articleUiSdkEngagementBarShareIcon,
            binding.articleUiSdkEngagementBarFacebookIcon,
            binding.articleUiSdkEngagementBarTwitterIcon,
            binding.articleUiSdkEngagementBarImgFontSizeIcon,
            binding.articleUiSdkEngagementBarImgFontSizeIconRight,
            binding.articleUiSdkEngagementBarCustomItemLeft1,
            binding.articleUiSdkEngagementBarCustomItemLeft2,
            binding.articleUiSdkEngagementBarCustomItemRight1,
            binding.articleUiSdkEngagementBarCustomItemRight2,
            binding.articleUiSdkEngagementBarCustomItemRight3,
            binding.articleUiSdkEngagementBarCustomItemRight4
        ).count { it.visibility == View.VISIBLE }

        // The watchers are created after iconCount is final, so each formats its label against
        // this bind's count.
        attachCommentCountWatchers(
            arrayOf(
                binding.articleUiSdkEngagementBarCommentsCount,
                binding.articleUiSdkEngagementBarCommentsCountWithUnit
            ),
            iconCount,
            articleViewConfig.featureConfig.engagementBarConfig.engagementBarMaxIconCount,
            articleViewConfig.featureConfig
        )

        // Runs after the watchers are attached, so text the app writes into a label here is
        // already formatted by them.
        updateCommentsCountVisibility(content, iconCount)
        // The inflated layout root, the first child added in init, is expected to be a
        // ConstraintLayout.
        val constraintLayout = this.children.first() as ConstraintLayout
        if (articleViewConfig.featureConfig.sportsRedesignEnabled) {
            constraintLayout.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.article_ui_sdk_sports_background_layout
                )
            )
        }
        // Only direct ImageView children of the root are checked. If none is visible, the whole
        // bar is hidden.
        val isVisible = constraintLayout.children
            .filterIsInstance<ImageView>()
            .any { it.visibility == View.VISIBLE }
        toVisibleOrGone(isVisible)
    }


    /**
     * Copies the article through ContentUtils, logs the copy and shows a custom "copied" toast.
     * clear() drops the host and content and cancels the toast.
     */
    private class CopyLinkClickListener(
        private var hostRef: WeakReference<ArticleEngagementBarView>?,
        private var content: ArticleContent?
    ) : View.OnClickListener {

        private var copiedToast: Toast? = null

        override fun onClick(v: View?) {
            val host = hostRef?.get() ?: return
            val contentRef = content ?: return
            ArticleTrackingUtils.logArticleContentCopy(
                contentRef.uuid,
                StringUtils.reportedType(contentRef),
                StringUtils.reportedContentType(contentRef),
                contentRef.requestId,
                host.additionalTrackingParams
            )
            ContentUtils.copyArticle(contentRef, host.context)
            showCopiedToast(host.context)
        }

        @SuppressLint("InflateParams")
        private fun showCopiedToast(context: Context) {
            // Cancelling the previous toast keeps rapid taps from queueing several toasts.
            copiedToast?.cancel()
            val toastView =
                LayoutInflater.from(context).inflate(R.layout.article_ui_sdk_link_copied, null)
            copiedToast = Toast(context)
            copiedToast?.duration = Toast.LENGTH_LONG
            copiedToast?.view = toastView
            copiedToast?.show()
        }

        /**
         * After this call, onClick returns at once, because the host reference is null.
         */
        fun clear() {
            hostRef = null
            content = null
            copiedToast?.cancel()
            copiedToast = null
        }
    }

    /**
     * Logs the share tap, offers it to the app's action listener, and falls back to
     * ContentUtils.shareArticle only when the app did not consume it.
     */
    private class ShareClickListener(
        private var hostRef: WeakReference<ArticleEngagementBarView>?,
        private var content: ArticleContent?,
        private var actionListenerRef: WeakReference<IArticleActionListener>?
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val host = hostRef?.get() ?: return
            val activeContent = content ?: return

            ArticleTrackingUtils.logArticleShareClick(
                activeContent.uuid,
                StringUtils.reportedType(activeContent),
                StringUtils.reportedContentType(activeContent),
                activeContent.requestId,
                host.additionalTrackingParams
            )

            val dispatcher = actionListenerRef?.get()
            val isShareActionDispatched = dispatcher?.onArticleElementClick(
                ActionType.SHARE_CLICK, activeContent, host.context, host.additionalTrackingParams
            ) ?: false

            // A missing or cleared action listener counts as not handled, so the built-in share
            // runs.
            if (!isShareActionDispatched) {
                ContentUtils.shareArticle(activeContent, host.context)
            }
        }

        /**
         * After this call, onClick returns at once, because the host reference is null.
         */
        fun releaseReferences() {
            hostRef = null
            content = null
        }
    }

    /**
     * Holds tracking values instead of the content object, and opens the font bottom sheet from
     * the hosting FragmentActivity.
     */
    private class FontSizeClickListener(
        private var hostRef: WeakReference<ArticleEngagementBarView>?,
        private val contentUuid: String,
        private val type: String,
        private val contentType: String,
        private val requestId: String?,
        private val trackingParams: HashMap<String, String>?
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val host = hostRef?.get() ?: return
            // If the host's context doesn't resolve to a FragmentActivity, the click is dropped
            // before anything is logged.
            val activity = ActivityUtils.getActivityContext(host.context) as? FragmentActivity
            val fragmentManager = activity?.supportFragmentManager ?: return
            ArticleTrackingUtils.logArticleFontChangeClick(
                contentUuid, type, contentType, requestId, trackingParams
            )
            BottomFontSheetFragment.showFontBottomSheet(fragmentManager)
        }

        fun releaseHost() {
            hostRef = null
        }
    }

    /**
     * One class serves both networks. The flex item passed in decides the tracking label and the
     * share action.
     */
    private class SocialIconClickListener(
        private var hostRef: WeakReference<ArticleEngagementBarView>?,
        private var content: ArticleContent?,
        private val engagementBarFlexItem: EngagementBarFlexItem
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val host = hostRef?.get() ?: return
            val activeContent = content ?: return

            when (engagementBarFlexItem) {
                EngagementBarFlexItem.FACEBOOK -> {
                    ArticleTrackingUtils.logArticleContentSocial(
                        activeContent.uuid,
                        StringUtils.reportedType(activeContent),
                        StringUtils.reportedContentType(activeContent),
                        "FB",
                        activeContent.requestId,
                        host.additionalTrackingParams
                    )
                    // The share action is skipped when the link is null, but the tap is still
                    // logged above.
                    activeContent.link?.let { url ->
                        ContentUtils.openShareFacebookAction(url, host.context)
                    }
                }

                EngagementBarFlexItem.TWITTER -> {
                    ArticleTrackingUtils.logArticleContentSocial(
                        activeContent.uuid,
                        StringUtils.reportedType(activeContent),
                        StringUtils.reportedContentType(activeContent),
                        "Twitter",
                        activeContent.requestId,
                        host.additionalTrackingParams
                    )
                    activeContent.link?.let { url ->
                        ContentUtils.openShareTwitterAction(url, host.context)
                    }
                }

                else -> {}
            }
        }

        fun releaseReferences() {
            hostRef = null
            content = null
        }
    }


    /**
     * The slot maxima match the sizes of leftCustomItemViews and rightCustomItemViews. The
     * debounce time is in milliseconds.
     */
    companion object {
        private const val DEFAULT_DEBOUNCE_TIME = 500L
        private const val MAX_LEFT_CUSTOM_ITEMS = 2
        private const val MAX_RIGHT_CUSTOM_ITEMS = 4
    }

    /**
     * Returns [WeakReference] for [ArticleEngagementBarUpsellContainer] instance when it is
     * not null and available. If not found returns null.
     */
    internal fun engagementBarUpsellContainerRef(): WeakReference<ArticleEngagementBarUpsellContainer>? =
        upsellContainerRef

    /**
     * Written only at the end of bind() as the number of visible icons, and used for comment-count
     * formatting and label choice. Until the first bind() it stays 0.
     */
    internal var iconCount: Int = 0

}
