/*
 * Supplies the class-name string that keys the RankingViewModel entry in the key-set map filled by
 * the Key module's provide method.
 */
package com.yahoo.mobile.client.android.twstock.rankings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class RankingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static RankingViewModel keepFieldType;

  /**
   * Must spell the fully qualified class name, since it stands in for the class literal.
   */
  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.rankings.RankingViewModel";
}
