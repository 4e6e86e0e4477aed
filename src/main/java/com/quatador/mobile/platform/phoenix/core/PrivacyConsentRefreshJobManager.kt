/*
 * Keeps one periodic WorkManager job for PrivacyConsentRefreshWorker scheduled or cancelled,
 * depending on a remote config flag. Constructing the manager creates a single-thread executor and
 * registers a ConfigManager listener, and each time setup finishes it calls
 * scheduleConsentRefreshIfEnabled. That method looks up work under a unique name built from the
 * package name, then decides on the executor thread. When the flag is on, enqueueOrReplaceWork
 * replaces the job only if none exists, the job was cancelled or the interval changed. When the
 * flag is off, existing work is cancelled. SQLiteDiskIOException failures are logged as an
 * analytics event and are not propagated.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.database.sqlite.SQLiteDiskIOException
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.common.util.concurrent.ListenableFuture
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.ConfigManagerError
import com.yahoo.android.yconfig.ConfigManagerEventListener
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import com.vzm.mobile.acookieprovider.annotation.OpenForTesting

/**
 * Provides APIs to schedule and cancel [PrivacyConsentRefreshWorker] job
 */
@OpenForTesting
open class PrivacyConsentRefreshJobManager(context: Context) {
    /**
     * Runs the listener that reads the work-info query result, so the scheduling decisions happen
     * off the calling thread.
     */
    lateinit var executor: ExecutorService

    init {
        executor = Executors.newSingleThreadExecutor()
        ConfigManager.getInstance(context).registerListener(object : ConfigManagerEventListener {
            override fun onError(error: ConfigManagerError?) {}

            override fun onLoadExperiments() {}

            // Scheduling waits until remote config setup has finished, because the enable flag and
            // the interval both come from config.
            override fun onSetupFinished() {
                scheduleConsentRefreshIfEnabled(context)
            }
        })
    }

    private fun buildPeriodicWorkRequest(context: Context, uniqueWorkName: String): PeriodicWorkRequest {
        // The worker runs only while a network connection is available.
        val connectedConstraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        return PeriodicWorkRequest.Builder(PrivacyConsentRefreshWorker::class.java, PhoenixRemoteConfigManager.getInstance(context).getConsentRefreshIntervalInHours(),
            TimeUnit.HOURS)
            .setConstraints(connectedConstraints)
            .addTag(uniqueWorkName)
            .build()
    }

    private fun isBackgroundRefreshEnabled(context: Context): Boolean {
        return ConfigManager.getInstance(context).appConfig.getLatestBoolean("oath_privacy_consent_background_refresh_enable")
    }

    private fun enqueueOrReplaceWork(context: Context, uniqueWorkName: String, existingJobWorkInfo: List<WorkInfo>) {
        // Defaults to 0 when nothing has been stored, so the first scheduling always counts as an
        // interval change.
        val previousIntervalSetInHours = PreferenceStore.getLong(context, "consent_refresh_periodic_job_previous_interval_in_hours", 0L)
        val newIntervalSetInHours = PhoenixRemoteConfigManager.getInstance(context).getConsentRefreshIntervalInHours()

        // Only the state of the first WorkInfo is checked. Example: with a stored 0 and a new 24,
        // work is enqueued and 24 is stored. On the next call with enqueued work and 24 again,
        // nothing happens.
        if (existingJobWorkInfo.isNullOrEmpty() || WorkInfo.State.CANCELLED == existingJobWorkInfo.first().state ||
            previousIntervalSetInHours != newIntervalSetInHours) {
            val work = buildPeriodicWorkRequest(context, uniqueWorkName)
            // REPLACE cancels any existing work under the name before enqueuing the new request.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(uniqueWorkName, ExistingPeriodicWorkPolicy.REPLACE, work)
            if (previousIntervalSetInHours != newIntervalSetInHours) {
                // Stored only when the interval changed, which lets the next call detect a later
                // change.
                PreferenceStore.putLong(context, "consent_refresh_periodic_job_previous_interval_in_hours", newIntervalSetInHours)
            }
            AnalyticsHelper.getInstance().logEvent("phnx_consent_refresh_job_scheduled_success", null)
        }
    }

    /**
     * Try to fetch existing job(s) associated with the workName
     */
    fun getExistingWorkInfos(context: Context, uniqueWorkName: String): ListenableFuture<List<WorkInfo>> =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueWorkName)

    /**
     * Try to schedule background privacy consents refresh job for the existing client
     */
    fun scheduleConsentRefreshIfEnabled(context: Context) {
        // For example, package x.y gives "privacy_consent_refresh_x.y", so each app has its own
        // job name.
        val uniqueWorkName = "$workNamePrefix${context.applicationContext.packageName}"
        val existingWorkInfos = getExistingWorkInfos(context, uniqueWorkName)
        try {
            // The listener runs on the single-thread executor once the query completes, so get()
            // returns without blocking. Only exceptions thrown while registering reach the outer
            // catch below; query failures surfaced by get() are handled inside the listener.
            existingWorkInfos.addListener(
                Runnable {
                    try {
                        if (isBackgroundRefreshEnabled(context)) {
                            val workInfos = existingWorkInfos.get()
                            enqueueOrReplaceWork(context, uniqueWorkName, workInfos)
                        } else {
                            val workInfos = existingWorkInfos.get()
                            if (!workInfos.isNullOrEmpty()) {
                                // Once the flag is turned on again, the CANCELLED state makes
                                // enqueueOrReplaceWork schedule the job anew.
                                WorkManager.getInstance(context).cancelUniqueWork(uniqueWorkName)
                            }
                        }
                    } catch (executionException: ExecutionException) {
                        // Only a disk I/O error from the work database is logged. Any other
                        // failure rethrows the ExecutionException on the executor thread.
                        val sqlException = executionException.cause as? SQLiteDiskIOException ?: throw executionException
                        val params = hashMapOf<String, Any?>().apply {
                            put("p_msg", sqlException.message)
                        }
                        AnalyticsHelper.getInstance().logEvent("phnx_consent_refresh_job_scheduled_failure", params)
                    }
                }, executor
            )
        } catch (sqlException: SQLiteDiskIOException) {
            val params = hashMapOf<String, Any?>().apply {
                put("p_msg", sqlException.message)
            }
            AnalyticsHelper.getInstance().logEvent("phnx_consent_refresh_job_scheduled_failure", params)
        }
    }

    companion object {
        private const val workNamePrefix = "privacy_consent_refresh_"
    }
}
