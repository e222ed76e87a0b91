/*
 * Uploader contract; in MAEventUploader, checkUploads does nothing until initialize runs.
 */
package com.selmelia.mssdk.core

interface MAEventUploaderInterface {

    var serverProperties: Map<String, Any>

    suspend fun checkUploads()
    fun initialize()
    fun terminate()
}
