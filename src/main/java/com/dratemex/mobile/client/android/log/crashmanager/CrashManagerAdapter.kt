package com.dratemex.mobile.client.android.log.crashmanager

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyLoggerListener

/**
 * Hands the SDK's breadcrumbs and handled exceptions to a crash reporter.
 */
@InternalApi
interface CrashManagerAdapter : TinyLoggerListener
