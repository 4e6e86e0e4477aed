/*
 * Declares the one method through which Hilt's fragment component fills the injected fields of a
 * QspCommunityFragment. Because it is installed in FragmentComponent, fragment-level bindings are
 * available during that injection.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated entry point to be installed in components to perform members-injection on an instance
 * of this class. To implement this manually, have another entry point take an instance of this
 * class as a dependency.
 */
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = QspCommunityFragment.class
)
public interface QspCommunityFragment_GeneratedInjector {
  void injectQspCommunityFragment(QspCommunityFragment qspCommunityFragment);
}
