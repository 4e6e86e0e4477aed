/*
 * Entry point in the fragment component; calling injectQspMainFragment on that component fills a
 * QspMainFragment's injected members.
 */
package com.yahoo.mobile.client.android.twstock.qsp;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = QspMainFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface QspMainFragment_GeneratedInjector {
  void injectQspMainFragment(QspMainFragment qspMainFragment);
}
