package com.selmelia.billing.model.provider

/**
 * The player's profile id sent with every backend call, and the backend's base URL (ending in "/").
 */
class VerificationConfigProvider(
    val profileId: String,
    val baseUrl: String
)
