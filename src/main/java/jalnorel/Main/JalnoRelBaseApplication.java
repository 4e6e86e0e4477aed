/*
 * Application base that owns the singleton component and injects the application in onCreate,
 * before the parent's onCreate runs. The component is built from the supplier on first request and
 * reused afterwards, and the injected flag stops a second call from injecting again.
 */
package jalnorel.Main;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import dalreLin.MBKApplication;

abstract class JalnoRelBaseApplication extends MBKApplication implements
    GeneratedComponentManagerHolder {
  private boolean injected;
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // Passes this application as the context module, which gives the component its application
      // Context binding.
      return DaggerJalnoRelApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(JalnoRelBaseApplication.this)).build();
    }
  });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((JalnoRelApplication_GeneratedInjector) generatedComponent()).injectJalnoRelApplication(UnsafeCasts.<JalnoRelApplication>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Runs before super.onCreate, so the managers are already set when MBKApplication.onCreate
    // executes.
    hiltInternalInject();
    super.onCreate();
  }

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }
}
