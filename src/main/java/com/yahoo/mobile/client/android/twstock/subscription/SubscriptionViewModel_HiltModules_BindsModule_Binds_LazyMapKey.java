/*
 * Gives the binds module SubscriptionViewModel's fully qualified class name as a string map key,
 * alongside a field of that type.
 */
package com.yahoo.mobile.client.android.twstock.subscription;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * A class to pass the String into the IntoMap, in a type safe manner.
 * This is only useful for ViewModels through hilt and should not be used otherwise.
 */
@DaggerGenerated
@IdentifierNameString
public final class SubscriptionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Not assigned here; it exists so the ViewModel class is referenced.
   */
  @KeepFieldType
  static SubscriptionViewModel subscriptionViewModel;

  public static String lazyClassKeyName = "com.yahoo.mobile.client.android.twstock.subscription.SubscriptionViewModel";
}
