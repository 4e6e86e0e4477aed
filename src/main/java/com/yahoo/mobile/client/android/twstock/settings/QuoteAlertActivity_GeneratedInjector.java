/*
 * Declares the entry point through which Hilt's activity component injects QuoteAlertActivity;
 * Hilt_QuoteAlertActivity casts its component to this interface and calls the method from inject.
 */
package com.yahoo.mobile.client.android.twstock.settings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = QuoteAlertActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public interface QuoteAlertActivity_GeneratedInjector {
  void injectQuoteAlertActivity(QuoteAlertActivity quoteAlertActivity);
}
