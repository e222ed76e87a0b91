/*
 * The two outcomes a billing response is reduced to: success or error.
 */
package com.selmelia.billing.model

enum class SelmeliaResponseCode {
    OK, ERROR
}
