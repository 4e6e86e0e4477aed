package com.yahoo.mobile.client.android.twstock.rankings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class RankingListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static RankingListViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.rankings.RankingListViewModel";
}
