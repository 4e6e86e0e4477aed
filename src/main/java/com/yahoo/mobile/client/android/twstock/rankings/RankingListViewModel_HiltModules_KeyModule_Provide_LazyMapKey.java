/*
 * Supplies the class-name string that keys the RankingListViewModel entry in the key-set map
 * filled by the Key module's provide method.
 */
package com.yahoo.mobile.client.android.twstock.rankings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class RankingListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static RankingListViewModel keepFieldType;

  /**
   * Must spell the fully qualified class name, because it stands in for the class literal as the
   * key.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.rankings.RankingListViewModel";
}
