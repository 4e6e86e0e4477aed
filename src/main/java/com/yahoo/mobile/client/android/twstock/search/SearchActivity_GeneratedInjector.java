/*
 * Declares the Hilt entry point, installed in the activity component, that
 * Hilt_SearchActivity.inject casts to in order to inject SearchActivity's members.
 */
package com.yahoo.mobile.client.android.twstock.search;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SearchActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SearchActivity_GeneratedInjector {
  void injectSearchActivity(SearchActivity searchActivity);
}
