/*
 * Entry point installed in the fragment component. Calling injectQspOverviewFragment on the
 * component fills the injected members of the given QspOverviewFragment.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = QspOverviewFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface QspOverviewFragment_GeneratedInjector {
  void injectQspOverviewFragment(QspOverviewFragment qspOverviewFragment);
}
