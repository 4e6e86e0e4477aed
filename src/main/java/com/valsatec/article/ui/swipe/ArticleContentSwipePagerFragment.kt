/*
 * Hosts a ViewPager2 of article pages whose list lives in a fragment-scoped
 * ArticleSwipeItemsViewModel, so the list survives view recreation. setupPager pushes either
 * retained items or the configured items into that view model. The collection started in
 * onViewCreated hands each list to the adapter through onSwipeConfigChanged, which may also start
 * the one-time swipe hint animation. listChangeCompletedCallback is passed to the adapter; it
 * restores the selected page and enables swiping only when there are at least two pages. Page
 * events arrive through PageChangeCallback, which is registered in onResume and unregistered in
 * onPause, and are forwarded to tracking and to the swipe event listener.
 */
package com.valsatec.article.ui.swipe

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.ArticleSwipeConfig
import com.valsatec.article.ui.databinding.ArticleUiSdkFragmentSwipePagerBinding
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.interfaces.IArticleContentUpdateListener
import com.valsatec.article.ui.interfaces.IArticleViewConfigProvider
import com.valsatec.article.ui.swipe.interfaces.IArticlePageSwipeEventListener
import com.valsatec.article.ui.swipe.interfaces.IArticleSwipeConfigProvider
import com.valsatec.article.ui.tracking.ArticleTrackingUtils
import com.valsatec.article.ui.utils.PreferenceUtils
import com.valsatec.article.ui.utils.reportException
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * Fragment hosting the article swipe pager.
 */
open class ArticleContentSwipePagerFragment : Fragment() {
    /**
     * Activity-scoped and used only for next-article banner clicks; it is set in onViewCreated and
     * cleared in onDestroyView.
     */
    private var swipeViewModel: ArticleSwipeViewModel? = null
    /**
     * Created in onCreate and cleared only in onDestroy, so it outlives the view and keeps the
     * current item list across view recreation.
     */
    private var swipeItemsViewModel: ArticleSwipeItemsViewModel? = null

    /**
     * The collaborators are held weakly and always read through get(). A collected referent makes
     * the call a silent no-op, or, for the swipe config, a fall back to a default
     * ArticleSwipeConfig.
     */
    private var swipeConfigProviderRef: WeakReference<IArticleSwipeConfigProvider>? = null
    private var pageSwipeEventListenerRef: WeakReference<IArticlePageSwipeEventListener>? = null
    private var viewConfigProviderRef: WeakReference<IArticleViewConfigProvider>? = null
    private var actionListenerRef: WeakReference<IArticleActionListener>? = null
    private var contentProviderRef: WeakReference<IArticleContentProvider>? = null
    private var additionalParams: Bundle? = null

    private var swipeHintAnimator: ValueAnimator? = null

    /**
     * Last page reported to tracking; it is the "from" position in trackSwipe.
     * listChangeCompletedCallback treats 0 or -1 as not yet chosen.
     */
    private var selectedPosition = 0
    private var contentUpdatePending = false // flag used to delay content notifications while in background

    /**
     * Picks the page to show after a list change. With selectedPosition 0, a configured position 3
     * and 5 items, it jumps to 3. If the configured position is -1, it does not move. If
     * selectedPosition is 7 with 4 items, it is clamped to 3.
     */
    private val listChangeCompletedCallback: () -> Unit = {
        getPagerAdapter()?.let { adapter ->
            val configSelectedPosition = swipeItemsViewModel?.currentData?.selectedItemPosition
                ?: DEFAULT_SELECTED_POSITION
            selectedPosition = if (selectedPosition == 0 || selectedPosition == DEFAULT_SELECTED_POSITION) {
                configSelectedPosition
            } else {
                selectedPosition
            }
            if (selectedPosition != DEFAULT_SELECTED_POSITION) {
                // An empty adapter is special-cased because coerceIn(0, -1) would throw, since its
                // maximum would be below its minimum.
                val position = if (adapter.itemCount == 0) 0 else selectedPosition.coerceIn(
                    0,
                    adapter.itemCount - 1
                )
                binding.articleUiSdkSwipePager.setCurrentItem(position, false)
            }
            // Swiping is disabled for zero or one page.
            binding.articleUiSdkSwipePager.isUserInputEnabled = adapter.itemCount > 1
        }
    }

    private lateinit var binding: ArticleUiSdkFragmentSwipePagerBinding
    /**
     * Created in onViewCreated, attached in onResume and detached in onPause, so page events are
     * only delivered while resumed.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Passed to the adapter at creation. It is false after a configuration change or when restored
     * from saved state.
     */
    private var launchAnimationEnabled = true
    /**
     * Page to return to after a configuration change. The layout listener consumes it, and while
     * it is set, onPageSelected ignores events so the restore scroll is not tracked.
     */
    private var pendingScrollPosition = RecyclerView.NO_POSITION

    private fun resolveSwipeConfig(): ArticleSwipeConfig {
        return swipeConfigProviderRef?.get()?.getArticleSwipeConfig() ?: ArticleSwipeConfig()
    }

    private fun getSwipeItemAt(position: Int): ArticleSwipeItem? = getPagerAdapter()?.getItem(position)

    /**
     * Returns null when no adapter is set, for example after onDestroyView or when setupAdapter
     * bailed out.
     */
    private fun getPagerAdapter(): ArticleSwipePagerAdapter? {
        return binding.articleUiSdkSwipePager.adapter as? ArticleSwipePagerAdapter
    }

    /**
     * Holds the fragment weakly, and every event is dropped once the fragment is no longer
     * reachable.
     */
    private class PageChangeCallback(
        private val fragmentRef: WeakReference<ArticleContentSwipePagerFragment>
    ) : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            fragmentRef.get()?.let { fragment ->
                val item = fragment.getSwipeItemAt(position)
                fragment.pageSwipeEventListenerRef?.get()?.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels,
                    item,
                    fragment.requireContext()
                )
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            fragmentRef.get()?.let { fragment ->
                fragment.updatePageBackground(state)
                fragment.pageSwipeEventListenerRef?.get()?.onPageScrollStateChanged(
                    state,
                    fragment.requireContext()
                )
            }
        }

        override fun onPageSelected(position: Int) {
            fragmentRef.get()?.let { fragment ->
                if (fragment.pendingScrollPosition != RecyclerView.NO_POSITION) return
                Log.d(TAG, "onPageSelected: $position")
                val additionalTrackingParams = fragment.viewConfigProviderRef?.get()?.getArticleViewConfig()?.additionalTrackingParams
                // trackSwipe also updates selectedPosition.
                fragment.trackSwipe(position, additionalTrackingParams)

                val item = fragment.getSwipeItemAt(position)
                // Reports 0 pages when no adapter is attached.
                val swipeItemCount = fragment.getPagerAdapter()?.itemCount ?: 0
                fragment.pageSwipeEventListenerRef?.get()?.onPageSelected(
                    position,
                    item,
                    swipeItemCount,
                    fragment.requireContext()
                )
            }
        }
    }

    /**
     * Logs a move from selectedPosition to position, then records position. Selecting the same
     * page logs nothing. For example, going from 2 to 3 logs (2, 3, uuid of item 2, uuid of item
     * 3); an item that cannot be found contributes an empty id.
     */
    private fun trackSwipe(position: Int, additionalTrackingParams: Map<String, Any>?) {
        if (position == selectedPosition) return
        val fromItemId = getSwipeItemAt(selectedPosition)?.articleUuid ?: ""
        val toItemId = getSwipeItemAt(position)?.articleUuid ?: ""
        ArticleTrackingUtils.logArticleSwipe(
            selectedPosition,
            position,
            fromItemId,
            toItemId,
            additionalTrackingParams
        )
        selectedPosition = position
    }

    /**
     * All four collaborators must still be reachable. Only the view config provider is handed to
     * the adapter; the others are only checked here. If any is missing, the pager is left without
     * an adapter, so later item updates reach no pages.
     */
    private fun setupAdapter() {
        val swipeConfigProvider = swipeConfigProviderRef?.get()
        val viewConfigProvider = viewConfigProviderRef?.get()
        val actionListener = actionListenerRef?.get()
        val contentProvider = contentProviderRef?.get()
        if (swipeConfigProvider == null || viewConfigProvider == null || actionListener == null || contentProvider == null) {
            reportException("unable to instantiate swipe adapter due to required field being null")
            return
        }

        binding.articleUiSdkSwipePager.adapter = ArticleSwipePagerAdapter(
            this,
            launchAnimationEnabled,
            viewConfigProvider,
            additionalParams,
            listChangeCompletedCallback
        )
    }

    private fun setupPager() {
        val showPageTransformations = resolveSwipeConfig().showSwipePageTransformations
        binding.articleUiSdkSwipePager.apply {
            // Keeps one page built on each side of the current page.
            offscreenPageLimit = 1
            // When enabled, pages get a margin between them and an alpha fade while swiping.
            if (showPageTransformations) {
                val pageMarginPx = resources.getDimensionPixelSize(R.dimen.article_ui_sdk_swipe_page_margin)
                setPageTransformer(
                    CompositePageTransformer().apply {
                        addTransformer(MarginPageTransformer(pageMarginPx))
                        addTransformer(ArticleSwipeAlphaPageTransformer())
                    }
                )
            }
        }

        // Scrolls back to the page that was shown before a configuration change
        val pager = binding.articleUiSdkSwipePager
        // Runs on every layout but acts only when a position is pending. The pending value is
        // cleared before the children are checked, so a restore that finds no child is not
        // retried.
        pager.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val rtl = pager.orientation == ViewPager2.ORIENTATION_HORIZONTAL && ViewCompat.getLayoutDirection(pager) == ViewCompat.LAYOUT_DIRECTION_RTL
            val pendingPosition = pendingScrollPosition
            if (pendingPosition != RecyclerView.NO_POSITION) {
                pendingScrollPosition = RecyclerView.NO_POSITION
                val recyclerView = pager.getChildAt(0) as? RecyclerView ?: return@addOnLayoutChangeListener
                if (recyclerView.childCount <= 0) return@addOnLayoutChangeListener
                val child = recyclerView.getChildAt(0) ?: return@addOnLayoutChangeListener
                // Example: first attached child at layout position 4, left 0, width 1080, pending
                // position 2. extraScroll = 1080 * (4 - 2) = 2160, and scrollBy(0 - 2160, 0) moves
                // back two pages. child.left first realigns a partly scrolled child.
                val currentPosition = recyclerView.getChildLayoutPosition(child)
                val extraScroll = if (pager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    (if (rtl) -child.width else child.width) * (currentPosition - pendingPosition)
                } else {
                    child.height * (currentPosition - pendingPosition)
                }
                if (pager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
                    recyclerView.scrollBy(child.left - extraScroll, 0)
                } else {
                    recyclerView.scrollBy(0, child.top - extraScroll)
                }
            }
        }

        // After view recreation, the view model still holds the earlier list and selection, so
        // those take precedence over the configured items.
        val currentData = swipeItemsViewModel?.currentData
        if (currentData != null && currentData.swipeItems.isNotEmpty()) {
            swipeItemsViewModel?.updateItems(currentData.swipeItems, currentData.selectedItemPosition)
        } else {
            val swipeConfig = resolveSwipeConfig()
            swipeItemsViewModel?.updateItems(swipeConfig.items, swipeConfig.selectedItemIndex)
        }
    }

    /**
     * Runs only if the config enables it, it has never completed before, it is not already running
     * and there are at least two pages.
     */
    private fun startSwipeHintAnimation() {
        val viewPager = binding.articleUiSdkSwipePager
        val showSwipeAnimation = resolveSwipeConfig().showSwipeHintAnimation
        val alreadyShown = PreferenceUtils.isArticleSwipeAnimationShown(viewPager.context)
        val alreadyRunning = swipeHintAnimator?.isRunning ?: false
        val itemCount = viewPager.adapter?.itemCount ?: 0
        if (!showSwipeAnimation || alreadyShown || alreadyRunning || itemCount <= 1) return // exit if unable or unecessary to run animation

        // On the last page there is no next page, so the hint drags the other way. This flag
        // follows the current position, not the layout direction.
        val rtl = viewPager.currentItem == itemCount - 1
        // Holds the offset already applied, so each update drags only by the difference.
        val oldValue = Ref.FloatRef()
        swipeHintAnimator = ArticleSwipeAnimation.createAnimator()
        swipeHintAnimator?.addUpdateListener { updateFakeDrag(rtl, viewPager, oldValue, it) }
        swipeHintAnimator?.addListener(
            object : Animator.AnimatorListener {
                private var cancelled = false

                // User input is blocked while the fake drag runs, so a real touch cannot interfere
                // with it.
                override fun onAnimationStart(animation: Animator) {
                    cancelled = false
                    oldValue.element = 0f
                    viewPager.isUserInputEnabled = false
                    if (!viewPager.isFakeDragging) viewPager.beginFakeDrag()
                }

                // Android also calls onAnimationEnd after onAnimationCancel. The cancelled flag
                // keeps a cancelled hint from being recorded as shown, so it can run again later.
                override fun onAnimationEnd(animation: Animator) {
                    viewPager.endFakeDrag()
                    viewPager.isUserInputEnabled = true
                    if (!cancelled) PreferenceUtils.setArticleSwipeAnimationShown(true, viewPager.context)
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                    viewPager.endFakeDrag()
                    viewPager.isUserInputEnabled = true
                }

                override fun onAnimationRepeat(animation: Animator) = Unit
            }
        )
        swipeHintAnimator?.start()
    }

    /**
     * Turns the animated value into an incremental fake drag. For values 0, -30 and -50 without
     * isRTL, the amounts are 0, -30 and -50, and the drags are -30 then -20. abs makes the
     * direction depend only on isRTL.
     */
    private fun updateFakeDrag(
        isRTL: Boolean,
        viewPager: ViewPager2,
        oldValue: Ref.FloatRef,
        animation: ValueAnimator
    ) {
        val value = animation.animatedValue as Float
        val amount = if (isRTL) abs(value) else -abs(value)
        viewPager.fakeDragBy(amount - oldValue.element)
        oldValue.element = amount
    }

    /**
     * Ignored during the hint's fake drag, and a no-op on the last page.
     */
    private fun advanceToNextPage() {
        val isFakeDragging = binding.articleUiSdkSwipePager.isFakeDragging
        val adapter = binding.articleUiSdkSwipePager.adapter ?: return
        val currentPosition: Int = binding.articleUiSdkSwipePager.currentItem
        val nextPosition: Int = currentPosition + 1
        val itemCount = adapter.itemCount
        if (!isFakeDragging && nextPosition < itemCount) {
            binding.articleUiSdkSwipePager.setCurrentItem(nextPosition, true)
        }
    }

    private fun updatePageBackground(pageScrollState: Int) {
        val showPageTransformations = resolveSwipeConfig().showSwipePageTransformations
        if (showPageTransformations) {
            // Black background behind the pages while they are being swiped.
            val backgroundColor = if (pageScrollState == ViewPager2.SCROLL_STATE_IDLE) {
                Color.TRANSPARENT // no need to set background colot when not scrolling
            } else {
                Color.BLACK
            }
            binding.articleUiSdkSwipePager.setBackgroundColor(backgroundColor)
        }
    }

    /**
     * Notifies every child fragment of this fragment that implements the update interface.
     */
    private fun notifyContentUpdateListeners() {
        childFragmentManager.fragments.filterIsInstance<IArticleContentUpdateListener>().forEach { listener ->
            listener.onArticleContentUpdated()
        }
    }

    private fun onSwipeConfigChanged(data: ArticleSwipeItemsViewModel.SwipeConfig) {
        // The adapter is updated first, so the hint check sees the new item count.
        getPagerAdapter()?.updateItems(data.swipeItems)
        startSwipeHintAnimation()
    }

    /**
     * Updates the list of ArticleSwipeItem items on the pager and announces the change.
     *
     * @param items List of ArticleSwipeItem objects which will be displayed in the swipe pager.
     * @param selectedPosition Position of the _initial_ article that will display, set only if different from -1, default -1
     */
    fun updateSwipeItems(items: List<ArticleSwipeItem>, selectedPosition: Int = DEFAULT_SELECTED_POSITION) {
        // The list reaches the pager only through the view model's collection, not directly.
        swipeItemsViewModel?.updateItems(items, selectedPosition)
    }

    /**
     * Multiple calls while hidden collapse into one notification, which is delivered by onResume.
     */
    fun onArticleContentUpdated() {
        contentUpdatePending = true
        if (isVisible) {
            contentUpdatePending = false
            notifyContentUpdateListeners()
        }
    }

    /**
     * Records the visible page for the layout listener, turns off the launch animation and cancels
     * a running hint, which leaves it eligible to run again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        launchAnimationEnabled = false
        swipeHintAnimator?.cancel()
        pendingScrollPosition = binding.articleUiSdkSwipePager.currentItem
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the items are kept across view recreation until onDestroy.
        swipeItemsViewModel = ViewModelProvider(this).get(ArticleSwipeItemsViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            ArticleUiSdkFragmentSwipePagerBinding.inflate(
                inflater,
                container,
                false
            )

        // Only the swipe config provider, the view config provider and the extra bundle come from
        // the arguments. The providers are read as Parcelable objects.
        arguments?.getParcelable<IArticleSwipeConfigProvider?>(ARTICLE_SWIPE_FRAGMENT_SWIPE_CONFIG_PROVIDER_ARG)?.let {
            swipeConfigProviderRef = WeakReference(it)
        }
        arguments?.getParcelable<IArticleViewConfigProvider?>(ARTICLE_SWIPE_FRAGMENT_VIEW_CONFIG_PROVIDER_ARG)?.let {
            viewConfigProviderRef = WeakReference(it)
        }
        arguments?.getParcelable<Bundle?>(ARTICLE_ADDITIONAL_PARAMS_BUNDLE_ARG)?.let {
            additionalParams = it
        }

        // These references are copied from ArticleUIController each time a view is created.
        pageSwipeEventListenerRef = ArticleUIController.articlePageSwipeEventListenerRef
        actionListenerRef = ArticleUIController.articleActionListenerRef
        contentProviderRef = ArticleUIController.articleViewContentProviderRef

        return binding.root
    }

    override fun onDestroy() {
        swipeItemsViewModel = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        swipeViewModel = null
        pageChangeCallback = null
        // The adapter gets its own cleanup before it is detached from the pager.
        getPagerAdapter()?.onDestroyView()
        // Clearing the adapter makes getPagerAdapter return null for any late callback.
        binding.articleUiSdkSwipePager.adapter = null
        // The hint's listeners are removed so they no longer reference this view's pager.
        swipeHintAnimator?.let {
            it.cancel()
            it.removeAllUpdateListeners()
            it.removeAllListeners()
        }
        super.onDestroyView()
    }

    override fun onPause() {
        pageChangeCallback?.let {
            binding.articleUiSdkSwipePager.unregisterOnPageChangeCallback(it)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // notify listeners if content update is pending
        if (contentUpdatePending) {
            contentUpdatePending = false
            notifyContentUpdateListeners()
        }
        pageChangeCallback?.let {
            binding.articleUiSdkSwipePager.registerOnPageChangeCallback(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A recreated fragment therefore starts with the launch animation off.
        outState.putBoolean(LAUNCH_ANIMATION_ENABLED_ARG, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pageChangeCallback = PageChangeCallback(WeakReference(this))
        // A first creation has no saved state, so the launch animation is on.
        launchAnimationEnabled = savedInstanceState?.getBoolean(LAUNCH_ANIMATION_ENABLED_ARG) ?: true

        // setupPager seeds the view model before the adapter exists. The collection below starts
        // after setupAdapter, so onSwipeConfigChanged finds the adapter in place.
        setupPager()
        setupAdapter()

        swipeViewModel = ViewModelProvider(requireActivity()).get(ArticleSwipeViewModel::class.java)
        swipeViewModel?.nextArticleBannerClicks?.observe(viewLifecycleOwner) {
            if (it) {
                // Resetting the value consumes the click, so a later observation of the same value
                // does not advance again.
                swipeViewModel?.nextArticleBannerClicks?.value = false
                advanceToNextPage()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs while the fragment's view is at least CREATED and restarts each time it
            // returns to that state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                swipeItemsViewModel?.collectItems {
                    onSwipeConfigChanged(it)
                }
            }
        }
    }

    /**
     * Fragment bundle trampoline to keep initialization parameters consistent
     */
    companion object {
        /**
         * Keys for the argument bundle. The content provider key is not read by this fragment.
         */
        const val ARTICLE_SWIPE_FRAGMENT_SWIPE_CONFIG_PROVIDER_ARG = "ARTICLE_SWIPE_FRAGMENT_SWIPE_CONFIG_PROVIDER_ARG"
        const val ARTICLE_SWIPE_FRAGMENT_VIEW_CONFIG_PROVIDER_ARG = "ARTICLE_SWIPE_FRAGMENT_VIEW_CONFIG_PROVIDER_ARG"
        const val ARTICLE_SWIPE_FRAGMENT_CONTENT_PROVIDER_ARG = "ARTICLE_SWIPE_FRAGMENT_CONTENT_PROVIDER_ARG"
        const val ARTICLE_ADDITIONAL_PARAMS_BUNDLE_ARG = "ARTICLE_ADDITIONAL_PARAMS_BUNDLE_ARG"

        /**
         * Builds the fragment with arguments in the format that onCreateView reads.
         */
        internal fun create(
            articleSwipeConfigProvider: IArticleSwipeConfigProvider,
            articleViewConfigProvider: IArticleViewConfigProvider,
            articleParamsBundle: Bundle? = null
        ) = ArticleContentSwipePagerFragment().apply {
            arguments = argsBundle(articleSwipeConfigProvider, articleViewConfigProvider, articleParamsBundle)
        }

        /**
         * bundleOf stores the providers by value, and onCreateView reads them back with
         * getParcelable, so their implementations need to be Parcelable.
         */
        fun argsBundle(
            articleSwipeConfigProvider: IArticleSwipeConfigProvider,
            articleViewConfigProvider: IArticleViewConfigProvider,
            articleParamsBundle: Bundle? = null
        ) = bundleOf(
            ARTICLE_SWIPE_FRAGMENT_SWIPE_CONFIG_PROVIDER_ARG to articleSwipeConfigProvider,
            ARTICLE_SWIPE_FRAGMENT_VIEW_CONFIG_PROVIDER_ARG to articleViewConfigProvider,
            ARTICLE_ADDITIONAL_PARAMS_BUNDLE_ARG to articleParamsBundle
        )

        internal const val DEFAULT_SELECTED_POSITION = -1 // default selected position / position does not exist.
        private const val TAG = "SwipePagerFragment"
        /**
         * Key in the saved state that carries the launch animation flag.
         */
        private const val LAUNCH_ANIMATION_ENABLED_ARG = "LAUNCH_ANIMATION_ENABLED_ARG"
    }
}
