/*
 * Fragment-component entry point; calling injectQspIndustryChainFragment on the component fills a
 * QspIndustryChainFragment's injected members.
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = QspIndustryChainFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface QspIndustryChainFragment_GeneratedInjector {
  void injectQspIndustryChainFragment(QspIndustryChainFragment qspIndustryChainFragment);
}
