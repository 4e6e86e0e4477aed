/*
 * Supplies the class-name string that keys the RankingViewModel entry in the ViewModel map filled
 * by the Binds module's binds method.
 */
package com.yahoo.mobile.client.android.twstock.rankings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class RankingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never read; its declared type keeps RankingViewModel referenced so code shrinking retains the
   * class.
   */
  @KeepFieldType
  static RankingViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.rankings.RankingViewModel";
}
