/*
 * Dagger factory for WebSDKProvider. Its constructor takes no dependencies, so each get call
 * builds a new provider. create always hands back one shared factory, which InstanceHolder holds
 * and builds only when create is first called.
 */
package landaZo.core.utils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WebSDKProvider_Factory implements Factory<WebSDKProvider> {
  @Override
  public WebSDKProvider get() {
    return newInstance();
  }

  public static WebSDKProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WebSDKProvider newInstance() {
    return new WebSDKProvider();
  }

  private static final class InstanceHolder {
    private static final WebSDKProvider_Factory INSTANCE = new WebSDKProvider_Factory();
  }
}
