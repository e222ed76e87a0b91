/*
 * Contract for adding events and tuning upload scheduling, exposed as mutable settings.
 */
package com.selmelia.mssdk.core

import com.selmelia.mssdk.core.events.MAEvent

interface MAEventDispatcherInterface {

    suspend fun addEvent(event: MAEvent)

    var bannedEvents: Set<String>

    var uploadScheduling: Boolean

    var uploadDelaySeconds: Int

    var uploadTriggerEventCount: Int

    suspend fun schedule()
}
