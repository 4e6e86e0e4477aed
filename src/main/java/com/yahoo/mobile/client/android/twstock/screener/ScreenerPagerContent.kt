/*
 * Renders one page of the screener pager, choosing the saved or predefined list by using the page
 * number as an index into the ScreenerTab entries. The saved page reads the state given at
 * construction, while the predefined page collects the view model's flow itself. Clicks go back
 * through the view model or the constructor callbacks. The Boolean passed to onItemClick is false
 * for saved items and true for predefined ones.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.ScreenerListEditTap

internal class ScreenerPagerContent(
    private val viewModel: ScreenerViewModel,
    private val onItemClick: (ScreenerItem, Boolean) -> Unit,
    private val onCreateScreenerClick: () -> Unit,
    private val onRequestLogin: () -> Unit,
    private val uiSavedState: State<com.yahoo.mobile.client.android.twstock.view.State<List<ScreenerItem>>>,
) {
    @Composable
    operator fun invoke(
        pagerScope: PagerScope,
        page: Int,
    ) {
        // The page number must follow ScreenerTab's declaration order, and a page outside its
        // entries throws.
        val tab = ScreenerFragment.ScreenerTab.entries[page]
        when (tab) {
            ScreenerFragment.ScreenerTab.Saved -> {
                val savedUiState = uiSavedState.value

                // Subscribers may open any saved screener, but non-subscribers may open only those
                // without subscriber-only criteria. Otherwise a popup is shown that carries the
                // screener's id and title.
                val onSavedItemClick: (ScreenerItem) -> Unit = { screenerItem ->
                    if (viewModel.isSubscribed() || !screenerItem.hasSubscribedCriteria) {
                        onItemClick.invoke(screenerItem, false)
                    } else {
                        // 非訂閱但選取了訂閱才能使用的選股器
                        viewModel.showPopup(
                            ScreenerViewModel.Popup.HasSubscribedCriteria(
                                screenerItem.screenerId,
                                screenerItem.title,
                            ),
                        )
                    }
                }

                // Normal capacity always opens the creator. A subscriber at Full gets a snackbar,
                // and the subscriber's other states do nothing. A non-subscriber at Full or Exceed
                // gets the FullCapacity popup, and Invalid does nothing.
                val onCreateClick = {
                    if (viewModel.isSubscribed()) {
                        when (viewModel.capacityState) {
                            SubscriptionManager.CapacityState.Normal -> {
                                onCreateScreenerClick.invoke()
                            }
                            SubscriptionManager.CapacityState.Full -> {
                                viewModel.showSubscribedFullCapacitySnackbar()
                            }
                            else -> {
                            }
                        }
                    } else {
                        when (viewModel.capacityState) {
                            SubscriptionManager.CapacityState.Normal -> {
                                onCreateScreenerClick.invoke()
                            }
                            SubscriptionManager.CapacityState.Full, SubscriptionManager.CapacityState.Exceed -> {
                                viewModel.showPopup(
                                    ScreenerViewModel.Popup.FullCapacity,
                                )
                            }
                            SubscriptionManager.CapacityState.Invalid -> {
                            }
                        }
                    }
                }

                val onSavedLoad = {
                    viewModel.loadSavedList()
                }

                // Logs the tap event before the dialog opens.
                val onSavedEdit = {
                    Tracker.logEvent(ScreenerListEditTap())
                    viewModel.showEditDialog()
                }

                SavedScreen(
                    savedUiState,
                    onSavedItemClick,
                    onCreateClick,
                    onSavedLoad,
                    onSavedEdit,
                    onRequestLogin,
                )
            }

            ScreenerFragment.ScreenerTab.Predefined -> {
                // collectAsStateWithLifecycle stops collecting while the lifecycle is below
                // STARTED.
                val predefinedUiState by viewModel.uiPreListState.collectAsStateWithLifecycle()

                // The subscription check is skipped here.
                val onPredefinedItemClick: (ScreenerItem) -> Unit = { screenerItem ->
                    onItemClick.invoke(screenerItem, true)
                }

                val onPredefinedLoad = {
                    viewModel.loadPredefinedList()
                }

                PredefinedScreen(predefinedUiState, onPredefinedItemClick, onPredefinedLoad)
            }
        }
    }
}
