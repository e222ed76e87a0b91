/*
 * Declares the dependency graph of the billing library. The host passes in the context,
 * verification config, HTTP logging flag, optional store options and a logger through the Builder,
 * then reads the one BillingRepository and the shared CoroutineScope. Both are singletons within
 * one built component.
 */
package com.selmelia.billing.hilt

import android.content.Context
import com.selmelia.billing.BillingLogger
import com.selmelia.billing.model.provider.VerificationConfigProvider
import com.selmelia.billing.repository.BillingRepository
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope

@Singleton
@Component(modules = [MapperModule::class, NetworkModule::class, RepositoryModule::class, RoomModule::class])
interface BillingComponent {

    val repository: BillingRepository

    val coroutineScope: CoroutineScope

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun context(context: Context): Builder

        @BindsInstance
        fun verificationConfig(config: VerificationConfigProvider): Builder

        @BindsInstance
        fun httpLogging(enableHttpLogging: Boolean): Builder

        /**
         * Options may be null. The builder's implementation leaves this input unchecked, while the
         * other four inputs must be set and non-null.
         */
        @BindsInstance
        fun options(options: HashMap<String, String>?): Builder

        @BindsInstance
        fun logger(logger: BillingLogger): Builder

        fun build(): BillingComponent
    }
}
