// Stand-in for the Privonor store SDK's payment access token.
package com.privonor.android.payments.data

class AccessToken(val token: String)
