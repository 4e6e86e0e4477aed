/*
 * Members injector for JalnoRelApplication: it holds one provider per field, and on injectMembers
 * asks each provider for a value and writes it into the field through the static helpers, quote
 * alert manager first. The static helpers can also be called on their own with an instance already
 * obtained.
 */
package jalnorel.Main;

import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager;
import com.yahoo.mobile.client.android.twstock.manager.StockCanvassManager;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Sets the two injected fields of JalnoRelApplication from the singleton component's providers.
 */
@QualifierMetadata
@DaggerGenerated
public final class JalnoRelApplication_MembersInjector implements MembersInjector<JalnoRelApplication> {
  private final Provider<QuoteAlertManager> quoteAlertManagerProvider;

  private final Provider<StockCanvassManager> canvassManagerProvider;

  /**
   * Providers are stored, not resolved, so no manager is built until injectMembers runs.
   */
  public JalnoRelApplication_MembersInjector(Provider<QuoteAlertManager> quoteAlertManagerProvider,
      Provider<StockCanvassManager> canvassManagerProvider) {
    this.quoteAlertManagerProvider = quoteAlertManagerProvider;
    this.canvassManagerProvider = canvassManagerProvider;
  }

  public static MembersInjector<JalnoRelApplication> create(
      Provider<QuoteAlertManager> quoteAlertManagerProvider,
      Provider<StockCanvassManager> canvassManagerProvider) {
    return new JalnoRelApplication_MembersInjector(quoteAlertManagerProvider, canvassManagerProvider);
  }

  @Override
  public void injectMembers(JalnoRelApplication instance) {
    // Calls get() on every injection; whether that returns a new manager depends on the binding's
    // scope.
    injectQuoteAlertManager(instance, quoteAlertManagerProvider.get());
    injectCanvassManager(instance, canvassManagerProvider.get());
  }

  @InjectedFieldSignature("jalnorel.Main.JalnoRelApplication.stockCanvassManager")
  public static void injectCanvassManager(JalnoRelApplication instance,
      StockCanvassManager canvassManager) {
    // Direct field write, so stockCanvassManager must stay non-private and non-final for this
    // package.
    instance.stockCanvassManager = canvassManager;
  }

  @InjectedFieldSignature("jalnorel.Main.JalnoRelApplication.quoteAlertManager")
  public static void injectQuoteAlertManager(JalnoRelApplication instance,
      QuoteAlertManager quoteAlertManager) {
    instance.quoteAlertManager = quoteAlertManager;
  }
}
