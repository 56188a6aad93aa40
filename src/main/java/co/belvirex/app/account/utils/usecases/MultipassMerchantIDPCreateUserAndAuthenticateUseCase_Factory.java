/*
 * Builds MultipassMerchantIDPCreateUserAndAuthenticateUseCase instances for Dagger. get() resolves
 * the integration, user repository and logger at once. The MultipassService provider is instead
 * wrapped in DoubleCheck.lazy, so the service is built only when the use case first reads its
 * Lazy. The constructor and create only store providers, and newInstance builds the use case from
 * ready values.
 */
package co.belvirex.app.account.utils.usecases;

import co.belvirex.app.account.utils.multipass.network.MultipassService;
import co.belvirex.app.models.settings.integrations.multipass.MultipassIntegration;
import co.belvirex.commondomain.interfaces.UserRepositoryInterface;
import co.belvirex.utilities.LogHelperInterface;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MultipassMerchantIDPCreateUserAndAuthenticateUseCase_Factory implements Factory<MultipassMerchantIDPCreateUserAndAuthenticateUseCase> {
  private final Provider<MultipassIntegration> multipassIntegrationProvider;

  private final Provider<UserRepositoryInterface> userRepositoryProvider;

  /**
   * Never called directly in this class. It is only handed to DoubleCheck.lazy, which calls it at
   * most once per Lazy.
   */
  private final Provider<MultipassService> serviceProvider;

  private final Provider<LogHelperInterface> loggerProvider;

  public MultipassMerchantIDPCreateUserAndAuthenticateUseCase_Factory(
      Provider<MultipassIntegration> multipassIntegrationProvider,
      Provider<UserRepositoryInterface> userRepositoryProvider,
      Provider<MultipassService> serviceProvider, Provider<LogHelperInterface> loggerProvider) {
    this.multipassIntegrationProvider = multipassIntegrationProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.serviceProvider = serviceProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MultipassMerchantIDPCreateUserAndAuthenticateUseCase get() {
    // A new Lazy is made on every get(), so each use case instance memoizes its own service. Two
    // use cases from this factory do not share one lazily built service through it.
    return newInstance(multipassIntegrationProvider.get(), userRepositoryProvider.get(), DoubleCheck.lazy(serviceProvider), loggerProvider.get());
  }

  public static MultipassMerchantIDPCreateUserAndAuthenticateUseCase_Factory create(
      Provider<MultipassIntegration> multipassIntegrationProvider,
      Provider<UserRepositoryInterface> userRepositoryProvider,
      Provider<MultipassService> serviceProvider, Provider<LogHelperInterface> loggerProvider) {
    return new MultipassMerchantIDPCreateUserAndAuthenticateUseCase_Factory(multipassIntegrationProvider, userRepositoryProvider, serviceProvider, loggerProvider);
  }

  /**
   * The service parameter must already be a Lazy. A caller holding a plain MultipassService has to
   * wrap it before calling.
   */
  public static MultipassMerchantIDPCreateUserAndAuthenticateUseCase newInstance(
      MultipassIntegration multipassIntegration, UserRepositoryInterface userRepository,
      Lazy<MultipassService> service, LogHelperInterface logger) {
    return new MultipassMerchantIDPCreateUserAndAuthenticateUseCase(multipassIntegration, userRepository, service, logger);
  }
}
