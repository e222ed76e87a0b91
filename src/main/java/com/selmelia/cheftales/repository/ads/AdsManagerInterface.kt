/*
 * Hilt entry point that exposes the singleton AdsManager to code outside injection.
 */
package com.selmelia.cheftales.repository.ads

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AdsManagerInterface {
    fun getAdsManager(): AdsManager
}
