/*
 * Lets the user pick which news category a Glance news widget shows. A shared MutableStateFlow
 * holds the selection: a LaunchedEffect loads the widget's saved Preferences state into it, the
 * option list reads it, and taps write it. On completion, the chosen category's name is written
 * back to the widget state and a refresh worker is enqueued. Then RESULT_OK with the widget id is
 * returned and the task is removed. glanceId and appWidgetId are inherited from
 * BaseWidgetConfigActivity.
 */
package com.yahoo.mobile.client.android.twstock.widget.news

import android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.datastore.preferences.core.Preferences
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.newslist.NewsCategory
import com.yahoo.mobile.client.android.twstock.widget.ui.BaseWidgetConfigActivity
import com.yahoo.mobile.client.android.twstock.widget.ui.WidgetConfigScreen
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadioButton

class NewsWidgetConfigActivity : BaseWidgetConfigActivity() {

    /**
     * Starts at BreakingNews so the screen has a selection to draw before the stored state has
     * been read.
     */
    private val currentNewsCategory = MutableStateFlow(NewsCategory.BreakingNews)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            StockTheme(true) {
                val selectedNewsCategory = currentNewsCategory.collectAsStateWithLifecycle()
                WidgetConfigScreen(
                    onBackPress = {
                        finish()
                    },
                    onComplete = {
                        lifecycleScope.launch(
                            CoroutineExceptionHandler { _, throwable ->
                                Log.e(TAG, throwable)
                            },
                        ) {
                            // The category is stored by enum name, which the loading effect turns
                            // back into an entry with valueOf. Because updateAppWidgetState
                            // suspends, the worker is enqueued only after this write finishes. If
                            // any step throws, the handler logs it and the activity stays open
                            // with no result set.
                            updateAppWidgetState(this@NewsWidgetConfigActivity, glanceId) {
                                it[NewsWidget.PREFERENCE_KEY_NEWS_CATEGORY] =
                                    selectedNewsCategory.value.name
                            }

                            NewsWidgetRefreshWorker.enqueue(this@NewsWidgetConfigActivity, glanceId)

                            // The result must carry the same widget id the host supplied;
                            // RESULT_OK with that id is how the host learns configuration
                            // succeeded.
                            setResult(RESULT_OK, Intent().putExtra(EXTRA_APPWIDGET_ID, appWidgetId))
                            finishAndRemoveTask()
                        }
                    },
                ) { paddingValues ->
                    val currentEditingNewsCategory = selectedNewsCategory.value
                    Content(
                        category = currentEditingNewsCategory,
                        onSelect = { newCategory ->
                            currentNewsCategory.value = newCategory
                        },
                        modifier = Modifier.padding(paddingValues),
                    )
                }

                // Keyed on Unit, so it runs once each time this content enters composition. It
                // overwrites the default with the stored category.
                LaunchedEffect(key1 = Unit) {
                    val preferences = getAppWidgetState<Preferences>(
                        this@NewsWidgetConfigActivity,
                        PreferencesGlanceStateDefinition,
                        glanceId,
                    )

                    // A widget with no saved category, such as one being configured for the first
                    // time, falls back to BreakingNews.
                    currentNewsCategory.value = preferences[NewsWidget.PREFERENCE_KEY_NEWS_CATEGORY]?.let {
                        NewsCategory.valueOf(it)
                    } ?: NewsCategory.BreakingNews
                }
            }
        }
    }

    companion object {
        private val TAG = NewsWidgetConfigActivity::class.java.simpleName
    }
}

/**
 * Draws a title, then one radio option per NewsCategory entry in declaration order. The entry
 * equal to category is marked as selected. The list keeps no selection of its own; taps go out
 * through onSelect and come back as a new category.
 */
@Composable
private fun Content(category: NewsCategory, onSelect: (NewsCategory) -> Unit, modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.news_widget_config_title),
            modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 8.dp),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp
        )

        // The index exists only for the divider check below. With n entries, this draws n options
        // and n minus 1 dividers.
        for ((index, newsCategory) in NewsCategory.entries.withIndex()) {
            NewsCategoryOption(
                title = newsCategory.title, selected = category == newsCategory, onClick = {
                    onSelect(newsCategory)
                }
            )

            // No divider after the last option
            if (index != NewsCategory.entries.size - 1) {
                StockDivider()
            }
        }
    }
}

/**
 * The whole row is selectable with the radio-button role. Tapping the row or the button runs the
 * same onClick, and the row is at least 56dp tall.
 */
@Composable
private fun NewsCategoryOption(title: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .selectable(
                selected = selected,
                onClick = onClick,
                role = Role.RadioButton
            )
            .padding(start = 12.dp, end = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Given the row's own selected flag and onClick, so the button and the row never disagree
        // about selection.
        StockRadioButton(
            selected = selected,
            onClick = onClick
        )

        Text(
            text = title,
            color = StockTheme.colors.textPrimary,
            fontSize = 18.sp
        )
    }
}
