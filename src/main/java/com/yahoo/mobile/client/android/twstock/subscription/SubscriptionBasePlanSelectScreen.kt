/*
 * Renders the subscription management screen in Compose from a State of
 * SubscriptionBasePlanSelectUiModel, showing a loader, an error view or the full content. The
 * screen keeps no state of its own beyond scroll position; every selection and click goes up
 * through the callback parameters, so a chosen plan only appears selected once the caller passes a
 * uiState whose selectedBasePlanIndex reflects it. On success the content runs top to bottom: an
 * optional other-platform purchase card, the VIP card with its base plans, help links and terms,
 * all in one scrolling column. The action button sits outside the scroll at the bottom. Private
 * helper composables each draw one of these sections from fields of the ui model.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.compose.ui.StockLoader
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.view.State

/**
 * Entry point for the screen, with one callback per user action. onSelectBasePlan receives the
 * list index of the tapped plan, and onSubscribeClick receives the action button's label text.
 */
@Composable
fun SubscriptionBasePlanSelectScreen(
    uiState: State<SubscriptionBasePlanSelectUiModel>,
    snackbarConfig: StockSnackbarConfig?,
    onSelectBasePlan: (index: Int) -> Unit,
    onBackPress: () -> Unit,
    onRefresh: () -> Unit,
    onComparePlanClick: () -> Unit,
    onFaqClick: () -> Unit,
    onCustomerServiceClick: () -> Unit,
    onCancelSubscriptionClick: () -> Unit,
    onTosClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onSubscriptionTosClick: () -> Unit,
    onSubscribeClick: (priceInformation: String) -> Unit,
    onReactivateClick: () -> Unit,
) {
    // The snackbar is only drawn when snackbarConfig is non-null, and its action text is wired to
    // onReactivateClick, so any snackbar action shown here means reactivation.
    StockScaffold(
        topBarTitle = stringResource(id = R.string.subscription_management_title),
        navigationIcon = StockTopAppBarNavigationIcon.Close,
        onNavigationIconClick = onBackPress,
        modifier = Modifier.fillMaxSize(),
        snackbarConfig = snackbarConfig,
        snackbar = {
            if (snackbarConfig != null) StockSnackbar(
                snackbarHostState = it,
                config = snackbarConfig,
                onActionTextClick = onReactivateClick,
            )
        },
    ) { padding ->
        when (uiState) {
            is State.Loading -> {
                StockLoader(modifier = Modifier.fillMaxSize())
            }

            is State.Error -> {
                // If the error state carries no error object, this branch draws nothing and the
                // screen stays blank under the top bar.
                uiState.errorOrNull()?.let {
                    StockEmptyView(
                        error = it,
                        modifier = Modifier.fillMaxSize(),
                        onActionClick = onRefresh,
                    )
                }
            }

            is State.Success -> {
                val uiModel = uiState.data
                // The outer column splits the height between the scrolling content and the pinned
                // action button below it.
                Column(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // weight(1f) gives the scrolling column only the height left after the action
                    // button is measured. Without it, long content would push the button off
                    // screen instead of scrolling under it.
                    Column(
                        modifier = Modifier.verticalScroll(rememberScrollState()).fillMaxWidth()
                            .weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.img_feature_tip_subscription),
                                contentDescription = null,
                                modifier = Modifier.size(100.dp, 110.dp)
                            )
                        }
                        // The spacer lives inside the let, so no extra 20dp gap appears when there
                        // is no purchase from another platform.
                        uiModel.purchaseFromOtherPlatform?.let {
                            PurchaseFromOtherPlatform(it)
                            Spacer(modifier = Modifier.height(20.dp))
                        }
                        VipInformationModule(
                            basePlans = uiModel.basePlans,
                            showFreeTrialHint = uiModel.showFreeTrialHint,
                            selectedBasePlanIndex = uiModel.selectedBasePlanIndex,
                            basePlanDescription = uiModel.basePlanDescription,
                            functionalities = uiModel.functionalities,
                            onComparePlanClick = onComparePlanClick,
                            onSelectBasePlan = onSelectBasePlan,
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        MoreLinkModule(
                            isSubscribed = uiModel.isSubscribed,
                            onFaqClick = onFaqClick,
                            onCustomerServiceClick = onCustomerServiceClick,
                            onCancelSubscriptionClick = onCancelSubscriptionClick,
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        TermsModule(
                            terms = uiModel.terms,
                            onTosClick = onTosClick,
                            onPrivacyPolicyClick = onPrivacyPolicyClick,
                            onSubscriptionTosClick = onSubscriptionTosClick,
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                    // A null actionButtonText removes the bottom button entirely, and the
                    // scrolling column then takes the full height.
                    uiModel.actionButtonText?.let {
                        ActionButton(
                            it,
                            uiModel.showFreeTrialHint,
                            onSubscribeClick,
                            Modifier.fillMaxWidth()
                        )
                    }
                }
            }
        }
    }
}

/**
 * Bottom call-to-action, with an optional free-trial line above the button. Its label doubles as
 * the value handed to onSubscribeClick.
 */
@Composable
private fun ActionButton(
    text: String,
    showFreeTrialHint: Boolean,
    onSubscribeClick: (priceInformation: String) -> Unit,
    modifier: Modifier
) {
    Column(
        modifier = modifier.padding(vertical = 12.dp, horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The hint reuses the same free-trial string that VipInformationModule highlights inside
        // the plan description.
        if (showFreeTrialHint) {
            Text(
                text = stringResource(R.string.subscription_management_free_trial_14d),
                color = StockTheme.colors.textPrimary,
                fontSize = 14.sp,
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
        // The click passes the visible label as priceInformation, so the caller gets exactly the
        // text shown. The button is disabled when the label equals either the current-plan string
        // or the pause-subscription string. For example, a label equal to the current-plan text
        // renders a greyed-out button that ignores taps, while any other label is enabled.
        StockButton(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            type = StockButtonType.Primary,
            size = StockButtonSize.Large,
            onClick = { onSubscribeClick(text) },
            enabled = text != stringResource(R.string.subscription_management_current_plan) && text != stringResource(
                R.string.subscription_management_pause_subscription
            ),
        )
    }
}

/**
 * Lists each term as a bulleted paragraph, then a centred row of three text buttons for the terms
 * of service, privacy policy and subscription terms.
 */
@Composable
private fun TermsModule(
    terms: List<String>,
    onTosClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onSubscriptionTosClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 8dp gap is added only before the second and later items, so there is no leading gap.
        // An empty list draws nothing before the 20dp spacer.
        terms.forEachIndexed { index, term ->
            if (index != 0) {
                Spacer(modifier = Modifier.height(8.dp))
            }
            Term(term)
        }
        Spacer(modifier = Modifier.height(20.dp))
        // Three text buttons separated by pipe characters in the tertiary text colour. Each button
        // forwards only its own callback.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            StockButton(
                text = stringResource(R.string.subscription_management_tos),
                type = StockButtonType.Text,
                size = StockButtonSize.XSmall,
                onClick = onTosClick,
            )
            Text(
                text = "|",
                modifier = Modifier.padding(horizontal = 8.dp),
                color = StockTheme.colors.textTertiary,
                fontSize = 12.sp
            )
            StockButton(
                text = stringResource(R.string.subscription_management_privacy_policy),
                type = StockButtonType.Text,
                size = StockButtonSize.XSmall,
                onClick = onPrivacyPolicyClick,
            )
            Text(
                text = "|",
                modifier = Modifier.padding(horizontal = 8.dp),
                color = StockTheme.colors.textTertiary,
                fontSize = 12.sp
            )
            StockButton(
                text = stringResource(R.string.subscription_management_subscription_tos),
                type = StockButtonType.Text,
                size = StockButtonSize.XSmall,
                onClick = onSubscriptionTosClick,
            )
        }
    }
}

/**
 * Draws one bulleted term and makes the Google Play subscriptions address inside it tappable when
 * the term contains that address verbatim.
 */
@Composable
private fun Term(term: String) {
    val uriHandler = LocalUriHandler.current
    // The whole term is appended first with the tertiary style. The link range is then restyled
    // and annotated on top, so offsets refer directly into term.
    val text = buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = StockTheme.colors.textTertiary,
                fontSize = 12.sp,
            )
        ) {
            append(term)
        }
        val googlePlaySubscriptionTag = "https://play.google.com/store/account/subscriptions"
        // indexOf returns only the first occurrence, or -1 when the address is absent. In that
        // case the term is plain text and taps on it do nothing.
        val googlePlayStartTagIndex = term.indexOf(googlePlaySubscriptionTag)
        if (googlePlayStartTagIndex >= 0) {
            // The end index is exclusive. If the address starts at index 12 and has length N, the
            // styled and annotated range is 12 until 12 + N.
            val googlePlayEndTagIndex = googlePlayStartTagIndex + googlePlaySubscriptionTag.length
            addStyle(
                style = SpanStyle(
                    color = StockTheme.colors.textLink
                ),
                start = googlePlayStartTagIndex,
                end = googlePlayEndTagIndex,
            )
            // The tag string must match the one used in the click lookup below, or taps on the
            // link will find no annotation.
            addStringAnnotation(
                tag = "googlePlaySubscriptionTag",
                annotation = googlePlaySubscriptionTag,
                start = googlePlayStartTagIndex,
                end = googlePlayEndTagIndex,
            )
        }
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = "•",
            modifier = Modifier.padding(end = 8.dp),
            color = StockTheme.colors.textTertiary,
            fontSize = 12.sp
        )
        // On tap, the annotations covering the tapped character offset are looked up, so only taps
        // inside the link range open anything. The annotation item is the address itself.
        ClickableText(
            text = text,
            onClick = { offset ->
                text.getStringAnnotations(
                    tag = "googlePlaySubscriptionTag",
                    start = offset,
                    end = offset
                )
                    .firstOrNull()
                    ?.let {
                        // Opens the address through the platform URI handler taken from
                        // LocalUriHandler at composition.
                        uriHandler.openUri(it.item)
                    }
            }
        )
    }
}

/**
 * Builds the VIP card: title, description with an optional highlighted free-trial phrase, one
 * option per base plan, the functionality checklist and a compare-plans link. Selection is derived
 * entirely from selectedBasePlanIndex.
 */
@Composable
private fun VipInformationModule(
    basePlans: List<SubscriptionBasePlanSelectUiModel.BasePlan>,
    showFreeTrialHint: Boolean,
    selectedBasePlanIndex: Int?,
    basePlanDescription: String?,
    functionalities: List<String>,
    onComparePlanClick: () -> Unit,
    onSelectBasePlan: (index: Int) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp)
            .background(StockTheme.colors.backgroundLevel2, RoundedCornerShape(8.dp))
            .padding(vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.subscription_management_vip),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The description text depends on showFreeTrialHint. Only in the free-trial variant is the
        // 14-day phrase searched for and recoloured.
        val description = buildAnnotatedString {
            val plainDescription = if (showFreeTrialHint) {
                stringResource(id = R.string.subscription_management_vip_description_with_free_trial)
            } else {
                stringResource(id = R.string.subscription_management_vip_description)
            }
            withStyle(
                SpanStyle(
                    color = StockTheme.colors.textPrimary,
                    fontSize = 14.sp,
                )
            ) {
                append(plainDescription)
            }
            if (showFreeTrialHint) {
                val freeTrialDescription = stringResource(id = R.string.subscription_management_free_trial_14d)
                // If the free-trial string is not found inside the chosen description, no
                // highlight is applied and the text still shows normally.
                val start = plainDescription.indexOf(freeTrialDescription)
                if (start >= 0) {
                    val end = start + freeTrialDescription.length
                    addStyle(
                        style = SpanStyle(color = StockTheme.colors.textHighLightPurple),
                        start = start,
                        end = end,
                    )
                }
            }
        }
        Text(
            text = description,
            modifier = Modifier.padding(horizontal = 20.dp)
        )
        // Each option is preceded by a 16dp spacer, so an empty plan list leaves only the
        // description above the functionality heading.
        basePlans.forEachIndexed { index, basePlan ->
            Spacer(modifier = Modifier.height(16.dp))
            // A null selectedBasePlanIndex disables every option at once; otherwise all are
            // selectable. Only the option whose index matches is marked selected and shows
            // basePlanDescription. Tagged options get 14dp end padding here instead of 20dp;
            // BasePlanOption adds 6dp back inside, so every button outline still ends 20dp from
            // the card edge.
            BasePlanOption(
                basePlan = basePlan,
                isSelectable = selectedBasePlanIndex != null,
                isSelected = selectedBasePlanIndex != null && selectedBasePlanIndex == index,
                description = if (selectedBasePlanIndex != null && selectedBasePlanIndex == index) basePlanDescription else null,
                onSelected = { onSelectBasePlan(index) },
                modifier = Modifier.fillMaxWidth().padding(
                    start = 20.dp,
                    end = if (basePlan.tag == null) 20.dp else 14.dp,
                )
            )
        }
        Spacer(modifier = Modifier.height(28.dp))
        Text(
            text = stringResource(id = R.string.subscription_management_functionality),
            modifier = Modifier.padding(horizontal = 20.dp),
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Each functionality row is followed by a 24dp spacer, including the last one, which
        // separates the list from the compare-plans button.
        functionalities.forEach { functionality ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_check),
                    contentDescription = null,
                    tint = StockTheme.colors.textHighLightPurple,
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = functionality,
                    color = StockTheme.colors.textPrimary,
                    fontSize = 16.sp,
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
        }
        // Text-style button with a trailing chevron that forwards only onComparePlanClick.
        StockButton(
            text = stringResource(id = R.string.subscription_management_compare_plan),
            modifier = Modifier.padding(horizontal = 20.dp),
            type = StockButtonType.Text,
            iconEnd = R.drawable.ic_chevron_right,
            onClick = onComparePlanClick,
        )
    }
}

/**
 * One selectable plan row: an outlined button holding a radio button and the plan name, plus an
 * optional tag badge that overlaps the button's top-end corner.
 */
@Composable
private fun BasePlanOption(
    basePlan: SubscriptionBasePlanSelectUiModel.BasePlan,
    isSelectable: Boolean,
    isSelected: Boolean,
    description: String?,
    onSelected: () -> Unit,
    modifier: Modifier = Modifier,
) {
    ConstraintLayout(modifier = modifier) {
        // ConstraintLayout is used so the tag can be positioned relative to the button's edges
        // rather than stacked in a row or column.
        val (button, tagText) = createRefs()
        // With a tag, the 6dp end padding sits outside the visible outline but inside the measured
        // bounds. The constraint reference for button therefore ends 6dp past the outline, and the
        // badge can hang over the corner.
        OutlinedButton(
            onClick = { onSelected() },
            // Leaves room for the tag that overlaps the top end corner
            modifier = Modifier.heightIn(min = 64.dp)
                .padding(end = if (basePlan.tag != null) 6.dp else 0.dp)
                .constrainAs(button) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // fillToConstraints stretches the button between the parent's start and end,
                    // so its width follows the modifier passed in by the caller.
                    width = Dimension.fillToConstraints
                },
            enabled = isSelectable,
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = if (isSelected) {
                    StockTheme.colors.backgroundLevel4
                } else {
                    StockTheme.colors.backgroundLevel2
                }
            ),
            border = BorderStroke(
                1.dp,
                if (isSelected) StockTheme.colors.dividerTertiary else StockTheme.colors.dividerSecondary
            ),
            contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 0.dp, bottom = 12.dp),
        ) {
            // Both the radio button and the surrounding outlined button call onSelected, so a tap
            // anywhere on the row selects the plan. Both are disabled together when isSelectable
            // is false.
            RadioButton(
                selected = isSelected,
                onClick = onSelected,
                enabled = isSelectable,
            )
            // weight(1f) lets the name and description column take the remaining row width after
            // the radio button.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = basePlan.name,
                    color = StockTheme.colors.textPrimary,
                    fontSize = 16.sp,
                )
                // The caller passes a description only for the selected plan, so unselected rows
                // show just the name.
                if (description != null) {
                    Text(
                        text = description,
                        color = StockTheme.colors.textSecondary,
                        fontSize = 12.sp,
                    )
                }
            }
        }
        // The badge is drawn only when the plan has a tag, and this is the same condition that
        // adds the 6dp end padding on the button.
        if (basePlan.tag != null) {
            Text(
                text = basePlan.tag,
                modifier = Modifier.constrainAs(tagText) {
                    // Linking both top and bottom to the button's top edge centres the badge
                    // vertically on that edge, so it straddles the border.
                    top.linkTo(button.top)
                    bottom.linkTo(button.top)
                    // Aligning to button.end places the badge's end at the padded bound, 6dp
                    // beyond the outline, which creates the overlap.
                    end.linkTo(button.end)
                }
                    .background(StockTheme.colors.listingButtonBackgroundActive, RoundedCornerShape(4.dp))
                    .padding(horizontal = 4.dp),
                color = StockTheme.colors.listingButtonTextActive,
                fontSize = 12.toDpTextUnit(),
            )
        }
    }
}

/**
 * Stacked help links: FAQ and customer service are always shown, and cancel subscription is added
 * only when isSubscribed is true.
 */
@Composable
private fun MoreLinkModule(
    isSubscribed: Boolean,
    onFaqClick: () -> Unit,
    onCustomerServiceClick: () -> Unit,
    onCancelSubscriptionClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // FAQ
        Link(
            iconRes = R.drawable.ic_faq,
            title = stringResource(id = R.string.subscription_management_faq_title),
            subTitle = stringResource(id = R.string.subscription_management_faq_subtitle),
            onClick = onFaqClick,
        )
        // Customer Service
        Link(
            iconRes = R.drawable.ic_customer_service,
            title = stringResource(id = R.string.subscription_management_customer_service_title),
            subTitle = stringResource(id = R.string.subscription_management_customer_service_subtitle),
            onClick = onCustomerServiceClick,
        )
        // Cancel Subscription
        if (isSubscribed) {
            // This link passes no subTitle, so Link gives it the larger 16dp vertical padding.
            Link(
                iconRes = R.drawable.ic_decline,
                title = stringResource(id = R.string.subscription_management_cancel_subscription),
                onClick = onCancelSubscriptionClick,
            )
        }
    }
}

/**
 * Full-width clickable row with an icon, a title and an optional subtitle placed under the title.
 * The whole row, padding included, triggers onClick.
 */
@Composable
private fun Link(
    @DrawableRes iconRes: Int,
    title: String,
    subTitle: String? = null,
    onClick: () -> Unit,
) {
    // Rows with a subtitle are taller because of the second line, so they use 10dp padding instead
    // of 16dp to keep row heights closer.
    val verticalPadding = if (subTitle != null) 10.dp else 16.dp
    ConstraintLayout(
        modifier = Modifier.fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = verticalPadding)
    ) {
        // A subTitleText reference is created even when no subtitle is drawn. Unused references
        // are simply left unconstrained.
        val (icon, titleText, subTitleText) = createRefs()
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.constrainAs(icon) {
                start.linkTo(parent.start)
                // The icon is centred on the title line alone, not on the title and subtitle
                // block, so it lines up with the first line of text.
                centerVerticallyTo(titleText)
            },
            tint = StockTheme.colors.iconPrimary,
        )
        Text(
            text = title,
            modifier = Modifier.constrainAs(titleText) {
                top.linkTo(parent.top)
                start.linkTo(icon.end, margin = 12.dp)
            },
            color = StockTheme.colors.textPrimary,
            fontSize = 18.sp,
        )
        // The subtitle starts at the title's start edge, so it stays aligned with the title rather
        // than with the icon.
        if (subTitle != null) {
            Text(
                text = subTitle,
                modifier = Modifier.constrainAs(subTitleText) {
                    top.linkTo(titleText.bottom)
                    start.linkTo(titleText.start)
                },
                color = StockTheme.colors.textSecondary,
                fontSize = 14.sp,
            )
        }
    }
}

/**
 * Card describing a plan bought on another platform, with a current-plan heading, the plan name
 * and price on one line, and a description beneath.
 */
@Composable
private fun PurchaseFromOtherPlatform(
    purchaseFromOtherPlatform: SubscriptionBasePlanSelectUiModel.PurchaseFromOtherPlatform
) {
    // Padding is applied before and after the background: the first 20dp is the outer margin
    // outside the rounded card, and the second is the inner spacing around its content.
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(horizontal = 20.dp)
            .background(StockTheme.colors.backgroundLevel2, RoundedCornerShape(8.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.subscription_management_current_plan),
            color = StockTheme.colors.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
        )
        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name the spare width and pushes the price to the row's end. A
            // long name wraps before the price is squeezed.
            Text(
                text = purchaseFromOtherPlatform.name,
                modifier = Modifier.weight(1f),
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp,
            )
            Text(
                text = purchaseFromOtherPlatform.priceInformation,
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp,
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = purchaseFromOtherPlatform.description,
            color = StockTheme.colors.textSecondary,
            fontSize = 12.sp,
        )
    }
}

/**
 * Design-time preview of a single selected, tagged plan option in the dark theme.
 */
@Preview
@Composable
fun BasePlanOptionPreview() {
    StockTheme(darkTheme = true) {
        // The tag is non-null, so the preview exercises the overlapping badge and the 6dp end
        // padding path. The empty offerToken is not read by BasePlanOption.
        BasePlanOption(
            basePlan = SubscriptionBasePlanSelectUiModel.BasePlan(
                offerToken = "",
                price = "\$150",
                period = StockSubscription.Period.Month,
                isCurrentPurchased = false,
                tag = "Popular",
            ),
            isSelectable = true,
            isSelected = true,
            description = "Plan description",
            onSelected = {},
        )
    }
}
