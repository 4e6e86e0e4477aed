/*
 * Declares the entry point that the fragment component implements so RankingListFragment can have
 * its injected members filled in.
 */
package com.yahoo.mobile.client.android.twstock.rankings;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RankingListFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface RankingListFragment_GeneratedInjector {
  /**
   * Sets every injected member on the given fragment; it must run before the fragment reads any of
   * them.
   */
  void injectRankingListFragment(RankingListFragment rankingListFragment);
}
