/*
 * Constructs GoogleBillingRepository by calling its constructor directly, with no module involved.
 * The factory keeps eight providers. get resolves seven of them into instances in parameter order,
 * but passes the VerificationRepository provider itself, so the repository decides when and how
 * often to obtain a verifier. create and the constructor only store the providers, and newInstance
 * is the one place that calls the repository constructor.
 */
package com.selmelia.billing.repository;

import com.selmelia.billing.BillingLogger;
import com.selmelia.billing.mapper.GoogleDbMapper;
import com.selmelia.billing.mapper.GoogleProductMapper;
import com.selmelia.billing.mapper.GooglePurchaseMapper;
import com.selmelia.billing.room.product.ProductDao;
import com.selmelia.billing.room.purchase.PurchaseDao;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class GoogleBillingRepository_Factory implements Factory<GoogleBillingRepository> {
  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<GoogleDbMapper> dbMapperProvider;

  private final Provider<GoogleProductMapper> productMapperProvider;

  private final Provider<GooglePurchaseMapper> purchaseMapperProvider;

  private final Provider<ProductDao> productDaoProvider;

  private final Provider<PurchaseDao> purchaseDaoProvider;

  /**
   * This provider is never resolved in this factory, so building the repository does not by itself
   * force a VerificationRepository to be created.
   */
  private final Provider<VerificationRepository> verificationRepositoryProvider;

  private final Provider<BillingLogger> logProvider;

  public GoogleBillingRepository_Factory(Provider<CoroutineScope> coroutineScopeProvider,
      Provider<GoogleDbMapper> dbMapperProvider,
      Provider<GoogleProductMapper> productMapperProvider,
      Provider<GooglePurchaseMapper> purchaseMapperProvider,
      Provider<ProductDao> productDaoProvider, Provider<PurchaseDao> purchaseDaoProvider,
      Provider<VerificationRepository> verificationRepositoryProvider,
      Provider<BillingLogger> logProvider) {
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.dbMapperProvider = dbMapperProvider;
    this.productMapperProvider = productMapperProvider;
    this.purchaseMapperProvider = purchaseMapperProvider;
    this.productDaoProvider = productDaoProvider;
    this.purchaseDaoProvider = purchaseDaoProvider;
    this.verificationRepositoryProvider = verificationRepositoryProvider;
    this.logProvider = logProvider;
  }

  @Override
  public GoogleBillingRepository get() {
    // The get calls follow the constructor's parameter order: scope, db mapper, product mapper,
    // purchase mapper, product DAO, purchase DAO, then logger. The verification provider is passed
    // through unresolved.
    return newInstance(coroutineScopeProvider.get(), dbMapperProvider.get(), productMapperProvider.get(), purchaseMapperProvider.get(), productDaoProvider.get(), purchaseDaoProvider.get(), verificationRepositoryProvider, logProvider.get());
  }

  public static GoogleBillingRepository_Factory create(
      Provider<CoroutineScope> coroutineScopeProvider, Provider<GoogleDbMapper> dbMapperProvider,
      Provider<GoogleProductMapper> productMapperProvider,
      Provider<GooglePurchaseMapper> purchaseMapperProvider,
      Provider<ProductDao> productDaoProvider, Provider<PurchaseDao> purchaseDaoProvider,
      Provider<VerificationRepository> verificationRepositoryProvider,
      Provider<BillingLogger> logProvider) {
    return new GoogleBillingRepository_Factory(coroutineScopeProvider, dbMapperProvider, productMapperProvider, purchaseMapperProvider, productDaoProvider, purchaseDaoProvider, verificationRepositoryProvider, logProvider);
  }

  /**
   * Every argument is a ready instance except verificationRepository, which stays a Provider to
   * match the repository constructor's parameter type.
   */
  public static GoogleBillingRepository newInstance(CoroutineScope coroutineScope,
      GoogleDbMapper dbMapper, GoogleProductMapper productMapper,
      GooglePurchaseMapper purchaseMapper, ProductDao productDao, PurchaseDao purchaseDao,
      Provider<VerificationRepository> verificationRepository, BillingLogger log) {
    return new GoogleBillingRepository(coroutineScope, dbMapper, productMapper, purchaseMapper, productDao, purchaseDao, verificationRepository, log);
  }
}
