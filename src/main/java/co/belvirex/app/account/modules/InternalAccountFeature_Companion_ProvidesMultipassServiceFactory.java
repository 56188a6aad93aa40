/*
 * Supplies a MultipassService to Dagger by taking one value from each of four providers and
 * passing them to InternalAccountFeature.Companion.providesMultipassService. The constructor and
 * create only store the providers, and nothing is resolved until get() runs. Each get() asks every
 * provider again and calls the companion method again, and this class caches nothing. Whether
 * callers share one service therefore depends on the binding's scope and on the companion method.
 * The static providesMultipassService lets code that already holds the four values skip the
 * provider layer.
 */
package co.belvirex.app.account.modules;

import co.belvirex.app.account.utils.multipass.network.MultiPassResponseTypeAdapter;
import co.belvirex.app.account.utils.multipass.network.MultipassService;
import co.belvirex.app.models.settings.integrations.multipass.MultipassIntegration;
import co.belvirex.app.utils.helpers.RetrofitHelper;
import co.belvirex.utilities.LogHelperInterface;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InternalAccountFeature_Companion_ProvidesMultipassServiceFactory implements Factory<MultipassService> {
  private final Provider<MultipassIntegration> multipassIntegrationProvider;

  private final Provider<RetrofitHelper> retrofitHelperProvider;

  private final Provider<LogHelperInterface> loggerProvider;

  private final Provider<MultiPassResponseTypeAdapter> multiPassResponseTypeAdapterProvider;

  public InternalAccountFeature_Companion_ProvidesMultipassServiceFactory(
      Provider<MultipassIntegration> multipassIntegrationProvider,
      Provider<RetrofitHelper> retrofitHelperProvider, Provider<LogHelperInterface> loggerProvider,
      Provider<MultiPassResponseTypeAdapter> multiPassResponseTypeAdapterProvider) {
    // The providers are only stored here and none is called, so building this factory never
    // triggers construction of its dependencies.
    this.multipassIntegrationProvider = multipassIntegrationProvider;
    this.retrofitHelperProvider = retrofitHelperProvider;
    this.loggerProvider = loggerProvider;
    this.multiPassResponseTypeAdapterProvider = multiPassResponseTypeAdapterProvider;
  }

  @Override
  public MultipassService get() {
    // All four providers are resolved at once on every call, in the order the companion method's
    // parameters expect: integration, Retrofit helper, logger, response adapter.
    return providesMultipassService(multipassIntegrationProvider.get(), retrofitHelperProvider.get(), loggerProvider.get(), multiPassResponseTypeAdapterProvider.get());
  }

  public static InternalAccountFeature_Companion_ProvidesMultipassServiceFactory create(
      Provider<MultipassIntegration> multipassIntegrationProvider,
      Provider<RetrofitHelper> retrofitHelperProvider, Provider<LogHelperInterface> loggerProvider,
      Provider<MultiPassResponseTypeAdapter> multiPassResponseTypeAdapterProvider) {
    return new InternalAccountFeature_Companion_ProvidesMultipassServiceFactory(multipassIntegrationProvider, retrofitHelperProvider, loggerProvider, multiPassResponseTypeAdapterProvider);
  }

  public static MultipassService providesMultipassService(MultipassIntegration multipassIntegration,
      RetrofitHelper retrofitHelper, LogHelperInterface logger,
      MultiPassResponseTypeAdapter multiPassResponseTypeAdapter) {
    // All construction of the service happens in the companion object, and this method adds no
    // logic or checks of its own.
    return InternalAccountFeature.Companion.providesMultipassService(multipassIntegration, retrofitHelper, logger, multiPassResponseTypeAdapter);
  }
}
