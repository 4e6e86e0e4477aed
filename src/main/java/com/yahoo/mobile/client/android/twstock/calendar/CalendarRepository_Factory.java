/*
 * Makes a new CalendarRepository from its no-argument constructor on each get(). create() always
 * hands out one shared factory.
 */
package com.yahoo.mobile.client.android.twstock.calendar;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("dagger.hilt.android.scopes.ViewModelScoped")
@QualifierMetadata
@DaggerGenerated
public final class CalendarRepository_Factory implements Factory<CalendarRepository> {
  @Override
  public CalendarRepository get() {
    return newInstance();
  }

  public static CalendarRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CalendarRepository newInstance() {
    return new CalendarRepository();
  }

  /**
   * INSTANCE is built when create() first touches this holder class, and class initialization
   * makes that step thread-safe.
   */
  private static final class InstanceHolder {
    static final CalendarRepository_Factory INSTANCE = new CalendarRepository_Factory();
  }
}
