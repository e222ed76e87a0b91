/*
 * Suspending repository extension that deletes every stored purchase row through purchaseDao.
 */
package com.selmelia.billing.repository

internal suspend fun GoogleBillingRepository.deleteAllPurchases() {
    purchaseDao.deleteAll()
}
