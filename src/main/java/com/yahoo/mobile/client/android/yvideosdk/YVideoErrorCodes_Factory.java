/*
 * Supplies YVideoErrorCodes to Dagger by taking a Context from the held provider on each get()
 * call and passing it to the constructor through newInstance.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class YVideoErrorCodes_Factory implements Factory<YVideoErrorCodes> {
  private final Provider<Context> mContextProvider;

  public YVideoErrorCodes_Factory(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  @Override
  public YVideoErrorCodes get() {
    // No instance is cached here, so the singleton scope in the metadata takes effect only through
    // the component that wraps this factory.
    return newInstance(mContextProvider.get());
  }

  public static YVideoErrorCodes_Factory create(Provider<Context> mContextProvider) {
    return new YVideoErrorCodes_Factory(mContextProvider);
  }

  public static YVideoErrorCodes newInstance(Context mContext) {
    return new YVideoErrorCodes(mContext);
  }
}
