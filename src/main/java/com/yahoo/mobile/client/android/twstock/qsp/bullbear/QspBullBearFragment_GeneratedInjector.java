/*
 * Declares the member-injection entry point installed in the fragment component; calling
 * injectQspBullBearFragment with a fragment fills in that fragment's injectable fields.
 */
package com.yahoo.mobile.client.android.twstock.qsp.bullbear;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = QspBullBearFragment.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface QspBullBearFragment_GeneratedInjector {
  void injectQspBullBearFragment(QspBullBearFragment qspBullBearFragment);
}
