/*
 * Holds the fully qualified class name used as the lazy key for VoteHistoryViewModel's KeyModule
 * entry. The typed static field keeps the class referenced, so the key name still matches it.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class VoteHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  @SuppressWarnings("unused")
  static VoteHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.qsp.community.VoteHistoryViewModel";
}
