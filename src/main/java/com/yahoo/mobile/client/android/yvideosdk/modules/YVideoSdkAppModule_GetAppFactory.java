/*
 * Supplies the Application held by YVideoSdkAppModule to Dagger. get() calls the module's getApp
 * through the static helper, and checkNotNullFromProvides turns a null into an error.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class YVideoSdkAppModule_GetAppFactory implements Factory<Application> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_GetAppFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return getApp(module);
  }

  public static YVideoSdkAppModule_GetAppFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_GetAppFactory(module);
  }

  public static Application getApp(YVideoSdkAppModule instance) {
    // No Application is cached here; each call asks the module again.
    return Preconditions.checkNotNullFromProvides(instance.getApp());
  }
}
