/*
 * Wraps a StockFeatureTip as an operator invoke that needs a LazyItemScope receiver, so it is
 * emitted from inside a lazy list item. The click callback given at construction is passed on
 * unchanged as the tip's action.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureTip
import com.yahoo.mobile.client.android.TWStock.R

internal class FeatureTipItem(
    private val onFeatureTipActionClicked: () -> Unit
) {

    /**
     * This can be called only where a LazyItemScope is the receiver, that is, inside a lazy list
     * item block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // Arguments go by position, so their order must match StockFeatureTip's parameter list;
        // the modifier adds 16 dp of padding above and 8 dp below.
        StockFeatureTip(
            stringResource(id = R.string.price_valuate_feature_tip_message),
            R.drawable.img_feature_tip_subscription,
            stringResource(id = R.string.action_subscribe),
            onFeatureTipActionClicked,
            Modifier.padding(top = 16.dp, bottom = 8.dp),
        )
    }
}
