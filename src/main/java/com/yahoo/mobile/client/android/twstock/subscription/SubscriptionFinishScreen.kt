/*
 * Shows the confirmation screen after a subscription is bought or updated, built from a
 * SubscriptionFinishUiModel and two callbacks. The model's isUpdate flag picks the headline and
 * decides whether the info card shows an extra description line. Its priceInformation string
 * appears at the right end of that card as given. Both the close icon and the primary button call
 * onFinish, and only the secondary button calls onVipIntroduceClick. All content sits in one
 * vertically scrolling column, so it stays reachable on short screens or with large font settings.
 */
package com.yahoo.mobile.client.android.twstock.subscription

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon

/**
 * Stateless composable: everything it shows comes from uiModel and string resources, and every
 * user action goes back to the caller through the two lambdas, so navigation is left to the
 * caller.
 */
@Composable
fun SubscriptionFinishScreen(
    uiModel: SubscriptionFinishUiModel,
    onFinish: () -> Unit,
    onVipIntroduceClick: () -> Unit
) {
    // The top bar title is empty, so the bar only holds the close icon, which calls the same
    // onFinish as the primary button.
    StockScaffold(
        topBarTitle = "",
        onNavigationIconClick = onFinish,
        navigationIcon = StockTopAppBarNavigationIcon.Close,
        modifier = Modifier.fillMaxSize()
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(state = rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Hero Image
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 60.dp, bottom = 40.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // contentDescription is null, so accessibility services treat the image as
                // decorative and skip it.
                Image(
                    painter = painterResource(id = R.drawable.img_subscription_finished),
                    contentDescription = null,
                    modifier = Modifier.size(
                        width = 100.dp,
                        height = 110.dp
                    )
                )
            }

            // Success Message
            Text(
                text = if (uiModel.isUpdate) {
                    // When isUpdate is true the update text is used, and otherwise the purchase
                    // text; the same flag also controls the extra description inside the card.
                    stringResource(id = R.string.subscription_management_success_update)
                } else {
                    stringResource(id = R.string.subscription_management_success_purchase)
                },
                modifier = Modifier.padding(horizontal = 20.dp),
                color = StockTheme.colors.textPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Thank You Message
            Text(
                text = stringResource(id = R.string.subscription_management_thank_you),
                modifier = Modifier.padding(horizontal = 20.dp),
                color = StockTheme.colors.textPrimary,
                fontSize = 20.sp
            )

            // In the card's modifier chain, the 20 dp horizontal padding before background acts as
            // an outer margin, and the 16/20 dp padding after it adds space inside the rounded
            // background, so swapping their order would change the card's look.
            Spacer(modifier = Modifier.height(20.dp))

            // Subscription Info Card
            Row(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .background(
                        color = StockTheme.colors.backgroundLevel3,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives this column all the width the price text does not need, so the
                // price keeps its natural width at the right edge and long titles wrap instead of
                // pushing it out; end padding keeps 8 dp between them.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.subscription_management_title),
                        color = StockTheme.colors.textPrimary,
                        fontSize = 18.sp
                    )

                    // Only the update flow shows this description with its 4 dp spacer; for a
                    // purchase the column holds just the title.
                    if (uiModel.isUpdate) {
                        Spacer(modifier = Modifier.height(4.dp))

                        Text(
                            text = stringResource(
                                id = R.string.subscription_management_success_update_description
                            ),
                            color = StockTheme.colors.textSecondary,
                            fontSize = 14.sp
                        )
                    }
                }

                // priceInformation is shown without any formatting here, so the caller must pass
                // the final display string.
                Text(
                    text = uiModel.priceInformation,
                    color = StockTheme.colors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Spacer(modifier = Modifier.height(40.dp))

            // The primary action ends the flow the same way as the close icon, because both use
            // onFinish.
            StockButton(
                text = stringResource(id = R.string.action_start_to_use),
                onClick = onFinish,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                size = StockButtonSize.Large,
                type = StockButtonType.Primary
            )

            Spacer(modifier = Modifier.height(20.dp))

            // The secondary button is the only place onVipIntroduceClick is called, so this screen
            // does not close itself before handing control to the caller.
            StockButton(
                text = stringResource(id = R.string.subscription_management_functionality_introduce),
                onClick = onVipIntroduceClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp),
                size = StockButtonSize.Large,
                type = StockButtonType.Secondary
            )
        }
    }
}

/**
 * Private, so only the Android Studio preview tooling uses it; it is not part of the screen's API.
 */
@Preview
@Composable
private fun SubscriptionFinishScreenPreview() {
    StockTheme(darkTheme = true) {
    }
}
