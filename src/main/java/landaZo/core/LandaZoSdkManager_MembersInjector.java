/*
 * Fills the injected fields of a LandaZoSdkManager that already exists, rather than constructing
 * one. injectMembers takes one value from each of five providers and hands it to a static setter.
 * Each setter writes straight into the instance field named in its InjectedFieldSignature, so
 * those fields must be assignable from the landaZo.core package. Because values arrive after
 * construction, code in LandaZoSdkManager that reads these fields before injectMembers has run
 * finds them unset.
 */
package landaZo.core;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;
import javax.inject.Provider;
import landaZo.core.data.source.preferences.SharedPreferencesProvider;
import landaZo.core.utils.OWApplicationLifecycleListener;
import landaZo.core.utils.ReadingEventHelper;
import landaZo.core.utils.RealtimeDataService;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LandaZoSdkManager_MembersInjector implements MembersInjector<LandaZoSdkManager> {
  // One provider per injected field, kept in the same order that injectMembers uses.
  private final Provider<OWApplicationLifecycleListener> applicationLifecycleListenerProvider;

  private final Provider<LandaZoCoroutineScope> coroutineScopeProvider;

  private final Provider<ReadingEventHelper> readingEventHelperProvider;

  private final Provider<RealtimeDataService> realtimeDataServiceProvider;

  private final Provider<SharedPreferencesProvider> sharedPreferencesProvider;

  public LandaZoSdkManager_MembersInjector(
      Provider<OWApplicationLifecycleListener> applicationLifecycleListenerProvider,
      Provider<LandaZoCoroutineScope> coroutineScopeProvider,
      Provider<ReadingEventHelper> readingEventHelperProvider,
      Provider<RealtimeDataService> realtimeDataServiceProvider,
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    this.applicationLifecycleListenerProvider = applicationLifecycleListenerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.readingEventHelperProvider = readingEventHelperProvider;
    this.realtimeDataServiceProvider = realtimeDataServiceProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  // Returns the injector typed as its MembersInjector interface; it only stores the providers and
  // resolves nothing yet.
  public static MembersInjector<LandaZoSdkManager> create(
      Provider<OWApplicationLifecycleListener> applicationLifecycleListenerProvider,
      Provider<LandaZoCoroutineScope> coroutineScopeProvider,
      Provider<ReadingEventHelper> readingEventHelperProvider,
      Provider<RealtimeDataService> realtimeDataServiceProvider,
      Provider<SharedPreferencesProvider> sharedPreferencesProvider) {
    return new LandaZoSdkManager_MembersInjector(applicationLifecycleListenerProvider, coroutineScopeProvider, readingEventHelperProvider, realtimeDataServiceProvider, sharedPreferencesProvider);
  }

  // Fields are written one after another in this fixed order, each from its own provider call. If
  // a provider throws, the fields before it are already set and the ones after it stay as they
  // were.
  @Override
  public void injectMembers(LandaZoSdkManager instance) {
    injectApplicationLifecycleListener(instance, applicationLifecycleListenerProvider.get());
    injectCoroutineScope(instance, coroutineScopeProvider.get());
    injectReadingEventHelper(instance, readingEventHelperProvider.get());
    injectRealtimeDataService(instance, realtimeDataServiceProvider.get());
    injectSharedPreferencesProvider(instance, sharedPreferencesProvider.get());
  }

  // The static setters let code that already holds a value set a single field without any
  // provider; each one overwrites whatever the field held before.
  @InjectedFieldSignature("landaZo.core.LandaZoSdkManager.applicationLifecycleListener")
  public static void injectApplicationLifecycleListener(LandaZoSdkManager instance,
      OWApplicationLifecycleListener applicationLifecycleListener) {
    instance.applicationLifecycleListener = applicationLifecycleListener;
  }

  @InjectedFieldSignature("landaZo.core.LandaZoSdkManager.coroutineScope")
  public static void injectCoroutineScope(LandaZoSdkManager instance,
      LandaZoCoroutineScope coroutineScope) {
    instance.coroutineScope = coroutineScope;
  }

  @InjectedFieldSignature("landaZo.core.LandaZoSdkManager.readingEventHelper")
  public static void injectReadingEventHelper(LandaZoSdkManager instance,
      ReadingEventHelper readingEventHelper) {
    instance.readingEventHelper = readingEventHelper;
  }

  @InjectedFieldSignature("landaZo.core.LandaZoSdkManager.realtimeDataService")
  public static void injectRealtimeDataService(LandaZoSdkManager instance,
      RealtimeDataService realtimeDataService) {
    instance.realtimeDataService = realtimeDataService;
  }

  // Field and provider share the name sharedPreferencesProvider, but this setter writes the
  // SharedPreferencesProvider value itself, not a Provider wrapper.
  @InjectedFieldSignature("landaZo.core.LandaZoSdkManager.sharedPreferencesProvider")
  public static void injectSharedPreferencesProvider(LandaZoSdkManager instance,
      SharedPreferencesProvider sharedPreferencesProvider) {
    instance.sharedPreferencesProvider = sharedPreferencesProvider;
  }
}
