/*
 * Builds the BillingRepository from twenty dependencies. They cover the Android context, a
 * coroutine scope, options and notifications repositories, Google, Privonor and Catappult mappers,
 * ProductDao and PurchaseDao, verification, the Appcoins billing client and its listeners, Gson, a
 * logger and an installer name string. get() resolves six of them at once and forwards the other
 * fourteen as providers, so those objects are created only when the repository asks for them.
 * RepositoryModule.INSTANCE performs the construction, and a null result is rejected.
 */
package com.selmelia.billing.hilt;

import android.content.Context;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.google.gson.Gson;
import com.selmelia.billing.BillingLogger;
import com.selmelia.billing.mapper.GoogleDbMapper;
import com.selmelia.billing.mapper.GoogleProductMapper;
import com.selmelia.billing.mapper.GooglePurchaseMapper;
import com.selmelia.billing.mapper.PrivonorProductMapper;
import com.selmelia.billing.mapper.catappult.CatappultDbMapper;
import com.selmelia.billing.mapper.catappult.CatappultProductMapper;
import com.selmelia.billing.mapper.catappult.CatappultPurchaseMapper;
import com.selmelia.billing.repository.BillingRepository;
import com.selmelia.billing.repository.NotificationsRepository;
import com.selmelia.billing.repository.OptionsRepository;
import com.selmelia.billing.repository.VerificationRepository;
import com.selmelia.billing.repository.catappult.CatappultConnectionStateListener;
import com.selmelia.billing.repository.catappult.CatappultPurchasesUpdatedListener;
import com.selmelia.billing.room.product.ProductDao;
import com.selmelia.billing.room.purchase.PurchaseDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class RepositoryModule_ProvideBillingRepositoryFactory implements Factory<BillingRepository> {
  /**
   * Resolved on every get() and passed to the module as a plain Context.
   */
  private final Provider<Context> contextProvider;

  /**
   * Resolved eagerly, so the repository receives the CoroutineScope instance itself.
   */
  private final Provider<CoroutineScope> coroutineScopeProvider;

  /**
   * Also resolved eagerly, unlike the notifications repository that follows it.
   */
  private final Provider<OptionsRepository> optionsRepositoryProvider;

  /**
   * First of the fourteen providers passed through unresolved. The repository decides when, or
   * whether, to call get() on it, so a failure in building it appears only at that later call.
   */
  private final Provider<NotificationsRepository> notificationsRepositoryProvider;

  /**
   * The Google mapper providers are forwarded as Provider objects, so building the repository does
   * not build any Google mapper.
   */
  private final Provider<GoogleDbMapper> googleDbMapperProvider;

  private final Provider<GoogleProductMapper> googleProductMapperProvider;

  private final Provider<GooglePurchaseMapper> googlePurchaseMapperProvider;

  /**
   * Forwarded unresolved, like the Google mappers.
   */
  private final Provider<PrivonorProductMapper> privonorProductMapperProvider;

  /**
   * Both DAO providers are handed over as they are, so no DAO is obtained while the repository is
   * constructed.
   */
  private final Provider<ProductDao> productDaoProvider;

  private final Provider<PurchaseDao> purchaseDaoProvider;

  /**
   * Forwarded unresolved, so building the repository does not obtain a VerificationRepository.
   */
  private final Provider<VerificationRepository> verificationRepositoryProvider;

  /**
   * The billing client provider is forwarded unresolved, so creating the repository does not
   * create an AppcoinsBillingClient. That happens only when the repository calls get() on this
   * provider.
   */
  private final Provider<AppcoinsBillingClient> billingClientProvider;

  /**
   * Both Catappult listener providers are deferred in the same way.
   */
  private final Provider<CatappultConnectionStateListener> connectionStateListenerProvider;

  private final Provider<CatappultPurchasesUpdatedListener> purchasesUpdatedListenerProvider;

  /**
   * The three Catappult mapper providers complete the deferred group. Together with the earlier
   * ones they make fourteen providers passed through unchanged.
   */
  private final Provider<CatappultDbMapper> catappultDbMapperProvider;

  private final Provider<CatappultProductMapper> catappultProductMapperProvider;

  private final Provider<CatappultPurchaseMapper> catappultPurchaseMapperProvider;

  /**
   * Gson is resolved eagerly, along with the logger and the installer name below.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<BillingLogger> loggerProvider;

  /**
   * Resolved eagerly into a String, which is the last argument passed to the module.
   */
  private final Provider<String> installerNameProvider;

  /**
   * Only stores the twenty providers. Nothing is resolved at construction.
   */
  public RepositoryModule_ProvideBillingRepositoryFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<OptionsRepository> optionsRepositoryProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<GoogleDbMapper> googleDbMapperProvider,
      Provider<GoogleProductMapper> googleProductMapperProvider,
      Provider<GooglePurchaseMapper> googlePurchaseMapperProvider,
      Provider<PrivonorProductMapper> privonorProductMapperProvider,
      Provider<ProductDao> productDaoProvider, Provider<PurchaseDao> purchaseDaoProvider,
      Provider<VerificationRepository> verificationRepositoryProvider,
      Provider<AppcoinsBillingClient> billingClientProvider,
      Provider<CatappultConnectionStateListener> connectionStateListenerProvider,
      Provider<CatappultPurchasesUpdatedListener> purchasesUpdatedListenerProvider,
      Provider<CatappultDbMapper> catappultDbMapperProvider,
      Provider<CatappultProductMapper> catappultProductMapperProvider,
      Provider<CatappultPurchaseMapper> catappultPurchaseMapperProvider,
      Provider<Gson> gsonProvider, Provider<BillingLogger> loggerProvider,
      Provider<String> installerNameProvider) {
    this.contextProvider = contextProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.optionsRepositoryProvider = optionsRepositoryProvider;
    this.notificationsRepositoryProvider = notificationsRepositoryProvider;
    this.googleDbMapperProvider = googleDbMapperProvider;
    this.googleProductMapperProvider = googleProductMapperProvider;
    this.googlePurchaseMapperProvider = googlePurchaseMapperProvider;
    this.privonorProductMapperProvider = privonorProductMapperProvider;
    this.productDaoProvider = productDaoProvider;
    this.purchaseDaoProvider = purchaseDaoProvider;
    this.verificationRepositoryProvider = verificationRepositoryProvider;
    this.billingClientProvider = billingClientProvider;
    this.connectionStateListenerProvider = connectionStateListenerProvider;
    this.purchasesUpdatedListenerProvider = purchasesUpdatedListenerProvider;
    this.catappultDbMapperProvider = catappultDbMapperProvider;
    this.catappultProductMapperProvider = catappultProductMapperProvider;
    this.catappultPurchaseMapperProvider = catappultPurchaseMapperProvider;
    this.gsonProvider = gsonProvider;
    this.loggerProvider = loggerProvider;
    this.installerNameProvider = installerNameProvider;
  }

  @Override
  public BillingRepository get() {
    // Exactly six arguments are resolved here, and Java's left-to-right evaluation fixes their
    // order: context, scope, options repository, Gson, logger, installer name. The fourteen
    // arguments between the options repository and Gson are the stored Provider fields themselves.
    // Changing a Provider parameter of provideBillingRepository to a plain type would require
    // calling get() here and would make that dependency eager.
    return provideBillingRepository(contextProvider.get(), coroutineScopeProvider.get(), optionsRepositoryProvider.get(), notificationsRepositoryProvider, googleDbMapperProvider, googleProductMapperProvider, googlePurchaseMapperProvider, privonorProductMapperProvider, productDaoProvider, purchaseDaoProvider, verificationRepositoryProvider, billingClientProvider, connectionStateListenerProvider, purchasesUpdatedListenerProvider, catappultDbMapperProvider, catappultProductMapperProvider, catappultPurchaseMapperProvider, gsonProvider.get(), loggerProvider.get(), installerNameProvider.get());
  }

  /**
   * Wraps the same twenty providers in a new factory. No shared instance is used, unlike the
   * stateless mapper factories, because each factory holds its own providers.
   */
  public static RepositoryModule_ProvideBillingRepositoryFactory create(
      Provider<Context> contextProvider, Provider<CoroutineScope> coroutineScopeProvider,
      Provider<OptionsRepository> optionsRepositoryProvider,
      Provider<NotificationsRepository> notificationsRepositoryProvider,
      Provider<GoogleDbMapper> googleDbMapperProvider,
      Provider<GoogleProductMapper> googleProductMapperProvider,
      Provider<GooglePurchaseMapper> googlePurchaseMapperProvider,
      Provider<PrivonorProductMapper> privonorProductMapperProvider,
      Provider<ProductDao> productDaoProvider, Provider<PurchaseDao> purchaseDaoProvider,
      Provider<VerificationRepository> verificationRepositoryProvider,
      Provider<AppcoinsBillingClient> billingClientProvider,
      Provider<CatappultConnectionStateListener> connectionStateListenerProvider,
      Provider<CatappultPurchasesUpdatedListener> purchasesUpdatedListenerProvider,
      Provider<CatappultDbMapper> catappultDbMapperProvider,
      Provider<CatappultProductMapper> catappultProductMapperProvider,
      Provider<CatappultPurchaseMapper> catappultPurchaseMapperProvider,
      Provider<Gson> gsonProvider, Provider<BillingLogger> loggerProvider,
      Provider<String> installerNameProvider) {
    return new RepositoryModule_ProvideBillingRepositoryFactory(contextProvider, coroutineScopeProvider, optionsRepositoryProvider, notificationsRepositoryProvider, googleDbMapperProvider, googleProductMapperProvider, googlePurchaseMapperProvider, privonorProductMapperProvider, productDaoProvider, purchaseDaoProvider, verificationRepositoryProvider, billingClientProvider, connectionStateListenerProvider, purchasesUpdatedListenerProvider, catappultDbMapperProvider, catappultProductMapperProvider, catappultPurchaseMapperProvider, gsonProvider, loggerProvider, installerNameProvider);
  }

  /**
   * Static entry that mirrors get(). Callers pass six resolved values and fourteen providers in
   * the same positions.
   */
  public static BillingRepository provideBillingRepository(Context context,
      CoroutineScope coroutineScope, OptionsRepository optionsRepository,
      Provider<NotificationsRepository> notificationsRepository,
      Provider<GoogleDbMapper> googleDbMapper,
      Provider<GoogleProductMapper> googleProductMapper,
      Provider<GooglePurchaseMapper> googlePurchaseMapper,
      Provider<PrivonorProductMapper> privonorProductMapper, Provider<ProductDao> productDao,
      Provider<PurchaseDao> purchaseDao,
      Provider<VerificationRepository> verificationRepository,
      Provider<AppcoinsBillingClient> billingClient,
      Provider<CatappultConnectionStateListener> connectionStateListener,
      Provider<CatappultPurchasesUpdatedListener> purchasesUpdatedListener,
      Provider<CatappultDbMapper> catappultDbMapper,
      Provider<CatappultProductMapper> catappultProductMapper,
      Provider<CatappultPurchaseMapper> catappultPurchaseMapper, Gson gson, BillingLogger logger,
      String installerName) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so get()
    // never hands out a null repository.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideBillingRepository(context, coroutineScope, optionsRepository, notificationsRepository, googleDbMapper, googleProductMapper, googlePurchaseMapper, privonorProductMapper, productDao, purchaseDao, verificationRepository, billingClient, connectionStateListener, purchasesUpdatedListener, catappultDbMapper, catappultProductMapper, catappultPurchaseMapper, gson, logger, installerName));
  }
}
