/*
 * Android-side subclass of the core environment whose clone delegates to the core shallow copy.
 */
package com.selmelia.mssdk.android

open class MAEnvironment(apiKey: String, production: Boolean):
    com.selmelia.mssdk.core.MAEnvironment(apiKey, production) {

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
