/*
 * Renders the related-stories section of an article in Jetpack Compose. RelatedStoriesSurface
 * collects the view model's UI state and turns the screen orientation into a width fraction of 0.5
 * or 1. It then draws the header through MoreStoriesTitle and shows either a shimmer placeholder
 * or StoriesGrid. StoriesGrid asks the view model to compute ad slots, then emits an optional ad
 * and a story cell for each story inside RelatedStoryLayout. RelatedStoryLayout stacks those
 * children one per row, or pairs them in landscape. Story cells report visibility through the view
 * model's reportStory, and ad cells pass the view model to AdVisibilityReporter.
 */
package com.valsatec.article.ui.view.sections.relatedstories.compose

import android.content.res.Configuration
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valsatec.article.ui.R
import com.valsatec.article.ui.config.RelatedStoriesAdConfig
import com.valsatec.article.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.article.ui.constants.RelatedStoryDefaultHeaderTheme
import com.valsatec.article.ui.constants.RelatedStoryHeaderTheme
import com.valsatec.article.ui.extensions.visibilityTracker
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.utils.RelatedStoriesComposeUtils
import com.valsatec.article.ui.utils.ThemeUtils
import com.valsatec.article.ui.utils.ViewUtils
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryAdView
import com.valsatec.article.ui.viewmodel.ArticleContent
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.reflect.KFunction0
import kotlin.reflect.KProperty0

/**
 * Custom layout that stacks its children in rows, top to bottom, at the full incoming maximum
 * width. When isLandscape is true, consecutive children are paired into rows of two, and each row
 * is as tall as its taller child; otherwise each child gets its own row. Children are not resized
 * to fit a row, so the width of a pair depends on each child sizing itself, for example with
 * fillMaxWidth(0.5f).
 */
@Composable
fun RelatedStoryLayout(
    modifier: Modifier = Modifier,
    isLandscape: Boolean = true,
    content: @Composable () -> Unit
) {
    Layout(
        content = content,
        modifier = modifier,
        measurePolicy = object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // Every child receives the unmodified parent constraints, so any halving of width
                // in landscape comes from the children's own modifiers, not from this policy.
                val placeables = measurables.map { measurable ->
                    measurable.measure(constraints)
                }

                // In landscape, items are grouped two per row
                val rows = mutableListOf<List<Placeable>>()
                // rowIndex walks the placeables, not the rows: it advances by two when a pair is
                // taken and by one otherwise.
                var rowIndex = 0
                while (rowIndex < placeables.size) {
                    // A pair is formed only when a next placeable exists. With five children in
                    // landscape the rows are [0,1], [2,3] and [4]; in portrait each of the five
                    // children is its own row.
                    if (isLandscape && rowIndex < placeables.size - 1) {
                        val firstInRow = placeables[rowIndex]
                        val secondInRow = placeables[rowIndex + 1]
                        rows.add(listOf(firstInRow, secondInRow))
                        rowIndex += 2
                    } else {
                        val placeable = placeables[rowIndex]
                        rows.add(listOf(placeable))
                        rowIndex++
                    }
                }

                // The layout height is the sum of row heights, where a row's height is its tallest
                // child. Rows of heights (100, 80) and (60) give 100 + 60 = 160.
                var totalHeight = 0
                rows.forEach { row ->
                    val rowHeight = row.maxOf { placeable ->
                        placeable.height
                    }
                    totalHeight += rowHeight
                }

                // The reported width is always constraints.maxWidth, whatever the children's
                // measured widths.
                return layout(constraints.maxWidth, totalHeight) {
                    var yPosition = 0
                    rows.forEach { row ->
                        var xPosition = 0
                        // Within a row, children are placed left to right by their measured
                        // widths. placeRelative mirrors x under a right-to-left layout direction.
                        row.forEach { placeable ->
                            placeable.placeRelative(x = xPosition, y = yPosition)
                            xPosition += placeable.width
                        }
                        // Advancing by the tallest child keeps rows from overlapping. Because
                        // totalHeight uses the same max, the last row ends exactly at the reported
                        // height.
                        yPosition += row.maxOf { placeable -> placeable.height }
                    }
                }
            }
        }
    )
}

/**
 * Default story cell: wraps DefaultRelatedStoryItem in the related-stories theme and attaches a
 * visibility tracker that calls reportStory with this position. The click listener is passed as an
 * uninvoked function reference, while uuidList is read through get() on each composition.
 */
@Composable
private fun DefaultStoryItem(
    featureConfig: RelatedStoriesFeatureConfig,
    content: ArticleContent,
    actionListener: KFunction0<IArticleActionListener?>,
    moduleType: String,
    position: Int,
    sectionIndex: Int?,
    additionalTrackingParams: Map<String, String>,
    widthFraction: Float,
    reportStory: (i: Int, content: ArticleContent, sectionIndex: Int?, moduleType: String, additionalTrackingParams: Map<String, String>) -> Unit,
    uuidList: KProperty0<List<String>>,
) {
    RelatedStoriesComposeUtils.RelatedStoriesTheme {
        val modifier = Modifier.visibilityTracker(
            onVisibilityChange = visibilityHandler(
                position,
                content,
                sectionIndex,
                moduleType,
                additionalTrackingParams,
                reportStory
            )
        )
        DefaultRelatedStoryItem(
            modifier = modifier,
            onItemClickListener = actionListener,
            position = position,
            uuidList = uuidList.get(),
            content = content,
            widthFraction = widthFraction,
            additionalTrackingParams = additionalTrackingParams,
            relatedStoryPublisherImageEnabled = featureConfig.publisherLogosEnabled
        )
    }
}

/**
 * Emits an ad cell when the view model scheduled one at this index; StoriesGrid composes it before
 * the story at the same index. An ad slot equal to contentListSize lies past the last story, and
 * in that case the ad is emitted at the last index. For example, four stories with adsIndexes [4]
 * give an ad at index 3, ahead of the fourth story. Only the first entry of adsIndexes is checked
 * for this past-the-end case.
 */
@Composable
private fun HandleAdPlacement(
    index: Int,
    contentListSize: Int,
    relatedStoryComposeVM: RelatedStoryComposeVM,
    sectionIndex: Int?,
    moduleType: String,
    additionalTrackingParams: Map<String, String>,
    widthFraction: Float,
    relatedStoryFeatureConfig: RelatedStoriesFeatureConfig,
) {
    val shouldAdsDisplay =
        relatedStoryComposeVM.adsIndexes.contains(index) || (relatedStoryComposeVM.adsIndexes.firstOrNull() == contentListSize && index == contentListSize - 1)
    if (shouldAdsDisplay) {
        val adContent = createAdComposable(
            relatedStoryComposeVM,
            index,
            sectionIndex,
            moduleType,
            additionalTrackingParams,
            widthFraction,
            relatedStoryFeatureConfig
        )
        // createAdComposable only builds the lambda; invoking it here composes the ad at the
        // current position among the layout's children.
        adContent()
    }
}

/**
 * Picks the cell type for one story. sportsCellsRedesign is checked first, so it wins when
 * customCell is also set. The default cell is used when neither flag is on.
 */
@Composable
private fun Stories(
    vm: RelatedStoryComposeVM,
    config: RelatedStoriesFeatureConfig,
    content: ArticleContent,
    contentList: List<ArticleContent>,
    moduleType: String,
    index: Int,
    sectionIndex: Int?,
    additionalTrackingParams: Map<String, String>,
    widthFraction: Float
) {
    when {
        config.sportsCellsRedesign -> {
            SportsStoryItem(
                content,
                vm::onItemClicked,
                moduleType,
                index,
                sectionIndex,
                additionalTrackingParams,
                contentList,
                widthFraction,
                vm::uuidList,
                vm::reportStory
            )
        }

        config.customCell -> {
            // Unlike the other branches, the custom cell receives the listener instance obtained
            // now rather than a function reference.
            val actionListener = vm.onItemClicked()
            CustomStoryCell(
                config,
                content,
                actionListener,
                moduleType,
                index,
                sectionIndex,
                additionalTrackingParams,
                contentList,
                widthFraction,
                vm::reportStory
            )
        }

        else -> {
            DefaultStoryItem(
                config,
                content,
                vm::onItemClicked,
                moduleType,
                index,
                sectionIndex,
                additionalTrackingParams,
                widthFraction,
                vm::reportStory,
                vm::uuidList
            )
        }
    }
}

/**
 * Sports redesign cell. It displays stories[position], while the content parameter is used only
 * for visibility reporting; StoriesGrid passes contentList[index] for both, so they refer to the
 * same story. isLast is true only for the final index of the list.
 */
@Composable
private fun SportsStoryItem(
    content: ArticleContent,
    actionListener: KFunction0<IArticleActionListener?>,
    moduleType: String,
    position: Int,
    sectionIndex: Int?,
    additionalTrackingParams: Map<String, String>,
    stories: List<ArticleContent>,
    widthFraction: Float,
    uuidList: KProperty0<List<String>>,
    reportStory: (i: Int, content: ArticleContent, sectionIndex: Int?, moduleType: String, additionalTrackingParams: Map<String, String>) -> Unit,
) {
    val modifier = Modifier.visibilityTracker(
        onVisibilityChange = visibilityHandler(
            position,
            content,
            sectionIndex,
            moduleType,
            additionalTrackingParams,
            reportStory
        )
    )
    SportsV2CellsComposable(
        modifier = modifier,
        onItemClickListener = actionListener,
        position = position,
        content = stories[position],
        uuidList = uuidList.get(),
        widthFraction = widthFraction,
        isLast = position == stories.lastIndex,
        additionalTrackingParams = additionalTrackingParams
    )
}

/**
 * Builds the story grid from the view model's list; nothing is emitted when the list is null.
 */
@Composable
private fun StoriesGrid(
    vm: RelatedStoryComposeVM,
    config: RelatedStoriesFeatureConfig,
    widthFraction: Float,
    additionalTrackingParams: Map<String, String>,
    moduleType: String,
    sectionIndex: Int?
) {
    val contentList = vm.getRelatedStoriesContentList()
    if (contentList != null) {
        // Ad positions are computed before the loop, so every HandleAdPlacement call in this
        // composition reads the same adsIndexes.
        vm.calculateAds()
        // Landscape pairing is keyed on an exact 0.5F, the value RelatedStoriesSurface assigns in
        // landscape. Any other fraction gives one child per row.
        RelatedStoryLayout(isLandscape = widthFraction == 0.5F) {
            // Each story contributes its optional ad first and then its cell, so ads count toward
            // the two-per-row pairing in landscape.
            contentList.forEachIndexed { index, content ->
                HandleAdPlacement(
                    index,
                    contentList.size,
                    vm,
                    sectionIndex,
                    moduleType,
                    additionalTrackingParams,
                    widthFraction,
                    config
                )
                Stories(
                    vm,
                    config,
                    content,
                    contentList,
                    moduleType,
                    index,
                    sectionIndex,
                    additionalTrackingParams,
                    widthFraction
                )
            }
        }
    }
}

/**
 * Loading placeholder: a row at least 120dp tall, with a shimmering block covering 70% of the
 * width and a 120dp rounded square at the far end, both outlined in white.
 */
@Composable
fun ShimmerComposable() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 120.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(0.70f)
                    .background(
                        brush = RelatedStoriesComposeUtils.shimmerBrush(
                            true,
                            1300F,
                            RelatedStoriesComposeUtils.SHIMMER_COLORS
                        )
                    )
                    .heightIn(min = 120.dp)
                    .border(BorderStroke(2.dp, color = Color.White)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
            }
            Row(
                modifier = Modifier
                    .size(120.dp)
                    .background(
                        shape = RoundedCornerShape(8.dp),
                        brush = RelatedStoriesComposeUtils.shimmerBrush(
                            true,
                            1300F,
                            RelatedStoriesComposeUtils.SHIMMER_COLORS
                        )
                    )
                    .heightIn(min = 120.dp)
                    .border(BorderStroke(2.dp, color = Color.White)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
            }
        }
    }
}

/**
 * Entry point for the section. When uiState.erroredOut is true, the Column is emitted empty,
 * hiding both header and stories. Otherwise the header is followed by the shimmer while loading
 * and by the grid once loading ends.
 */
@Composable
fun RelatedStoriesSurface(
    relatedStoryComposeVM: RelatedStoryComposeVM,
    relatedStoryFeatureConfig: RelatedStoriesFeatureConfig,
    additionalTrackingParams: Map<String, String>,
    sectionIndex: Int?,
    moduleType: String,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // updates do not recompose the section while it is in the background.
    val uiState by relatedStoryComposeVM.relatedStoriesState.collectAsStateWithLifecycle()
    val configuration = LocalConfiguration.current
    var widthFraction by remember { mutableStateOf(1F) }
    var isLandscape by remember { mutableStateOf(false) }
    // The remembered values are overwritten on every composition, so they always follow the
    // current orientation. Landscape gives a 0.5 width fraction, which StoriesGrid turns into the
    // two-per-row layout; portrait gives 1.
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        isLandscape = true
        widthFraction = 0.5F
    } else {
        isLandscape = false
        widthFraction = 1F
    }
    // wrapContentHeight(unbounded = true) lets the section measure taller than the incoming
    // maximum height instead of being constrained to it.
    Column(
        modifier = Modifier.wrapContentHeight(unbounded = true),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (!uiState.erroredOut) {
            // Header and divider colors come from the config's header theme, with the dark
            // variants chosen whenever the system is in dark theme.
            MoreStoriesTitle(
                headerColor = if (isSystemInDarkTheme())
                    relatedStoryFeatureConfig.headerTheme.darkColor else
                    relatedStoryFeatureConfig.headerTheme.lightColor,
                headerBoxEnabled = relatedStoryFeatureConfig.viewHeaderIconEnabled,
                dividerSize = relatedStoryFeatureConfig.headerTheme.headerLineHeight.dp,
                label = relatedStoryFeatureConfig.viewHeaderLabel,
                dividerColor = if (isSystemInDarkTheme())
                    relatedStoryFeatureConfig.headerTheme.dividerDarkColor else
                    relatedStoryFeatureConfig.headerTheme.dividerLightColor,
                headerTheme = relatedStoryFeatureConfig.headerTheme,
                moduleType = moduleType
            )
            // The two branches cover both values of isLoading, so exactly one of the shimmer or
            // the grid appears.
            when {
                uiState.isLoading -> { ShimmerComposable() }
                !uiState.isLoading -> {
                    StoriesGrid(
                        relatedStoryComposeVM,
                        relatedStoryFeatureConfig,
                        widthFraction,
                        additionalTrackingParams,
                        moduleType,
                        sectionIndex
                    )
                }
            }
        }
    }
}

/**
 * Hosts a RelatedStoryAdView, and nothing is emitted when adConfig is null. The factory runs once,
 * when the view is created, so initAdPlacement uses the unit name and adMeta present at that
 * moment; later changes are not pushed into an existing view. The sports redesign uses a fixed
 * layout resource instead of the config's custom one.
 */
@Composable
fun AdViewComposable(
    modifier: Modifier = Modifier,
    widthFraction: Float,
    adConfig: RelatedStoriesAdConfig?,
    adMeta: JSONObject?,
    isSportsRedesign: Boolean = false
) {
    if (adConfig != null) {
        AndroidView(factory = { context ->
            RelatedStoryAdView(
                context,
                adLayout = if (isSportsRedesign) R.layout.article_ui_sdk_related_ad_v2 else adConfig.customAdLayoutId,
            ).also {
                it.initAdPlacement(
                    adConfig.unitName,
                    adMeta
                )
            }
        },
            modifier = Modifier
                .fillMaxWidth(widthFraction)
                .wrapContentHeight()
                .drawBehind {
                    if (isSportsRedesign) {
                        // Operator precedence makes this size.height minus half a dp in pixels.
                        // The line then sits 12 pixels lower, below the view's bottom edge: at
                        // density 2, a 200px-tall view draws it at 200 - 1 + 12 = 211.
                        val verticalOffset = size.height - 1.dp.toPx() / 2
                        drawLine(
                            color = Color.LightGray,
                            start = Offset(x = 0f, y = verticalOffset + 12F),
                            end = Offset(x = size.width, y = verticalOffset + 12F),
                            strokeWidth = 1.dp.toPx()
                        )
                    }
                }.then(modifier)
        )
    }
}

/**
 * Hosts a view supplied by featureConfig.viewDelegate inside a ConstraintLayout container. When
 * the delegate is null or returns null, the empty container is still returned, so the slot takes a
 * cell in the layout with no content.
 */
@Composable
fun CustomStoryCell(
    featureConfig: RelatedStoriesFeatureConfig,
    content: ArticleContent,
    actionListener: IArticleActionListener?,
    moduleType: String,
    position: Int,
    sectionIndex: Int?,
    additionalTrackingParams: Map<String, String>,
    stories: List<ArticleContent>,
    widthFraction: Float,
    reportStory: (i: Int, content: ArticleContent, sectionIndex: Int?, moduleType: String, additionalTrackingParams: Map<String, String>) -> Unit
) {
    val modifier = Modifier.visibilityTracker(
        onVisibilityChange = visibilityHandler(
            position,
            content,
            sectionIndex,
            moduleType,
            additionalTrackingParams,
            reportStory
        )
    )
    // The factory runs once per view, so bindStory is applied only at creation and later
    // recompositions do not rebind. The listener is wrapped in a WeakReference so the bound cell
    // does not keep it reachable, and the tracking map is copied into a new mutable map.
    AndroidView(
        factory = { context ->
            val constraintLayout = ConstraintLayout(context)
            val customCell = featureConfig.viewDelegate?.getView(context)
            ViewUtils.logDebug("compose", "CustomStoryCells: $customCell")
            customCell?.apply {
                // Full width and wrap-content height; the FrameLayout constants have the same
                // values as the ConstraintLayout ones.
                layoutParams = ConstraintLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            }?.bindStory(
                content = content,
                relatedStories = stories,
                featureConfig = featureConfig,
                actionListener = WeakReference(actionListener),
                moduleType = moduleType,
                position = position,
                sectionIndex = sectionIndex,
                additionalTrackingParams = additionalTrackingParams.toMutableMap(),
            )
            customCell?.let { constraintLayout.addView(it) }
            constraintLayout
        },
        modifier = Modifier
            .fillMaxWidth(widthFraction)
            .wrapContentHeight()
            .then(modifier)
    )
}

/**
 * Returns a composable lambda rather than composing directly. When the lambda runs, it tracks the
 * ad through AdVisibilityReporter with this index and reads the ad config and metadata from the
 * view model. The sports ad layout is chosen when sportsCellsRedesign is on.
 */
private fun createAdComposable(
    viewModel: RelatedStoryComposeVM,
    index: Int,
    sectionIndex: Int?,
    moduleType: String,
    additionalTrackingParams: Map<String, String>,
    widthFraction: Float,
    featureConfig: RelatedStoriesFeatureConfig,
): @Composable () -> Unit {
    return {
        val modifier = Modifier.visibilityTracker(
            onVisibilityChange = AdVisibilityReporter(
                viewModel,
                index,
                sectionIndex,
                moduleType,
                additionalTrackingParams
            )
        )
        AdViewComposable(
            modifier = modifier,
            widthFraction = widthFraction,
            adConfig = viewModel.getAdConfig(),
            adMeta = viewModel.adMeta,
            isSportsRedesign = featureConfig.sportsCellsRedesign
        )
    }
}

/*
 Reports the story once the tracked visibility value passes 5.
 */
private fun visibilityHandler(
    i: Int,
    content: ArticleContent,
    sectionIndex: Int?,
    moduleType: String,
    additionalTrackingParams: Map<String, String>,
    reportStory: (i: Int, content: ArticleContent, sectionIndex: Int?, moduleType: String, additionalTrackingParams: Map<String, String>) -> Unit
): (position: Int, visibility: ViewUtils.VisibilitySet?) -> Unit {
    // The returned lambda ignores the VisibilitySet and compares only its first argument with 5. A
    // value of 6 calls reportStory with the captured story index i, while 5 or less does nothing.
    // Every qualifying call invokes reportStory again.
    return { position, _ ->
        if (position > 5) {
            reportStory(
                i,
                content,
                sectionIndex,
                moduleType,
                additionalTrackingParams
            )
        }
    }
}

/**
 * Header row with an optional square badge and a bold title, with a divider line drawn along its
 * top.
 */
@Preview
@Composable
fun MoreStoriesTitle(
    modifier: Modifier = Modifier,
    headerColor: Color = RelatedStoryDefaultHeaderTheme.darkColor,
    headerBoxEnabled: Boolean = true,
    dividerSize: Dp = 1.dp,
    label: String? = null,
    dividerColor: Color = ThemeUtils.DIRTY_SEAGULL,
    headerTheme: RelatedStoryHeaderTheme = RelatedStoryDefaultHeaderTheme,
    moduleType: String = "MODULE_TYPE_RELATED_STORIES",
) {
    // The two known module types always use their own string resources and ignore label. Any other
    // module type uses label, and a null label falls back to the more-articles string in the Text
    // below.
    val headerLabel = when (moduleType) {
        "MODULE_TYPE_RELATED_STORIES" -> {
            stringResource(id = R.string.article_ui_sdk_more_articles)
        }
        "MODULE_TYPE_READ_MORE_STORIES" -> {
            stringResource(id = R.string.article_ui_sdk_read_more_stories)
        }
        else -> {
            label
        }

    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = 16.dp,
                end = 0.dp,
                bottom = 8.dp,
            )
            .drawBehind {
                // drawBehind follows padding, so it draws inside the padded area. verticalOffset -
                // size.height reduces to minus half the divider thickness, which centers the
                // stroke on that area's top edge: a 1dp divider at density 2 is drawn at y = -1
                // with a 2px stroke. The end point stops 16 pixels, not dp, short of the right
                // edge.
                val verticalOffset = size.height - dividerSize.toPx() / 2
                drawLine(
                    color = dividerColor,
                    start = Offset(x = 0f, y = verticalOffset - size.height),
                    end = Offset(x = size.width - 16F, y = verticalOffset - size.height),
                    strokeWidth = dividerSize.toPx()
                )
            }.then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The badge is drawn only when headerBoxEnabled is true; RelatedStoriesSurface passes the
        // config's viewHeaderIconEnabled.
        if (headerBoxEnabled) Box(
            modifier = Modifier
                .size(16.dp)
                .clip(RoundedCornerShape(CornerSize(2.dp)))
                .background(ThemeUtils.STRONG_VIOLET)
                .border(
                    border = BorderStroke(1.dp, color = ThemeUtils.GRAPE_JELLY)
                )
                .padding(16.dp)
        )
        // The title is centered and bold, capped at two lines with an ellipsis, and sized from
        // headerTheme.headerFontSize in sp.
        Text(
            modifier = Modifier
                .padding(
                    start = 4.dp,
                    top = 4.dp,
                    end = 0.dp,
                    bottom = 4.dp,
                ),
            color = headerColor,
            text = headerLabel ?: stringResource(id = R.string.article_ui_sdk_more_articles),
            fontSize = headerTheme.headerFontSize.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = RelatedStoriesComposeUtils.yahooSansFontFamily,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}
