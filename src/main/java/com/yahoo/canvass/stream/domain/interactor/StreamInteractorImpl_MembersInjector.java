/*
 * Performs field injection into an existing StreamInteractorImpl. injectMembers pulls the
 * CanvassApi, ClientAppConfig and Executor from their providers and writes them into the object's
 * fields through three static setters. StreamInteractorImpl_Factory reuses those same setters
 * right after constructing an instance. The setters assign the fields directly, so those fields
 * must be accessible from this package.
 */
package com.yahoo.canvass.stream.domain.interactor;

import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.service.CanvassApi;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import java.util.concurrent.Executor;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StreamInteractorImpl_MembersInjector implements MembersInjector<StreamInteractorImpl> {
  // The three providers are held for the injector's lifetime and queried on every injectMembers
  // call.
  private final Provider<CanvassApi> canvassApiProvider;

  private final Provider<ClientAppConfig> clientAppConfigProvider;

  private final Provider<Executor> executorProvider;

  public StreamInteractorImpl_MembersInjector(Provider<CanvassApi> canvassApiProvider,
      Provider<ClientAppConfig> clientAppConfigProvider, Provider<Executor> executorProvider) {
    this.canvassApiProvider = canvassApiProvider;
    this.clientAppConfigProvider = clientAppConfigProvider;
    this.executorProvider = executorProvider;
  }

  public static MembersInjector<StreamInteractorImpl> create(Provider<CanvassApi> canvassApiProvider,
      Provider<ClientAppConfig> clientAppConfigProvider, Provider<Executor> executorProvider) {
    return new StreamInteractorImpl_MembersInjector(canvassApiProvider, clientAppConfigProvider, executorProvider);
  }

  @Override
  public void injectMembers(StreamInteractorImpl instance) {
    // The order matches the factory's get(): API, then config, then executor. Each setter
    // overwrites whatever the field held, so calling injectMembers twice replaces all three
    // values.
    injectCanvassApi(instance, canvassApiProvider.get());
    inject_clientAppConfig(instance, clientAppConfigProvider.get());
    injectProvidedThreadPool(instance, executorProvider.get());
  }

  // The annotation names the exact target field, linking this setter to
  // StreamInteractorImpl.canvassApi.
  @InjectedFieldSignature("com.yahoo.canvass.stream.domain.interactor.StreamInteractorImpl.canvassApi")
  public static void injectCanvassApi(StreamInteractorImpl instance, CanvassApi canvassApi) {
    instance.canvassApi = canvassApi;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.domain.interactor.StreamInteractorImpl.providedThreadPool")
  public static void injectProvidedThreadPool(StreamInteractorImpl instance,
      Executor providedThreadPool) {
    // Assigns the executor as given, with no wrapping or copy made here.
    instance.providedThreadPool = providedThreadPool;
  }

  @InjectedFieldSignature("com.yahoo.canvass.stream.domain.interactor.StreamInteractorImpl._clientAppConfig")
  public static void inject_clientAppConfig(StreamInteractorImpl instance,
      ClientAppConfig _clientAppConfig) {
    // None of the three setters checks for null, so a null from a provider is stored as is.
    instance._clientAppConfig = _clientAppConfig;
  }
}
