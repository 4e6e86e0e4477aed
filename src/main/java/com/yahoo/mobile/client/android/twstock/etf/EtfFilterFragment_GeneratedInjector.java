/*
 * Declares the method FragmentComponent implements to inject dependencies into an
 * EtfFilterFragment, tying that fragment's injection to the fragment component.
 */
package com.yahoo.mobile.client.android.twstock.etf;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EtfFilterFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EtfFilterFragment_GeneratedInjector {
  void injectEtfFilterFragment(EtfFilterFragment etfFilterFragment);
}
