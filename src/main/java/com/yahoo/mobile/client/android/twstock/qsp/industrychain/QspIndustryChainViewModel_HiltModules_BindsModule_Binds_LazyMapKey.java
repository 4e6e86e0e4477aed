/*
 * Supplies the class-name string that keys the QspIndustryChainViewModel entry in the ViewModel
 * map bound by the Binds module, so lookups can compare names instead of loading classes.
 */
package com.yahoo.mobile.client.android.twstock.qsp.industrychain;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class QspIndustryChainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Never read; its declared type keeps QspIndustryChainViewModel referenced so code shrinking
   * retains the class.
   */
  @KeepFieldType
  static QspIndustryChainViewModel keepFieldType;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.qsp.industrychain.QspIndustryChainViewModel";
}
