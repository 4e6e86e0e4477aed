/*
 * Decides when to show an in-app rating prompt and shows it. triggerSmartRating is the entry
 * point: it checks a config switch, the time since the last prompt and the popup time window. It
 * then shows the prompt at once for portfolio triggers, or counts quote-page views toward a
 * threshold. showSmartRatingDialog opens a dialog whose positive button starts the Play in-app
 * review flow and whose negative button opens a second dialog offering a feedback mail. It stores
 * the display time that the next interval check reads.
 */
package com.yahoo.mobile.client.android.twstock.manager

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.review.ReviewManagerFactory
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.PopupClick
import com.yahoo.mobile.client.android.twstock.util.isAfter
import com.yahoo.mobile.client.android.twstock.util.isPopupValidTime
import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.android.twstock.util.sendFeedbackMail
import com.yahoo.mobile.client.android.twstock.view.TutorialDialogFragment
import com.yahoo.mobile.client.android.twstock.view.model.Tutorial
import com.yahoo.mobile.client.share.logging.Log
import java.util.concurrent.TimeUnit

object SmartRatingManager {
    private val TAG = SmartRatingManager::class.java.simpleName
    /**
     * Lazy, so the config is read once on first use and kept for the rest of the process. Example:
     * frequencyInDays 7 gives 604,800,000 ms; a missing value gives 30 days.
     */
    private val smartRatingIntervalMillisConfig: Long by lazy {
        TimeUnit.DAYS.toMillis(StockConfigManager.smartRating?.frequencyInDays?.toLong() ?: 30L)
    }
    /**
     * Number of views needed to prompt; 20 when the config or its field is absent.
     */
    private val smartRatingQspViewsCountConfig: Long by lazy {
        StockConfigManager.smartRating?.qspViewsTriggerCount?.toLong() ?: 20L
    }
    enum class TriggerType {
        QSP_VIEWS,
        PORTFOLIO
    }

    private fun isAfterSilentInterval(): Boolean {
        val lastShowTime = StockPreferenceManager.lastDisplaySmartRatingTime
        // An empty stored time counts as never shown. A null from isAfter fails the == true test
        // and blocks the prompt.
        return lastShowTime.isEmpty() || isAfter(lastShowTime, smartRatingIntervalMillisConfig) == true
    }

    private fun onPositiveButtonClicked(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        // Requesting ReviewInfo is asynchronous; the review flow can only launch from its
        // completion listener.
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.d(TAG, "onPositiveButtonClicked(): request a ReviewInfo success")
                // A null result ends the listener without launching a flow.
                val reviewInfo = task.result ?: return@addOnCompleteListener
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                    // This listener only logs; it is not used to decide anything.
                    flow.addOnCompleteListener {
                        Log.d(TAG, "onPositiveButtonClicked(): Review Flow complete!")
                    }
            } else {
                Log.d(TAG, "Problems on creating ReviewInfo: ${task.exception?.message}")
            }
        }
    }

    private fun showSmartRatingDialog(activity: FragmentActivity) {
        TutorialDialogFragment.Builder()
            .tutorials(
                Tutorial(
                    R.drawable.ic_smart_rating,
                    string(R.string.smart_rating_dialog_title),
                    string(R.string.smart_rating_dialog_description)
                )
            )
            .actionTitle(string(R.string.smart_rating_dialog_positive)) {
                onPositiveButtonClicked(activity)
                Tracker.logEvent(
                    PopupClick.create(
                        PopupClick.PopupType.SmartRating,
                        string(R.string.smart_rating_dialog_positive)
                    )
                )
            }
            .secondaryActionTitle(string(R.string.smart_rating_dialog_negative)) {
                // Declining opens a second dialog; its skip action does nothing beyond closing.
                TutorialDialogFragment.Builder()
                    .tutorials(
                        Tutorial(
                            null,
                            string(R.string.smart_rating_dislike_title),
                            string(R.string.smart_rating_dislike_description)
                        )
                    )
                    .actionTitle(string(R.string.smart_rating_dislike_comment)) {
                        activity.sendFeedbackMail()
                    }
                    .secondaryActionTitle(string(R.string.smart_rating_dislike_skip)) {
                    }
                    .cancelable(true)
                    .build()
                    .show(activity.supportFragmentManager, "SMART_RATING_DISLIKE")
                Tracker.logEvent(
                    PopupClick.create(
                        PopupClick.PopupType.SmartRating,
                        string(R.string.smart_rating_dialog_negative)
                    )
                )
            }
            .cancelable(true) {
                // Runs when the dialog is cancelled, logged as "close".
                Tracker.logEvent(
                    PopupClick.create(
                        PopupClick.PopupType.SmartRating,
                        "close"
                    )
                )
            }
            .build()
            .show(activity.supportFragmentManager, "SMART_RATING_DIALOG")
        // Set as soon as show is called, whatever the user later picks, so the silent interval
        // counts from display.
        StockPreferenceManager.lastDisplaySmartRatingTime = now(null)
    }

    fun FragmentActivity.triggerSmartRating(triggerType: TriggerType): Boolean {
        // Any failed gate returns before the counter is touched, so quote-page views during the
        // silent interval are not counted.
        if (!StockConfigManager.enableSmartRating || !isAfterSilentInterval() || !isPopupValidTime()) {
            return false
        }
        when (triggerType) {
            // Portfolio triggers show at once and leave the view counter unchanged.
            TriggerType.PORTFOLIO -> {
                showSmartRatingDialog(this)
                return true
            }
            TriggerType.QSP_VIEWS -> {
                val newViewsCountValue = StockPreferenceManager.qspViewsCountForSmartRating.plus(1)
                // Example with threshold 20: stored 19 becomes 20, the dialog shows and the count
                // resets to 0; stored 5 becomes 6, which is saved, and false is returned.
                return if (newViewsCountValue >= smartRatingQspViewsCountConfig) {
                    showSmartRatingDialog(this)
                    StockPreferenceManager.qspViewsCountForSmartRating = 0
                    true
                } else {
                    StockPreferenceManager.qspViewsCountForSmartRating = newViewsCountValue
                    false
                }
            }
        }
    }
}
