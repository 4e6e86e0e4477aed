/*
 * Declares the method FragmentComponent implements to inject dependencies into an
 * EtfSectionsFragment, so that fragment is injected from the fragment component.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EtfSectionsFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EtfSectionsFragment_GeneratedInjector {
  void injectEtfSectionsFragment(EtfSectionsFragment etfSectionsFragment);
}
