/*
 * Supplies MarkAsShownInterstitialForConversation instances from a provider of AdsRepository.
 * create wraps the provider in a factory, get resolves the repository and passes it to
 * newInstance, and newInstance calls the constructor directly, which also serves callers that
 * already hold a repository.
 */
package landaZo.core.domain.usecase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.inject.Provider;
import landaZo.core.domain.repository.AdsRepository;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MarkAsShownInterstitialForConversation_Factory implements Factory<MarkAsShownInterstitialForConversation> {
  private final Provider<AdsRepository> adsRepositoryProvider;

  public MarkAsShownInterstitialForConversation_Factory(Provider<AdsRepository> adsRepositoryProvider) {
    this.adsRepositoryProvider = adsRepositoryProvider;
  }

  @Override
  public MarkAsShownInterstitialForConversation get() {
    // A new use case is built per call, and it shares a repository with earlier ones only if the
    // provider returns the same object.
    return newInstance(adsRepositoryProvider.get());
  }

  public static MarkAsShownInterstitialForConversation_Factory create(Provider<AdsRepository> adsRepositoryProvider) {
    return new MarkAsShownInterstitialForConversation_Factory(adsRepositoryProvider);
  }

  public static MarkAsShownInterstitialForConversation newInstance(AdsRepository adsRepository) {
    return new MarkAsShownInterstitialForConversation(adsRepository);
  }
}
