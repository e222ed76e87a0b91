/*
 * Contract for the session lifecycle: app transitions, activity updates, forced restarts and the
 * idle timeout.
 */
package com.selmelia.mssdk.core

internal interface MASessionControllerInterface {
    suspend fun enterBackground()
    suspend fun enterForeground()
    suspend fun update()
    suspend fun startNewSession()
    suspend fun initialize()

    fun setSessionTimeoutSeconds(sessionTimeoutSeconds: Int)
    fun getSessionTimeoutSeconds(): Int
}
