/*
 * Builds the HTTP stack for receipt verification: an OkHttp client, a Retrofit over the config's
 * base URL, the IAPService made from it, and the VerificationRepositoryImp around that service. A
 * rejected base URL turns into a null Retrofit and then a null service, so building the component
 * does not fail.
 */
package com.selmelia.billing.hilt

import com.google.gson.Gson
import com.selmelia.billing.BillingLogger
import com.selmelia.billing.backend.IAPService
import com.selmelia.billing.model.provider.VerificationConfigProvider
import com.selmelia.billing.repository.VerificationRepository
import com.selmelia.billing.repository.VerificationRepositoryImp
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Module
object NetworkModule {

    /**
     * Null when the config's base URL is not a usable http(s) URL ending in "/": then every
     * verification answers invalid.
     */
    @Provides
    @Singleton
    fun provideRetrofit(config: VerificationConfigProvider, enableHttpLogging: Boolean): Retrofit? {
        val client = OkHttpClient.Builder().apply {
            // BODY level logs whole request and response bodies, so the interceptor is added only
            // when the host passes true.
            if (enableHttpLogging) addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }.build()
        return try {
            // Scalars comes first so that Response<String> bodies such as the consume status are
            // read as plain text; other types, such as ReceiptValidationResult, fall through to
            // Gson.
            Retrofit.Builder()
                .baseUrl(config.baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * Null in, null out: no service exists without a Retrofit.
     */
    @Provides
    fun provideIAPService(retrofit: Retrofit?): IAPService? = retrofit?.create(IAPService::class.java)

    /**
     * The repository receives the service as nullable and must handle a null service itself.
     */
    @Provides
    fun provideVerificationRepository(
        service: IAPService?,
        config: VerificationConfigProvider,
        log: BillingLogger
    ): VerificationRepository = VerificationRepositoryImp(service, config, log)

    /**
     * A default Gson with no custom adapters; it is unscoped, so each request makes a new one.
     */
    @Provides
    fun provideGson() = Gson()
}
