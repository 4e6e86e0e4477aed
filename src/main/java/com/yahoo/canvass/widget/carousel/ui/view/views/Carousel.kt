/*
 * Shows a horizontal strip of conversation messages, with an optional header and an empty or error
 * panel, and turns taps on it into profile or conversation launches. The host must call
 * initializeCarousel first: it stores the params and a weak Canvass reference, clears a reused
 * presenter, applies the params and starts a sorted load. The presenter answers through
 * handleNewStreamOfMessages or onLoadError, which trim the list, fill the adapter and choose which
 * panel shows. While attached to a window, the view listens on the shared event bus so that
 * deletions, blocks and edits made elsewhere update its items. Votes cast here are posted back to
 * the bus tagged with this view's own id.
 */
package com.yahoo.canvass.widget.carousel.ui.view.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatador.mobile.analytics.Config
import com.yahoo.canvass.R
import com.yahoo.canvass.api.Canvass
import com.yahoo.canvass.common.misc.CanvassEvent
import com.yahoo.canvass.common.misc.CanvassEventBus
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.external.api.CanvassParams
import com.yahoo.canvass.stream.external.api.UserAuthenticationListener
import com.yahoo.canvass.stream.ui.view.decoration.HorizontalSpaceItemDecoration
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.ui.view.enums.SortType
import com.yahoo.canvass.stream.ui.view.widget.CarouselView
import com.yahoo.canvass.stream.utils.Analytics
import com.yahoo.canvass.stream.utils.MessageUtils
import com.yahoo.canvass.stream.utils.TagUtils
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers
import com.yahoo.canvass.widget.carousel.ui.adapter.CarouselAdapter
import com.yahoo.canvass.widget.carousel.ui.enums.CarouselEventType
import com.yahoo.canvass.widget.carousel.ui.listener.CarouselEventListener
import com.yahoo.canvass.widget.carousel.ui.presenter.CarouselPresenter
import com.yahoo.canvass.widget.carousel.utils.ActivityUtils
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.lang.ref.WeakReference
import java.util.UUID

class Carousel : RelativeLayout, CarouselEventListener, CarouselView {
    /**
     * Copied from the params on each setup; when true, a trailing null item is appended as a
     * view-all entry whenever more messages exist than were delivered.
     */
    private var viewAllEnabled = false
    /**
     * Zero means no limit; any positive value caps how many messages are shown and is also passed
     * to the presenter.
     */
    private var itemLimit = 0
    /**
     * Taken from the injector when the view is built; setUpCarousel clears it before reuse once it
     * reports itself initialized.
     */
    private var presenter: CarouselPresenter = CanvassInjector.getDaggerStreamComponent().carouselPresenter()

    /**
     * May be null; it is handed straight to the adapter.
     */
    private val userAuthListener: UserAuthenticationListener? = CanvassInjector.getDaggerStreamComponent().userAuthenticationListener()
    /**
     * Tags events this view posts, so its own bus subscriber can skip them and does not act on its
     * own vote twice.
     */
    private val instanceId: String = UUID.randomUUID().toString()

    /**
     * Weak, so the view does not hold the Canvass alive; once it is collected, get() returns null
     * and taps launch nothing.
     */
    private var canvassRef: WeakReference<Canvass>? = null

    /**
     * Must be set through initializeCarousel before any load, click or bus event; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var canvassParams: CanvassParams

    /**
     * Created in onAttachedToWindow and disposed in onDetachedFromWindow, so events arrive only
     * while the view is attached.
     */
    private var eventSubscription: Disposable? = null

    /**
     * Holds the result of inflating with attachToRoot set to true, which is this Carousel itself
     * rather than the layout's root child.
     */
    var containerView: View?

    private val headerSection: View
    private val titleView: TextView
    private val commentCountView: TextView
    private val nextButton: View
    private val streamView: RecyclerView
    private val progressBar: ProgressBar
    private val emptyDescriptionView: TextView
    private val emptyButton: Button

    /**
     * Built once in init around streamView; each load clears it and refills it.
     */
    private val adapter: CarouselAdapter

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Runs after the super call of whichever constructor is used, so every constructor gets the
     * same inflated children and list setup.
     */
    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.canvass_carousel, this, true)
        containerView = view

        headerSection = view.findViewById(R.id.carousel_header_section)
        titleView = view.findViewById(R.id.carousel_title)
        commentCountView = view.findViewById(R.id.carousel_comment_count)
        nextButton = view.findViewById(R.id.carousel_next)
        streamView = view.findViewById(R.id.canvass_carousel_stream)
        progressBar = view.findViewById(R.id.carousel_progress_bar)
        emptyDescriptionView = view.findViewById(R.id.carousel_empty_description)
        emptyButton = view.findViewById(R.id.carousel_empty_button)

        adapter = CarouselAdapter(this, userAuthListener, streamView)
        streamView.adapter = adapter
        // Horizontal and not reversed, so item 0 sits at the start edge.
        streamView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        streamView.setHasFixedSize(true)
        // The three sizes are the first item's left gap, the left gap of every other item and the
        // last item's right gap.
        streamView.addItemDecoration(HorizontalSpaceItemDecoration(
                resources.getDimensionPixelSize(R.dimen.canvass_carousel_item_spacing_first_left),
                resources.getDimensionPixelSize(R.dimen.canvass_carousel_item_spacing_others_left),
                resources.getDimensionPixelSize(R.dimen.canvass_carousel_item_spacing_last_right)))
    }

    /**
     * GONE hides both the description and the button; the other two values show both, with
     * different text and actions.
     */
    enum class EmptyViewType {
        EMPTY,
        ERROR,
        GONE
    }

    /**
     * Union and intersection tags from the params become the contain and filter tag sets that the
     * presenter request carries.
     */
    private fun loadStream(sortBy: String) {
        val containTags = TagUtils.getContainTags(canvassParams.unionWithTags)
        val filterTags = TagUtils.getFilterTags(canvassParams.intersectionWithTags)

        presenter.getStreamWithRepliesByContext(sortBy, "", "", containTags, filterTags)
    }

    /**
     * Shows the spinner and empties the list at once; the spinner is hidden again only by
     * handleNewStreamOfMessages or onLoadError.
     */
    private fun loadSortedStream(sortType: SortType?) {
        progressBar.visibility = View.VISIBLE

        adapter.clear()
        adapter.notifyDataSetChanged()

        // A null sort type or anything other than NEWEST falls back to POPULAR.
        when (sortType) {
            SortType.NEWEST -> loadStream(SortType.NEWEST.toString())
            else -> loadStream(SortType.POPULAR.toString())
        }
    }

    /**
     * Wired to the error panel's reload button, so the error text goes away before the new request
     * starts.
     */
    private fun reloadStream() {
        setEmptyView(EmptyViewType.GONE)

        loadSortedStream(canvassParams.sortType)
    }

    /**
     * Uses the START event type, which has no branch of its own in onMessageClicked, so only the
     * listener or the default conversation launch handles it.
     */
    private fun startConversation() {
        onMessageClicked(CarouselEventType.START)

        val params = Analytics.populateCommonParamsForCarousel(getScoreAlgo(), "start convo")
        Analytics.logEvent("canvass_carousel_start_convo_tap", true, Config.EventTrigger.TAP, params)
    }

    /**
     * Reads the algorithm from the first item only; the result is null when the list is empty or
     * item 0 is the null view-all entry.
     */
    private fun getScoreAlgo(): String? {
        return if (adapter.itemCount > 0) {
            adapter.getItem(0)?.let { MessageUtils.getScoreAlgo(it) }
        } else null
    }

    private fun setUpCarousel() {
        // Stops a presenter left from an earlier initializeCarousel call before it is set up
        // again.
        if (presenter.initialized) {
            presenter.clear()
        }

        // Must run before initializeCarouselPresenter, because that call needs the itemLimit this
        // step derives.
        applyCanvassParams()
        setupHeader()

        // Registers this view as the presenter's callback target before the load that will report
        // back to it.
        presenter.initializeCarouselPresenter(canvassParams, this, itemLimit)
        loadSortedStream(canvassParams.sortType)

        val params = Analytics.populateCommonParamsForCarousel(null, "create carousel")
            .apply {
                put("msg_reqs", itemLimit)
            }
        Analytics.logEvent("canvass_carousel_created", false, Config.EventTrigger.SCREEN_VIEW, params)

        // Asks the presenter for user details only when no user is signed in.
        if (!UserAuthUtils.isUserSignedIn()) {
            presenter.getLoggedInUserDetails()
        }
    }

    private fun applyCanvassParams() {
        viewAllEnabled = canvassParams.enableCarouselViewAll
        streamView.setNestedScrollingEnabled(canvassParams.enableCarouselNestedScrolling)
        // For example, a limit of -3 or 0 becomes 0, which handleNewStreamOfMessages treats as no
        // cap.
        itemLimit = if (canvassParams.carouselItemLimit > 0) canvassParams.carouselItemLimit else 0
    }

    /**
     * With the header on, an empty or null title hides only the title text, while the count and
     * next button stay visible.
     */
    private fun setupHeader() {
        if (canvassParams.carouselShowHeader) {
            headerSection.visibility = View.VISIBLE

            val headerTitle = canvassParams.carouselHeaderText
            if (headerTitle.isNullOrEmpty()) {
                titleView.visibility = View.GONE
            } else {
                titleView.visibility = View.VISIBLE
                titleView.text = headerTitle
            }
            // The next button runs the same start-conversation path as the empty panel's button.
            nextButton.setOnClickListener(object : android.view.View.OnClickListener {
                            override fun onClick(v: android.view.View) {
                                startConversation()
                            }
                        })
        } else {
            headerSection.visibility = View.GONE
        }
    }

    /**
     * Each call replaces the button's click listener, so the button does whatever the most recent
     * state requires.
     */
    private fun setEmptyView(type: EmptyViewType) {
        when (type) {
            EmptyViewType.EMPTY -> {
                emptyDescriptionView.visibility = View.VISIBLE
                emptyButton.visibility = View.VISIBLE

                emptyDescriptionView.setText(R.string.canvass_carousel_empty_description)
                emptyButton.setText(R.string.canvass_start_conversation)

                emptyButton.setOnClickListener(object : android.view.View.OnClickListener {
                    override fun onClick(v: android.view.View) {
                        startConversation()
                    }
                })
            }
            EmptyViewType.ERROR -> {
                emptyDescriptionView.visibility = View.VISIBLE
                emptyButton.visibility = View.VISIBLE

                emptyDescriptionView.setText(R.string.canvass_error)
                emptyButton.setText(R.string.canvass_reload)

                emptyButton.setOnClickListener(object : android.view.View.OnClickListener {
                    override fun onClick(v: android.view.View) {
                        reloadStream()
                    }
                })
            }
            EmptyViewType.GONE -> {
                emptyDescriptionView.visibility = View.GONE
                emptyButton.visibility = View.GONE
            }
        }
    }

    /**
     * Called by the presenter when a load completes; messages may hold more items than are shown,
     * while totalMessageCount is the full count for the header.
     */
    override fun handleNewStreamOfMessages(messages: List<Message>, totalMessageCount: Int) {
        progressBar.visibility = View.GONE

        // The header count always shows the server total, not the number of items shown after the
        // limit is applied.
        commentCountView.text = resources.getString(R.string.canvass_carousel_header_comment_count, totalMessageCount)
        var limitedMessages = messages
        // With a limit of 5, eight messages are cut to the first five, while three messages all
        // stay, because the limit exceeds the list size.
        if (itemLimit > 0 && itemLimit <= messages.size) {
            limitedMessages = messages.subList(0, itemLimit)
        }
        if (limitedMessages.isEmpty()) {
            streamView.visibility = View.GONE
            setEmptyView(EmptyViewType.EMPTY)
        } else {
            streamView.visibility = View.VISIBLE
            setEmptyView(EmptyViewType.GONE)
            adapter.canvassParams = canvassParams
            adapter.addAll(limitedMessages)

            // Compared with the untrimmed list: a total of 20 against 8 delivered adds the null
            // view-all entry, and the adapter renders that null specially.
            if (viewAllEnabled && totalMessageCount > messages.size) {
                adapter.add(null)
            }

            // One item or none, with no view-all entry, leaves nothing to scroll, so the
            // overscroll glow is turned off.
            if (limitedMessages.size <= 1 && !viewAllEnabled) {
                // disable overscroll when there is nothing to scroll
                streamView.overScrollMode = android.view.View.OVER_SCROLL_NEVER
            } else {
                streamView.overScrollMode = android.view.View.OVER_SCROLL_IF_CONTENT_SCROLLS
            }

            adapter.notifyDataSetChanged()
        }
    }

    /**
     * This is the entry point for a host; calling it again on the same view rebuilds the carousel
     * with the new params.
     */
    fun initializeCarousel(canvassParams: CanvassParams, canvass: Canvass) {
        this.canvassParams = canvassParams
        canvassRef = WeakReference(canvass)

        setUpCarousel()
    }

    /**
     * Every attach subscribes anew, with work done off the main thread and results observed on it,
     * so adapter changes stay on the UI thread.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Receive events from event bus
        eventSubscription = CanvassEventBus.events
                .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainObservable())
                .subscribe(object : Consumer<CanvassEvent> {
                    override fun accept(event: CanvassEvent) {
                        // Events this view posted through onVoteIconClicked have already been
                        // handled locally.
                        if (event.source == instanceId) {
                            return
                        }

                        if (event is CanvassEvent.DeleteMessageEvent) {
                            // Reloads only when the removal emptied the carousel, so the empty
                            // panel or fresh items replace a blank strip.
                            if (adapter.removeMessage(event.message) && adapter.messageCount() == 0) {
                                loadSortedStream(canvassParams.sortType)
                            }
                        } else if (event is CanvassEvent.BlockUserEvent) {
                            if (adapter.removeMessagesWithUserId(event.userId) && adapter.messageCount() == 0) {
                                loadSortedStream(canvassParams.sortType)
                            }
                        } else if (event is CanvassEvent.UpdateMessageEvent) {
                            val message = event.message
                            val messageIndex = adapter.getIndexOfMessage(message)
                            // An index of -1 means the updated message is not shown here, so
                            // nothing is redrawn.
                            if (messageIndex != -1) {
                                val existingMessage = adapter.getItem(messageIndex)
                                val changedPayload = MessageUtils.getPayload(existingMessage, message)
                                adapter.notifyItemChangedSafely(messageIndex, changedPayload)
                            }
                        } else if (event is CanvassEvent.AddFollowEvent) {
                            // do nothing
                        } else if (event is CanvassEvent.DeleteFollowEvent) {
                            // do nothing
                        }
                    }
                })
    }

    /**
     * Disposing here keeps a detached view from receiving bus events.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (eventSubscription != null) {
            eventSubscription!!.dispose()
        }
    }

    /**
     * The throwable is ignored; any failure hides the list and shows the error panel with a reload
     * button.
     */
    override fun onLoadError(throwable: Throwable?) {
        progressBar.visibility = View.GONE
        streamView.visibility = View.GONE
        setEmptyView(EmptyViewType.ERROR)
    }

    /**
     * A listener returning true consumes the click; a null or false result falls back to the
     * launch that Canvass provides, but only when the context resolves to an activity and the
     * Canvass is still alive.
     */
    override fun onMessageClicked(carouselEventType: CarouselEventType, message: Message?, position: Int?) {
        val listener = canvassParams.carouselListener
        // The clone, not the carousel's own canvassParams, receives the deep-link fields set below
        // and is what listeners and launched screens get.
        val newCanvassParams = CanvassParams.clone(canvassParams)
        if (carouselEventType == CarouselEventType.AUTHOR && message != null) {
            val author = message.meta.author
            // A null listener makes processedClick null, which counts as not handled and opens the
            // profile.
            val processedClick = listener?.onAuthorClicked(author!!, newCanvassParams)
            if (processedClick != true) {
                val activity = context?.let { ActivityUtils.getActivity(it) }
                if (activity != null) {
                    val canvass = canvassRef?.get()
                    canvass?.launchUserProfileActivity(activity, author!!, newCanvassParams)
                }
            }
        } else {
            // MESSAGE deep links to the message, REPLIES to its reply screen, and VIEW_ALL only
            // logs; START and every other type pass the clone unchanged.
            when (carouselEventType) {
                CarouselEventType.MESSAGE -> {
                    newCanvassParams.deepLinkMessageId = message?.messageId
                    if (message != null && position != null) {
                        val params = Analytics.populateCommonParamsForCarousel(getScoreAlgo(), "carousel msg")
                            .apply {
                                put("msg_id", message.messageId)
                                put("cpos", position)
                            }
                        Analytics.logEvent("canvass_carousel_message_tap", true, Config.EventTrigger.TAP, params)
                    }
                }
                CarouselEventType.REPLIES -> {
                    newCanvassParams.deepLinkMessageId = message?.messageId
                    newCanvassParams.deepLinkReplyId = message?.replyId
                    newCanvassParams.deeplinkScreenName = ScreenName.REPLY_DEEPLINK
                }
                CarouselEventType.VIEW_ALL -> {
                    val params = Analytics.populateCommonParamsForCarousel(null, "view all")
                        .apply {
                            put("cpos", position)
                        }
                    Analytics.logEvent("canvass_carousel_view_all_tap", true, Config.EventTrigger.TAP, params)
                }
                else -> {}
            }
            // Every non-author event, including AUTHOR with a null message, ends here and opens
            // the conversation screen unless the listener consumes it.
            if (listener == null || listener.onMessageClicked(carouselEventType, newCanvassParams) != true) {
                val activity = context?.let { ActivityUtils.getActivity(it) }
                if (activity != null) {
                    val canvass = canvassRef?.get()
                    canvass?.launchCanvassActivity(activity, newCanvassParams)
                }
            }
        }
    }

    /**
     * A null message is dropped before any presenter call or bus post.
     */
    override fun onVoteIconClicked(actionType: String, message: Message?) {
        if (message == null) {
            return
        }
        // An action string other than up, down or clear calls no presenter method, yet the update
        // below is still posted.
        when (actionType) {
            "up" -> presenter.upVote(message)
            "down" -> presenter.downVote(message)
            "clear" -> presenter.clearVote(message)
        }
        // Tells other carousels and screens about the vote, tagged with instanceId so this view's
        // own subscriber ignores it.
        CanvassEventBus.updateMessage(message, instanceId)
    }
}
