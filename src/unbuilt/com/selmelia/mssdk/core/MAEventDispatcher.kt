/*
 * Fills in missing identifiers, timestamp and user properties on each event that isn't banned,
 * stores it, then uploads at once or arranges a delayed upload, depending on the stored event
 * count. schedule uses the scheduled flag so that a pending delayed task blocks new ones; that
 * task later enqueues upload on the task dispatcher. upload packs and checks uploads only when
 * both the mstats id and the session id are stored.
 */
package com.selmelia.mssdk.core

import com.selmelia.mssdk.core.database.MADatabaseInterface
import com.selmelia.mssdk.core.events.MAEvent
import com.selmelia.mssdk.core.extensions.database.nextNum
import com.selmelia.mssdk.core.extensions.database.setVal
import com.selmelia.mssdk.core.extensions.isNullOrZero
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface
import com.selmelia.mssdk.core.utils.time.MATimeUtilInterface
import javax.inject.Inject
import kotlinx.coroutines.delay

class MAEventDispatcher @Inject constructor(
    private val dispatcher: MATaskDispatcher,
    private val database: MADatabaseInterface,
    private val propertiesController: MAPropertiesControllerInterface,
    private val eventPacker: MAEventPackerInterface,
    private val eventUploader: MAEventUploaderInterface,
    private val timeUtil: MATimeUtilInterface,
    private val logger: MALoggerInterface,
) : MAEventDispatcherInterface {

    override var bannedEvents: Set<String> = setOf()

    override var uploadScheduling: Boolean = true
    override var uploadDelaySeconds: Int = 10
    /**
     * Stored-event count at which addEvent uploads at once instead of scheduling.
     */
    override var uploadTriggerEventCount: Int = 10

    private var scheduled: Boolean = false

    init {
        logger.tag = "events"
    }

    override suspend fun addEvent(event: MAEvent) {
        // Banned names return before numbering, so they use up no sequence number.
        if (bannedEvents.contains(event.name)) {
            logger.info("event \"${event.name}\" banned")
            return
        }
        logger.info("add event \"${event.name}\"")
        event.num = database.nextNum()
        if (event.mstatsId.isNullOrEmpty()) {
            event.mstatsId = database.getValue("mstatsId")
        }
        if (event.userId.isNullOrEmpty()) {
            event.userId = database.getValue("userId")
        }
        if (event.sessionId.isNullOrEmpty()) {
            event.sessionId = database.getValue("session_id")
        }
        if (event.timestamp.isNullOrZero()) {
            event.timestamp = timeUtil.now()
        }
        // User properties already set on the event are kept as they are
        if (event.userProperties == null) {
            // The event gets the current properties or, failing that, the defaults, never both.
            propertiesController.getCurrent()?.let {
                event.userProperties = it
                event.defaultUserProperties = null
            } ?: run {
                event.userProperties = null
                event.defaultUserProperties = propertiesController.getDefault()
            }
        }
        database.addEvent(event.toMap())
        database.setVal("lastActiveTimestamp", timeUtil.now())
        // The count is read after this event is stored. With the default trigger of 10, the ninth
        // event schedules and the tenth uploads, since 10 is not less than 10.
        database.getEventsCount().let {
            if (it < uploadTriggerEventCount) {
                schedule()
            } else {
                upload()
            }
        }
    }

    override suspend fun schedule() {
        if (!scheduled && uploadScheduling) {
            dispatcher.asyncTask {
                // Checked again inside the task because another call may pass the outer check
                // before the flag is set.
                if (scheduled) return@asyncTask
                scheduled = true
                // The default 10 seconds gives 10000 ms. The flag is cleared only after
                // enqueueing, so calls during the delay add no second task.
                delay(uploadDelaySeconds * 1000L)
                dispatcher.enqueue { upload() }
                scheduled = false
            }
        }
    }

    internal suspend fun upload() {
        // If either id is missing, nothing is packed and the stored events remain for a later
        // attempt.
        if (database.getValue("mstatsId").isNullOrBlank()) {
            logger.error("cannot start upload. mstats id is empty")
            return
        }
        if (database.getValue("session_id").isNullOrBlank()) {
            logger.error("cannot start upload. session id is empty")
            return
        }
        eventPacker.pack()
        eventUploader.checkUploads()
    }
}
