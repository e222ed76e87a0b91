/*
 * Forwards data processing options to the Facebook ads SDK settings, with or without explicit
 * country and state codes.
 */
package com.selmelia.cheftales.repository.ads

import com.facebook.ads.AdSettings

class FacebookAdSettingsWrapper {

    fun setDataProcessingOptions(options: Array<String?>) {
        AdSettings.setDataProcessingOptions(options)
    }

    fun setDataProcessingOptions(
        options: Array<String?>,
        country: Int,
        state: Int
    ) {
        AdSettings.setDataProcessingOptions(options, country, state)
    }
}
