/*
 * An entry point installed in the fragment component, through which that component performs member
 * injection into a CommunityTrendsFragment.
 */
package com.yahoo.mobile.client.android.twstock.community;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CommunityTrendsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface CommunityTrendsFragment_GeneratedInjector {
  void injectCommunityTrendsFragment(CommunityTrendsFragment communityTrendsFragment);
}
