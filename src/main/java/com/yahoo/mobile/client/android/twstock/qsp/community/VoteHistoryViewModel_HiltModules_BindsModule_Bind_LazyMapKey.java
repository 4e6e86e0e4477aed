/*
 * Holds the fully qualified class name used as the lazy key for the BindsModule assisted-map
 * entry. The typed static field keeps the VoteHistoryViewModel type referenced, so the key stays
 * tied to the class.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class VoteHistoryViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  @KeepFieldType
  @SuppressWarnings("unused")
  static VoteHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.qsp.community.VoteHistoryViewModel";
}
