/*
 * Entry point installed in the activity component. Hilt_StockArticleActivity casts its component
 * to this interface and calls its single method to fill the members of the activity passed in.
 */
package com.yahoo.mobile.client.android.twstock.article;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = StockArticleActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface StockArticleActivity_GeneratedInjector {
  void injectStockArticleActivity(StockArticleActivity stockArticleActivity);
}
