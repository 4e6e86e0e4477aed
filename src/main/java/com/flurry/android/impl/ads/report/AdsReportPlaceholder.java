package com.flurry.android.impl.ads.report;

/**
 * Place holder.
 */
public final class AdsReportPlaceholder {
}
