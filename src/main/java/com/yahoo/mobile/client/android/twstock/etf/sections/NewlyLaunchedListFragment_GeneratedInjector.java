/*
 * Declares the injection method FragmentComponent implements for NewlyLaunchedListFragment, the
 * entry through which that fragment's fields receive their dependencies.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = NewlyLaunchedListFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface NewlyLaunchedListFragment_GeneratedInjector {
  void injectNewlyLaunchedListFragment(NewlyLaunchedListFragment newlyLaunchedListFragment);
}
