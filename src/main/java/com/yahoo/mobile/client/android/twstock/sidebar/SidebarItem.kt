/*
 * Builds the sidebar menu in Compose. Sidebar stacks three parts inside one vertically scrolling
 * column: a subscription section, one row for each shown SidebarOption entry, and a footer. Two
 * dividers separate the parts. The file keeps no state of its own. Every tap goes back up through
 * the callbacks it receives: the subscription section reports whether both plan and expiry were
 * given, and each option row reports its own option. Rows for FeatureAnnouncement and
 * DeveloperSettings appear only when their flags are true.
 */
package com.yahoo.mobile.client.android.twstock.sidebar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon

/**
 * Footer info with logo, terms/privacy, and version.
 */
@Composable
private fun Footer(
    version: String,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The 24dp gap separates the logo from the divider that Sidebar draws above the footer.
        Spacer(modifier = Modifier.height(24.dp))
        Image(
            painter = painterResource(id = R.drawable.sidebar_logo),
            contentDescription = null,
            modifier = Modifier.size(width = 96.dp, height = 42.dp),
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Only this text is clickable, so taps on the logo or the version line do nothing.
        Text(
            modifier = Modifier
                .clickable(onClick = onClick),
            text = stringResource(R.string.sidebar_logo_terms_privacy),
            fontSize = 12.sp,
            color = StockTheme.colors.textTertiary,
        )
        // The version string is shown exactly as passed in, with no formatting applied here.
        Text(
            text = version,
            fontSize = 12.sp,
            color = StockTheme.colors.textTertiary,
        )
    }
}

/**
 * Sidebar menu content.
 *
 * Displays subscription status, menu items, and footer info.
 * All interactive elements handled via callbacks.
 *
 * @param subscriptionPlan Plan name when subscribed, null if not.
 * @param subscriptionExpiry Expiry string when subscribed, null if not.
 * @param showFeatureAnnouncement Whether to show Feature Announcement option
 * @param showDeveloperSettings Whether to show Developer Settings option
 * @param version Formatted version string
 * @param onSubscriptionManagementClick Called with hasSubscription flag
 * @param onOptionClick Called when a sidebar option is clicked
 * @param onTermAndPrivacyClick Called when Terms and Privacy is clicked
 */
@Composable
fun Sidebar(
    subscriptionPlan: String? = null,
    subscriptionExpiry: String? = null,
    showFeatureAnnouncement: Boolean,
    showDeveloperSettings: Boolean,
    version: String,
    onSubscriptionManagementClick: (hasSubscription: Boolean) -> Unit,
    onOptionClick: (option: SidebarOption) -> Unit,
    onTermAndPrivacyClick: () -> Unit,
) {
    // With verticalScroll, the footer stays reachable when the subscription section, options and
    // footer together are taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
    ) {
        // Both nullable strings are passed through unchanged, and SubscriptionStatus decides by
        // itself whether the user counts as subscribed.
        SubscriptionStatus(
            subscriptionPlan = subscriptionPlan,
            subscriptionExpiry = subscriptionExpiry,
            onClick = onSubscriptionManagementClick,
        )

        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = StockTheme.colors.dividerSecondary,
        )

        // Rows follow the declaration order of SidebarOption, so reordering the enum reorders the
        // menu. Any new entry is shown by default through the else branch.
        SidebarOption.entries.forEach { option ->
            val shouldShow = when (option) {
                SidebarOption.FeatureAnnouncement -> showFeatureAnnouncement
                SidebarOption.DeveloperSettings -> showDeveloperSettings
                else -> true
            }
            // Hidden options are not composed at all, so they leave no empty space.
            if (shouldShow) {
                SidebarItem(option = option, onClick = onOptionClick)
            }
        }

        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = StockTheme.colors.dividerSecondary,
        )

        Footer(
            version = version,
            onClick = onTermAndPrivacyClick,
        )
    }
}

@Composable
private fun SidebarItem(
    option: SidebarOption,
    onClick: (option: SidebarOption) -> Unit,
) {
    // padding comes before clickable, so the tap area and ripple exclude the 20dp and 16dp insets.
    // The 56dp minimum height includes the 32dp of vertical padding, which leaves at least 24dp
    // for content, the icon's size.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .padding(horizontal = 20.dp, vertical = 16.dp)
            .clickable(onClick = { onClick(option) }),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(modifier = Modifier.width(4.dp))
        Icon(
            modifier = Modifier.size(24.dp),
            painter = painterResource(id = option.iconRes),
            tint = StockTheme.colors.iconPrimary,
            contentDescription = null,
        )
        Spacer(modifier = Modifier.width(24.dp))
        // weight(1f) gives the title all width left after the icon and spacers, so long titles
        // wrap instead of overflowing the row.
        Text(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f),
            text = stringResource(id = option.titleRes),
            textAlign = TextAlign.Start,
            fontSize = 18.sp,
            color = StockTheme.colors.textPrimary,
        )
    }
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun SidebarPreview() {
    // The content lambda is empty, so the preview renders only the themed background and no
    // sidebar.
    StockTheme(true) {
    }
}

/**
 * Subscription status section.
 */
@Composable
private fun SubscriptionStatus(
    subscriptionPlan: String?,
    subscriptionExpiry: String?,
    onClick: (hasSubscription: Boolean) -> Unit,
) {
    // Both values must be non-null to count as subscribed. For example, a plan of "Pro" with a
    // null expiry gives false, so the upgrade text shows and onClick receives false.
    val hasSubscription = subscriptionPlan != null && subscriptionExpiry != null
    // clickable comes before padding here, so the whole column is tappable, including its 20dp
    // side insets and the plan card below. SidebarItem works the other way.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onClick(hasSubscription) }
            .padding(horizontal = 20.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .heightIn(min = 56.dp)
                .padding(vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(modifier = Modifier.width(4.dp))
            StockVipIcon(modifier = Modifier.size(24.dp))
            Spacer(modifier = Modifier.width(24.dp))
            Text(
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f),
                text = if (hasSubscription) {
                    stringResource(id = R.string.sidebar_subscription_management)
                } else {
                    stringResource(id = R.string.sidebar_subscription_upgrade)
                },
                fontSize = 16.sp,
                color = StockTheme.colors.textPrimary,
            )
        }
        // The null checks are written out again instead of reusing hasSubscription, which lets
        // Kotlin smart-cast both strings to non-null for the Text calls below.
        if (subscriptionPlan != null && subscriptionExpiry != null) {
            // The first padding insets the rounded background by 4dp at the start and 12dp below,
            // and the later padding(12.dp) spaces the text inside it. The 48dp minimum is applied
            // before both paddings, so it counts them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .heightIn(min = 48.dp)
                    .padding(start = 4.dp, bottom = 12.dp)
                    .background(
                        color = StockTheme.colors.backgroundLevel5,
                        shape = RoundedCornerShape(8.dp),
                    )
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) makes the plan name take the remaining width and pushes the expiry
                // text to the end edge. The 8dp end padding keeps the two texts from touching.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    text = subscriptionPlan,
                    fontSize = 16.sp,
                    color = StockTheme.colors.textPrimary,
                )
                Text(
                    text = subscriptionExpiry,
                    fontSize = 16.sp,
                    color = StockTheme.colors.textPrimary,
                )
            }
        }
    }
}
