/*
 * Gson-mapped payload that holds one flag, read from the JSON key close_button.
 */
package com.privonor.android.store.entity.request.payment

import com.google.gson.annotations.SerializedName

data class UiMobileProjectSettingHeader(
    @SerializedName("close_button") val closeButton: Boolean
)
