/*
 * Implements BillingComponent. builder() gives a Builder that collects the five inputs and hands
 * them to BillingComponentImpl. initialize() wraps each input in an InstanceFactory and chains
 * module factories over those providers, so nothing is created until some get() is called. The
 * first getRepository() call pulls in the store repository and, through the factories, only what
 * that store needs. Unscoped bindings build a new object on each get(), so two consumers of the
 * same unscoped type hold different instances.
 */
package com.selmelia.billing.hilt;

import android.content.Context;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.google.gson.Gson;
import com.selmelia.billing.BillingLogger;
import com.selmelia.billing.backend.IAPService;
import com.selmelia.billing.mapper.GoogleDbMapper;
import com.selmelia.billing.mapper.GoogleProductMapper;
import com.selmelia.billing.mapper.GoogleProductTypeMapper;
import com.selmelia.billing.mapper.GooglePurchaseMapper;
import com.selmelia.billing.mapper.PrivonorProductMapper;
import com.selmelia.billing.mapper.catappult.CatappultDbMapper;
import com.selmelia.billing.mapper.catappult.CatappultProductMapper;
import com.selmelia.billing.mapper.catappult.CatappultPurchaseMapper;
import com.selmelia.billing.model.provider.VerificationConfigProvider;
import com.selmelia.billing.repository.BillingRepository;
import com.selmelia.billing.repository.NotificationsRepository;
import com.selmelia.billing.repository.OptionsRepository;
import com.selmelia.billing.repository.VerificationRepository;
import com.selmelia.billing.repository.catappult.CatappultConnectionStateListener;
import com.selmelia.billing.repository.catappult.CatappultPurchasesUpdatedListener;
import com.selmelia.billing.room.BillingDatabase;
import com.selmelia.billing.room.product.ProductDao;
import com.selmelia.billing.room.purchase.PurchaseDao;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.HashMap;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import retrofit2.Retrofit;

/**
 * Scoped bindings (scope, database, Retrofit, repository, AppCoins client and purchases listener) are
 * built once per component. The bindings without a factory class go through SwitchingProvider.
 */
@SuppressWarnings("unchecked")
public final class DaggerBillingComponent {
  /**
   * Not instantiable; builder() is the only public entry point.
   */
  private DaggerBillingComponent() {
  }

  public static BillingComponent.Builder builder() {
    // Each call returns a fresh Builder, so each built component has its own singletons, including
    // its own database and coroutine scope.
    return new Builder();
  }

  /**
   * The fields start as null, and build() treats a null field as an input that was never set.
   */
  private static final class Builder implements BillingComponent.Builder {
    private Context context;

    private VerificationConfigProvider verificationConfig;

    /**
     * Boxed Boolean rather than boolean, so that null can mean "not set" to the check in build().
     */
    private Boolean httpLogging;

    private HashMap<String, String> options;

    private BillingLogger logger;

    @Override
    public Builder context(Context context) {
      // Preconditions.checkNotNull throws NullPointerException here, so a null context fails at
      // the setter rather than at build().
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder verificationConfig(VerificationConfigProvider config) {
      this.verificationConfig = Preconditions.checkNotNull(config);
      return this;
    }

    @Override
    public Builder httpLogging(boolean enableHttpLogging) {
      // The primitive argument is boxed into the Boolean field, so once this setter runs the
      // httpLogging requirement in build() is met.
      this.httpLogging = Preconditions.checkNotNull(enableHttpLogging);
      return this;
    }

    @Override
    public Builder options(HashMap<String, String> options) {
      // Nullable: a component without options uses Google Play.
      this.options = options;
      return this;
    }

    @Override
    public Builder logger(BillingLogger logger) {
      // Any BillingLogger subclass is accepted; it becomes the one logger every binding receives.
      this.logger = Preconditions.checkNotNull(logger);
      return this;
    }

    @Override
    public BillingComponent build() {
      // checkBuilderRequirement throws IllegalStateException when a required setter was never
      // called; options is deliberately not among the four checks.
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(verificationConfig, VerificationConfigProvider.class);
      Preconditions.checkBuilderRequirement(httpLogging, Boolean.class);
      Preconditions.checkBuilderRequirement(logger, BillingLogger.class);
      // Options goes through as is and may be null.
      return new BillingComponentImpl(context, verificationConfig, httpLogging, options, logger);
    }
  }

  /**
   * Holds one provider per binding, and each field is assigned once in initialize().
   */
  private static final class BillingComponentImpl implements BillingComponent {
    /**
     * A self-reference handed to each SwitchingProvider, which reads this component's provider
     * fields only when get() runs, after initialize() has finished.
     */
    private final BillingComponentImpl billingComponentImpl = this;

    private Provider<Context> contextProvider;

    private Provider<CoroutineScope> coroutineScopeProvider;

    private Provider<VerificationConfigProvider> verificationConfigProvider;

    private Provider<Boolean> httpLoggingProvider;

    private Provider<HashMap<String, String>> optionsProvider;

    private Provider<BillingLogger> loggerProvider;

    private Provider<Retrofit> retrofitProvider;

    private Provider<IAPService> iAPServiceProvider;

    private Provider<VerificationRepository> verificationRepositoryProvider;

    private Provider<OptionsRepository> optionsRepositoryProvider;

    private Provider<NotificationsRepository> notificationsRepositoryProvider;

    private Provider<GoogleProductTypeMapper> googleProductTypeMapperProvider;

    private Provider<GoogleDbMapper> googleDbMapperProvider;

    private Provider<GoogleProductMapper> googleProductMapperProvider;

    private Provider<GooglePurchaseMapper> googlePurchaseMapperProvider;

    private Provider<PrivonorProductMapper> privonorProductMapperProvider;

    private Provider<BillingDatabase> billingDatabaseProvider;

    private Provider<ProductDao> productDaoProvider;

    private Provider<PurchaseDao> purchaseDaoProvider;

    private Provider<CatappultPurchasesUpdatedListener> catappultPurchasesUpdatedListenerProvider;

    private Provider<AppcoinsBillingClient> appcoinsBillingClientProvider;

    private Provider<CatappultConnectionStateListener> catappultConnectionStateListenerProvider;

    private Provider<CatappultDbMapper> catappultDbMapperProvider;

    private Provider<CatappultProductMapper> catappultProductMapperProvider;

    private Provider<CatappultPurchaseMapper> catappultPurchaseMapperProvider;

    private Provider<Gson> gsonProvider;

    /**
     * Feeds a String? that may be null; it is not cached, so the package manager is asked again
     * whenever the repository factory needs it.
     */
    private Provider<String> installerNameProvider;

    private Provider<BillingRepository> billingRepositoryProvider;

    private BillingComponentImpl(Context contextParam, VerificationConfigProvider verificationConfigParam,
        Boolean httpLoggingParam, HashMap<String, String> optionsParam, BillingLogger loggerParam) {
      // All wiring happens here, before either accessor can be called.
      initialize(contextParam, verificationConfigParam, httpLoggingParam, optionsParam, loggerParam);

    }

    private void initialize(final Context contextParam,
        final VerificationConfigProvider verificationConfigParam, final Boolean httpLoggingParam,
        final HashMap<String, String> optionsParam, final BillingLogger loggerParam) {
      // Providers must be assigned in this order: each create call captures the provider fields it
      // is passed at that moment.
      this.contextProvider = InstanceFactory.create(contextParam);
      // SwitchingProvider id 0 wrapped in DoubleCheck: the scope is created on the first get(),
      // from the repository factory or getCoroutineScope(), and that same scope is returned from
      // then on.
      this.coroutineScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(billingComponentImpl, 0));
      this.verificationConfigProvider = InstanceFactory.create(verificationConfigParam);
      this.httpLoggingProvider = InstanceFactory.create(httpLoggingParam);
      // createNullable is used because InstanceFactory.create rejects null, and a missing options
      // map is allowed.
      this.optionsProvider = InstanceFactory.createNullable(optionsParam);
      this.loggerProvider = InstanceFactory.create(loggerParam);
      // One Retrofit per component, possibly null when the base URL is rejected, shared by every
      // IAPService made from it.
      this.retrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(verificationConfigProvider, httpLoggingProvider));
      // Unscoped: each get() calls retrofit.create again, but always over the same Retrofit.
      this.iAPServiceProvider = NetworkModule_ProvideIAPServiceFactory.create(retrofitProvider);
      // Unscoped: each consumer, such as the options repository and the billing repository, gets
      // its own VerificationRepositoryImp over the same service, config and logger.
      this.verificationRepositoryProvider = NetworkModule_ProvideVerificationRepositoryFactory.create(iAPServiceProvider, verificationConfigProvider, loggerProvider);
      // Unscoped: the billing repository factory and the AppCoins client factory each obtain a
      // separate OptionsRepository built from the same options map.
      this.optionsRepositoryProvider = RepositoryModule_ProvideOptionsRepositoryFactory.create(contextProvider, optionsProvider, verificationRepositoryProvider, loggerProvider);
      this.notificationsRepositoryProvider = RepositoryModule_ProvideNotificationsRepositoryFactory.create(loggerProvider);
      this.googleProductTypeMapperProvider = MapperModule_ProvideGoogleProductTypeMapperFactory.create();
      this.googleDbMapperProvider = MapperModule_ProvideGoogleDbMapperFactory.create();
      this.googleProductMapperProvider = MapperModule_ProvideGoogleProductMapperFactory.create(googleDbMapperProvider, googleProductTypeMapperProvider);
      this.googlePurchaseMapperProvider = MapperModule_ProvideGooglePurchaseMapperFactory.create(googleProductTypeMapperProvider);
      // The Privonor type mapper factory is created inline because no other binding needs it.
      this.privonorProductMapperProvider = MapperModule_ProvidePrivonorProductMapperFactory.create(MapperModule_ProvidePrivonorProductTypeMapperFactory.create());
      // One Room database per component; the two DAO providers below are unscoped but both read
      // from it.
      this.billingDatabaseProvider = DoubleCheck.provider(RoomModule_ProvideBillingDatabaseFactory.create(contextProvider));
      this.productDaoProvider = RoomModule_ProvideProductDaoFactory.create(billingDatabaseProvider);
      this.purchaseDaoProvider = RoomModule_ProvidePurchaseDaoFactory.create(billingDatabaseProvider);
      // The AppCoins client and the Catappult repository must share one purchases listener.
      this.catappultPurchasesUpdatedListenerProvider = DoubleCheck.provider(RepositoryModule_ProvideCatappultPurchasesUpdatedListenerFactory.create());
      // Built only on the first get(), which the Catappult branch triggers. Creating it reads the
      // Catappult public key through a new OptionsRepository.
      this.appcoinsBillingClientProvider = DoubleCheck.provider(RepositoryModule_ProvideAppcoinsBillingClientFactory.create(contextProvider, optionsRepositoryProvider, catappultPurchasesUpdatedListenerProvider));
      // Unscoped, so each get() makes a new listener.
      this.catappultConnectionStateListenerProvider = RepositoryModule_ProvideCatappultConnectionStateListenerFactory.create();
      // Ids 1 to 5 have no DoubleCheck, so every get() calls the module method again.
      this.catappultDbMapperProvider = new SwitchingProvider<>(billingComponentImpl, 1);
      this.catappultProductMapperProvider = new SwitchingProvider<>(billingComponentImpl, 2);
      this.catappultPurchaseMapperProvider = new SwitchingProvider<>(billingComponentImpl, 3);
      // Gson and the installer name are plain parameters of provideBillingRepository rather than
      // Providers, so they are resolved before the store is chosen, whichever store wins.
      this.gsonProvider = new SwitchingProvider<>(billingComponentImpl, 4);
      this.installerNameProvider = new SwitchingProvider<>(billingComponentImpl, 5);
      // The twenty providers must follow the parameter order of provideBillingRepository.
      // Parameters that the module declares as Provider receive these providers unresolved, so
      // only the chosen branch calls get() on them. DoubleCheck keeps the single repository.
      this.billingRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideBillingRepositoryFactory.create(contextProvider, coroutineScopeProvider, optionsRepositoryProvider, notificationsRepositoryProvider, googleDbMapperProvider, googleProductMapperProvider, googlePurchaseMapperProvider, privonorProductMapperProvider, productDaoProvider, purchaseDaoProvider, verificationRepositoryProvider, appcoinsBillingClientProvider, catappultConnectionStateListenerProvider, catappultPurchasesUpdatedListenerProvider, catappultDbMapperProvider, catappultProductMapperProvider, catappultPurchaseMapperProvider, gsonProvider, loggerProvider, installerNameProvider));
    }

    @Override
    public BillingRepository getRepository() {
      // The first call builds the repository with its store branch; later calls return the same
      // instance.
      return billingRepositoryProvider.get();
    }

    @Override
    public CoroutineScope getCoroutineScope() {
      // Returns the same scope instance that was handed to the repository.
      return coroutineScopeProvider.get();
    }

    /**
     * One class serves several bindings and chooses among them by id, which saves a factory class
     * per binding.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final BillingComponentImpl billingComponentImpl;

      private final int id;

      SwitchingProvider(BillingComponentImpl billingComponentImpl, int id) {
        this.billingComponentImpl = billingComponentImpl;
        this.id = id;
      }

      @Override
      public T get() {
        // Each id must match the number given to the matching SwitchingProvider in initialize(); a
        // mismatch would return an object of the wrong type through the unchecked cast.
        switch (id) {
          case 0: // kotlinx.coroutines.CoroutineScope
          // checkNotNullFromProvides throws if the module returns null for a binding that is not
          // nullable.
          return (T) Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideCoroutineScope());

          case 1: // com.selmelia.billing.mapper.catappult.CatappultDbMapper
          return (T) Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideCatappultDbMapper());

          case 2: // com.selmelia.billing.mapper.catappult.CatappultProductMapper
          // Reads the type mapper provider at call time, so each CatappultProductMapper gets a new
          // GoogleProductTypeMapper.
          return (T) Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideCatappultProductMapper(billingComponentImpl.googleProductTypeMapperProvider.get()));

          case 3: // com.selmelia.billing.mapper.catappult.CatappultPurchaseMapper
          return (T) Preconditions.checkNotNullFromProvides(MapperModule.INSTANCE.provideCatappultPurchaseMapper());

          case 4: // com.google.gson.Gson
          return (T) Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGson());

          case 5: // @Nullable java.lang.String (installer name)
          // No null check here, because the installer name binding is nullable.
          return (T) RepositoryModule.INSTANCE.provideInstallerName(billingComponentImpl.contextProvider.get());

          // An id outside 0 to 5 can only come from wrong wiring, and it fails at once.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
