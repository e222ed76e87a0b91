/*
 * Value record of mstatsId, userId and timestamp; all three may be null.
 */
package com.selmelia.mssdk.core.profile

data class MAProfileData(
        val mstatsId: String?,
        val userId: String?,
        val timestamp: Long?
)
