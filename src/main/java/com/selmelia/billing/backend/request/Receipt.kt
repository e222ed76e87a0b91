/*
 * Holds one purchase receipt for a backend request; type defaults to GoogleReceipt, installer to
 * null.
 */
package com.selmelia.billing.backend.request

import com.selmelia.billing.model.SelmeliaPrice

data class Receipt(
    val localPrice: SelmeliaPrice,
    val purchaseId: String,
    val vendorResponse: String,
    val signatureEncoded: String,
    val type: String = "GoogleReceipt",
    val installer: String? = null
)
