/*
 * Lists three API states, keeping UNDEFINED apart from ENABLED and DISABLED.
 */
package com.selmelia.mssdk.core.api

 enum class MAApiStatus {
    UNDEFINED,
    ENABLED,
    DISABLED
}
