/*
 * Wires the store-specific BillingRepository and the pieces it needs. provideBillingRepository
 * asks an OptionsRepository which store to use and builds one of three repositories. Parameters
 * typed as Provider are resolved only inside the chosen branch, while context, coroutineScope,
 * optionsRepository, gson, logger and installerName are resolved before the choice. The scope
 * combines SupervisorJob with the main dispatcher, so one failed child coroutine does not cancel
 * its siblings or the scope. The installer name comes from the deprecated getInstallerPackageName,
 * whose use is allowed through the suppression.
 */
package com.selmelia.billing.hilt

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.appcoins.sdk.billing.AppcoinsBillingClient
import com.google.gson.Gson
import com.selmelia.billing.BillingLogger
import com.selmelia.billing.mapper.GoogleDbMapper
import com.selmelia.billing.mapper.GoogleProductMapper
import com.selmelia.billing.mapper.GooglePurchaseMapper
import com.selmelia.billing.mapper.PrivonorProductMapper
import com.selmelia.billing.mapper.catappult.CatappultDbMapper
import com.selmelia.billing.mapper.catappult.CatappultProductMapper
import com.selmelia.billing.mapper.catappult.CatappultPurchaseMapper
import com.selmelia.billing.repository.BillingRepository
import com.selmelia.billing.repository.GoogleBillingRepository
import com.selmelia.billing.repository.NotificationsRepository
import com.selmelia.billing.repository.OptionsRepository
import com.selmelia.billing.repository.PrivonorBillingRepository
import com.selmelia.billing.repository.VerificationRepository
import com.selmelia.billing.repository.catappult.CatappultBillingRepository
import com.selmelia.billing.repository.catappult.CatappultConnectionStateListener
import com.selmelia.billing.repository.catappult.CatappultPurchasesUpdatedListener
import com.selmelia.billing.room.product.ProductDao
import com.selmelia.billing.room.purchase.PurchaseDao
import dagger.Module
import dagger.Provides
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * A Kotlin object, so the component calls these functions on RepositoryModule.INSTANCE.
 */
@Module
object RepositoryModule {

    /**
     * The store comes from the options: Privonor, else Catappult, else Google Play. Only the chosen
     * store's dependencies are built.
     */
    @Provides
    @Singleton
    fun provideBillingRepository(
        context: Context,
        coroutineScope: CoroutineScope,
        optionsRepository: OptionsRepository,
        notificationsRepository: Provider<NotificationsRepository>,
        googleDbMapper: Provider<GoogleDbMapper>,
        googleProductMapper: Provider<GoogleProductMapper>,
        googlePurchaseMapper: Provider<GooglePurchaseMapper>,
        privonorProductMapper: Provider<PrivonorProductMapper>,
        productDao: Provider<ProductDao>,
        purchaseDao: Provider<PurchaseDao>,
        verificationRepository: Provider<VerificationRepository>,
        billingClient: Provider<AppcoinsBillingClient>,
        connectionStateListener: Provider<CatappultConnectionStateListener>,
        purchasesUpdatedListener: Provider<CatappultPurchasesUpdatedListener>,
        catappultDbMapper: Provider<CatappultDbMapper>,
        catappultProductMapper: Provider<CatappultProductMapper>,
        catappultPurchaseMapper: Provider<CatappultPurchaseMapper>,
        gson: Gson,
        logger: BillingLogger,
        installerName: String?
    ): BillingRepository = when {
        // Privonor is tested first, so options that enable both Privonor and Catappult give the
        // Privonor repository.
        optionsRepository.usePrivonor() -> PrivonorBillingRepository(
            context, coroutineScope, optionsRepository, privonorProductMapper.get(),
            notificationsRepository.get(), optionsRepository, logger
        )
        // Only this branch calls get() on the AppCoins client, so its public key is read only for
        // Catappult. verificationRepository goes in as a Provider, and installerName may be null.
        optionsRepository.useCatappult() -> CatappultBillingRepository(
            context, coroutineScope, billingClient.get(), connectionStateListener.get(),
            purchasesUpdatedListener.get(), catappultDbMapper.get(), catappultProductMapper.get(),
            catappultPurchaseMapper.get(), productDao.get(), purchaseDao.get(), gson,
            verificationRepository, installerName, logger
        )
        else -> GoogleBillingRepository(
            coroutineScope, googleDbMapper.get(), googleProductMapper.get(), googlePurchaseMapper.get(),
            productDao.get(), purchaseDao.get(), verificationRepository, logger
        ).apply {
            // The repository is itself the Play purchases listener, so the BillingClient can only
            // be built once the repository exists; apply assigns it before the repository is
            // returned.
            client = BillingClient.newBuilder(context).setListener(this).build()
        }
    }

    /**
     * One client per component, built on its first get() with the singleton purchases listener.
     */
    @Provides
    @Singleton
    fun provideAppcoinsBillingClient(
        context: Context,
        optionsRepository: OptionsRepository,
        purchaseUpdateListener: CatappultPurchasesUpdatedListener
    ) = AppcoinsBillingClient(context, optionsRepository.getCatappultPublicKey(), purchaseUpdateListener)

    /**
     * Unscoped: each request gets a new listener, and only the Catappult branch asks for one.
     */
    @Provides
    fun provideCatappultConnectionStateListener() = CatappultConnectionStateListener()

    /**
     * A singleton, so the instance given to the AppCoins client is the one the repository
     * receives.
     */
    @Provides
    @Singleton
    fun provideCatappultPurchasesUpdatedListener() = CatappultPurchasesUpdatedListener()

    /**
     * Unscoped: each get() makes a new NotificationsRepository, and only the Privonor branch
     * requests one.
     */
    @Provides
    fun provideNotificationsRepository(logger: BillingLogger) = NotificationsRepository(logger)

    /**
     * Unscoped: each consumer gets its own OptionsRepository over the same options map, which may
     * be null.
     */
    @Provides
    fun provideOptionsRepository(
        context: Context,
        options: HashMap<String, String>?,
        verificationRepository: VerificationRepository,
        logger: BillingLogger
    ) = OptionsRepository(context, options, verificationRepository, logger)

    /**
     * Callbacks come on the main thread; store and database work switch to IO themselves.
     */
    @Provides
    @Singleton
    fun provideCoroutineScope() = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * The package that installed the app (the store), or null when it was not installed by one.
     */
    @Provides
    @Suppress("DEPRECATION")
    fun provideInstallerName(context: Context): String? =
        context.packageManager.getInstallerPackageName(context.packageName)
}
