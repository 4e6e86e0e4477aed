/*
 * Holds the fully qualified class name used as the lazy key for the BindsModule map entry. The
 * typed static field keeps the QspCommunityViewModel type referenced, so the string key stays tied
 * to the class.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class QspCommunityViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  @SuppressWarnings("unused")
  static QspCommunityViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.qsp.community.QspCommunityViewModel";
}
