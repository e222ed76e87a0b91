package com.selmelia.billing.model

/**
 * Configuration keys grouped by provider: Privonor entries first, then Catappult.
 */
enum class BillingOption {

    USE_PRIVONOR, PRIVONOR_PROJECT_ID, PRIVONOR_SANDBOX, PRIVONOR_LOGIN_ID, PRIVONOR_OAUTH_CLIENT_ID, PRIVONOR_AUTH_VIA_DEVICE_ID,

    USE_CATAPPULT, CATAPPULT_PUBLIC_KEY
}
