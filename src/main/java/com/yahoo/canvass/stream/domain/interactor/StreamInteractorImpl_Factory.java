/*
 * Creates StreamInteractorImpl instances for Dagger using field injection. get() first constructs
 * the object with its no-argument constructor. It then sets the canvassApi, _clientAppConfig and
 * providedThreadPool fields through the static setters of StreamInteractorImpl_MembersInjector,
 * pulling each value from its provider at that moment.
 */
package com.yahoo.canvass.stream.domain.interactor;

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.service.CanvassApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * No scope is recorded, and get() builds a new instance on every call.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StreamInteractorImpl_Factory implements Factory<StreamInteractorImpl> {
  private final Provider<CanvassApi> canvassApiProvider;

  private final Provider<ClientAppConfig> clientAppConfigProvider;

  private final Provider<Executor> executorProvider;

  public StreamInteractorImpl_Factory(Provider<CanvassApi> canvassApiProvider,
      Provider<ClientAppConfig> clientAppConfigProvider, Provider<Executor> executorProvider) {
    this.canvassApiProvider = canvassApiProvider;
    this.clientAppConfigProvider = clientAppConfigProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public StreamInteractorImpl get() {
    // The object must exist before its fields can be assigned, so any constructor logic runs while
    // these three fields are still unset.
    StreamInteractorImpl instance = newInstance();
    StreamInteractorImpl_MembersInjector.injectCanvassApi(instance, canvassApiProvider.get());
    StreamInteractorImpl_MembersInjector.inject_clientAppConfig(instance, clientAppConfigProvider.get());
    // The three providers are queried in this order on each get(), so unscoped providers can hand
    // each new instance fresh dependencies.
    StreamInteractorImpl_MembersInjector.injectProvidedThreadPool(instance, executorProvider.get());
    return instance;
  }

  public static StreamInteractorImpl_Factory create(Provider<CanvassApi> canvassApiProvider,
      Provider<ClientAppConfig> clientAppConfigProvider, Provider<Executor> executorProvider) {
    return new StreamInteractorImpl_Factory(canvassApiProvider, clientAppConfigProvider, executorProvider);
  }

  public static StreamInteractorImpl newInstance() {
    // Builds a bare instance with no fields injected. Callers using it directly must set the three
    // fields themselves.
    return new StreamInteractorImpl();
  }
}
