/*
 * Holds composable content as lambdas stored in vars on singleton objects, so each block is
 * created once and can be passed wherever a composable slot is expected. The edit-dialog group
 * supplies three lazy-list item headers that differ only in string, text colour and weight. It
 * also supplies one lambda that builds sample field data and renders the whole edit screen with
 * it. The manage-dialog group supplies one list row followed by a divider. None of the lambdas
 * keep state of their own.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.portfolio.CustomField
import com.yahoo.mobile.client.android.twstock.portfolio.CustomFieldGroup
import com.yahoo.mobile.client.android.twstock.portfolio.ViewMode

/**
 * Each nested object groups the lambdas for one dialog. Because the members are vars, other code
 * in the module can replace a lambda, and any later read of that member gets the replacement.
 */
object ComposableSingletons {
    /**
     * Lambdas 1 to 3 are LazyItemScope extensions, so they fit as item content in a LazyColumn or
     * LazyRow. All three use the same 20/16/20/8 dp padding, so their text lines up.
     */
    object CustomViewEditDialogLambdas {
        /**
         * Row shown for the empty-selection message. The positional Text arguments are text,
         * modifier, colour and font size, in that order. It uses the secondary text colour at 16
         * sp, unlike the header in lambda_2.
         */
        internal var lambda_1: @Composable LazyItemScope.() -> Unit = {
            Text(
                stringResource(
                    R.string.portfolio_custom_view_empty_selected),
                Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 8.dp),
                StockTheme.colors.textSecondary,
                16.sp
            )
        }

        /**
         * Section header for the full field list. The 20 dp Spacer adds to the Text's own 16 dp
         * top padding, so the text sits 36 dp below the previous item. It is the only header that
         * uses the primary colour and the medium typography style.
         */
        internal var lambda_2: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.height(20.dp))
            Text(
                stringResource(
                    R.string.portfolio_custom_view_all),
                Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 8.dp),
                StockTheme.colors.textPrimary,
                16.sp,
                style = StockTheme.typography.medium
            )
        }

        /**
         * Same padding, size and secondary colour as lambda_1, showing the all-selected string
         * instead.
         */
        internal var lambda_3: @Composable LazyItemScope.() -> Unit = {
            Text(
                stringResource(
                    R.string.portfolio_custom_view_all_selected),
                Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 8.dp),
                StockTheme.colors.textSecondary,
                16.sp
            )
        }

        /**
         * Not a lazy-item lambda: it builds fixed sample data and renders the full
         * CustomViewEditScreen. The selected list repeats the three fields of the first group,
         * each built with true. The second group adds three more, for six fields across two
         * groups. Every callback passed to the screen is an empty lambda, including the one that
         * takes two arguments. The boolean true is passed through as given.
         */
        internal var lambda_4: @Composable () -> Unit = {
            val list = listOf(
                CustomField(
                    "price",
                    stringResource(
                        R.string.portfolio_list_symbols_quote_column_title_price),
                    true
                ),
                CustomField(
                    "change",
                    stringResource(
                        R.string.portfolio_list_symbols_quote_column_title_change),
                    true
                ),
                CustomField(
                    "changePercent",
                    stringResource(
                        R.string.portfolio_list_symbols_quote_column_title_fluctuation),
                    true
                )
            )
            val customViewGroups = listOf(
                CustomFieldGroup(
                    "個股行情",
                    listOf(
                        CustomField(
                            "price",
                            stringResource(
                                R.string.portfolio_list_symbols_quote_column_title_price),
                            true
                        ),
                        CustomField(
                            "change",
                            stringResource(
                                R.string.portfolio_list_symbols_quote_column_title_change),
                            true
                        ),
                        CustomField(
                            "changePercent",
                            stringResource(
                                R.string.portfolio_list_symbols_quote_column_title_fluctuation),
                            true
                        )
                    )
                ),
                CustomFieldGroup(
                    "公司",
                    listOf(
                        CustomField(
                            "bid",
                            stringResource(
                                R.string.portfolio_list_symbols_quote_column_title_bid),
                            true
                        ),
                        CustomField(
                            "ask",
                            stringResource(
                                R.string.portfolio_list_symbols_quote_column_title_ask),
                            true
                        ),
                        CustomField(
                            "regularMarketOpen",
                            stringResource(
                                R.string.portfolio_list_symbols_quote_column_title_open),
                            true
                        )
                    )
                )
            )
            CustomViewEditScreen(
                EditCustomView(
                    "我的檢視",
                    list,
                    customViewGroups,
                    "fff"),
                true,
                {},
                {},
                {},
                {},
                {},
                {},
                { _, _ -> },
                {},
                {}
            )
        }
    }

    /**
     * Same pattern as CustomViewEditDialogLambdas, for the manage dialog.
     */
    object CustomViewManageDialogLambdas {
        /**
         * Renders one EditViewModeItem for ViewMode.DefaultTwView with a plain Modifier, empty
         * callbacks and false as the last argument. A StockDivider follows it, so when this is
         * used as item content, each row gets its own divider beneath it.
         */
        internal var lambda_1: @Composable LazyItemScope.() -> Unit = {
            EditViewModeItem(
                Modifier,
                ViewMode.DefaultTwView,
                {},
                {},
                {},
                {},
                {},
                { _, _ -> },
                false
            )
            StockDivider()
        }
    }
}
