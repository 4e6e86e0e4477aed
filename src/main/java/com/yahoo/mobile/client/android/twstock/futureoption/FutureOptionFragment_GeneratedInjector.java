/*
 * Declares the entry point, installed in the fragment component, through which that component
 * injects fields into a FutureOptionFragment; the component implements the single method.
 */
package com.yahoo.mobile.client.android.twstock.futureoption;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FutureOptionFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface FutureOptionFragment_GeneratedInjector {
  void injectFutureOptionFragment(FutureOptionFragment futureOptionFragment);
}
