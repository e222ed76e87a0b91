/*
 * Provides the mappers that turn store, database and vendor data into the library's models. No
 * binding is scoped, so each injection point gets a new mapper. The Google and Catappult product
 * mappers both take a GoogleProductTypeMapper, while the Privonor product mapper takes its own
 * type mapper.
 */
package com.selmelia.billing.hilt

import com.selmelia.billing.mapper.GoogleDbMapper
import com.selmelia.billing.mapper.GoogleProductMapper
import com.selmelia.billing.mapper.GoogleProductTypeMapper
import com.selmelia.billing.mapper.GooglePurchaseMapper
import com.selmelia.billing.mapper.PrivonorProductMapper
import com.selmelia.billing.mapper.PrivonorProductTypeMapper
import com.selmelia.billing.mapper.catappult.CatappultDbMapper
import com.selmelia.billing.mapper.catappult.CatappultProductMapper
import com.selmelia.billing.mapper.catappult.CatappultPurchaseMapper
import dagger.Module
import dagger.Provides

/**
 * A Kotlin object, so the component calls these functions on MapperModule.INSTANCE.
 */
@Module
object MapperModule {

    @Provides
    fun provideGoogleDbMapper() = GoogleDbMapper()

    @Provides
    fun provideGoogleProductTypeMapper() = GoogleProductTypeMapper()

    /**
     * The db and type mappers given here are new instances, not shared with those handed to other
     * mappers.
     */
    @Provides
    fun provideGoogleProductMapper(dbMapper: GoogleDbMapper, typeMapper: GoogleProductTypeMapper) =
        GoogleProductMapper(dbMapper, typeMapper)

    @Provides
    fun provideGooglePurchaseMapper(typeMapper: GoogleProductTypeMapper) = GooglePurchaseMapper(typeMapper)

    @Provides
    fun providePrivonorProductTypeMapper() = PrivonorProductTypeMapper()

    @Provides
    fun providePrivonorProductMapper(typeMapper: PrivonorProductTypeMapper) = PrivonorProductMapper(typeMapper)

    @Provides
    fun provideCatappultDbMapper() = CatappultDbMapper()

    @Provides
    fun provideCatappultProductMapper(typeMapper: GoogleProductTypeMapper) = CatappultProductMapper(typeMapper)

    @Provides
    fun provideCatappultPurchaseMapper() = CatappultPurchaseMapper()
}
