/*
 * Keeps the current session id and related ids in a key-value database, and queues session_end and
 * session_start events through the dispatcher. startNewSession closes any stored session with an
 * end event that carries that session's last properties and last-active time, then generates a new
 * id. update is called directly or through the background and foreground transitions. It restarts
 * the session when the stored mstatsId or userId changes, or when the idle gap exceeds the
 * timeout; otherwise it refreshes lastActiveTimestamp.
 */
package com.selmelia.mssdk.core

import com.selmelia.mssdk.core.database.MADatabaseInterface
import com.selmelia.mssdk.core.events.MAEvent
import com.selmelia.mssdk.core.events.MAUserProperties
import com.selmelia.mssdk.core.extensions.database.setVal
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface
import com.selmelia.mssdk.core.utils.time.MATimeUtilInterface
import com.selmelia.mssdk.core.utils.uuid.MAUUIDUtilInterface
import javax.inject.Inject

internal class MASessionController @Inject constructor(
        private val database: MADatabaseInterface,
        private val eventDispatcher: MAEventDispatcherInterface,
        private val propertiesController: MAPropertiesControllerInterface,
        private val uuidUtil: MAUUIDUtilInterface,
        private val timeUtil: MATimeUtilInterface,
        private val logger: MALoggerInterface
) :
    MASessionControllerInterface {
    override fun getSessionTimeoutSeconds(): Int {
        return sessionTimeoutSeconds
    }

    override fun setSessionTimeoutSeconds(sessionTimeoutSeconds: Int) {
        this.sessionTimeoutSeconds = sessionTimeoutSeconds
    }

    /**
     * Cached at each session start so update can notice a later change to the stored value; it
     * stays null until startNewSession runs.
     */
    private var mstatsId: String? = null

    private var userId: String? = null

    /**
     * While true, update skips every restart check and only refreshes lastActiveTimestamp.
     */
    private var isBackground = false

    /**
     * Compared in update against the raw difference of a timeUtil.now() reading and the stored
     * lastActiveTimestamp.
     */
    private var sessionTimeoutSeconds: Int = 10 * 60 // default 10 mins

    init {
        logger.tag = "session-controller"
    }
    override suspend fun enterBackground() {
        isBackground = true
        update()
    }

    override suspend fun enterForeground() {
        isBackground = false
        update()
    }

    override suspend fun initialize() {
        startNewSession()
    }

    override suspend fun startNewSession() {
        mstatsId = database.getValue("mstatsId")
        userId = database.getValue("userId")

        // Read before the new id replaces it below; prev_session_id is written even when this is
        // null.
        val prevSessionId: String? = database.getValue("session_id")
        database.setVal(
            "prev_session_id",
            prevSessionId
        )

        if (prevSessionId != null) {

            val prevProperties: MAUserProperties? =
                    propertiesController.findPropertiesBySessionId(prevSessionId).lastOrNull()

            val endEvent = MAEvent().apply {
                name = "session_end"
                sessionId = prevSessionId
                userProperties = prevProperties
                // Uses the last-active time stored for the ended session, so it must be read
                // before the write at the end of this method replaces it.
                timestamp = database.getValue("lastActiveTimestamp")?.toLong()
            }

            eventDispatcher.addEvent(endEvent)
        }

        val sessionId = uuidUtil.generate()
        database.setVal("session_id", sessionId)

        logger.info("start new session: $sessionId")

        val startEvent = MAEvent().apply {
            name = "session_start"
            this.sessionId = sessionId
        }
        propertiesController.update()
        eventDispatcher.addEvent(startEvent)

        database.setVal(
            "lastActiveTimestamp",
            timeUtil.now()
        )
    }

    override suspend fun update() {
        if (!isBackground) {
            val newMstatsId: String? = database.getValue("mstatsId")
            // A change counts only when both the cached and the stored ids exist and the stored
            // one is non-blank: cached null with stored "a" keeps the session, while cached "a"
            // with stored "b" restarts it.
            if (newMstatsId != null && mstatsId != null && !newMstatsId.isNullOrBlank() && newMstatsId != mstatsId) {
                startNewSession()
                return
            }

            val newUserId: String? = database.getValue("userId")
            if (newUserId != null && userId != null && !newUserId.isNullOrBlank() && newUserId != userId) {
                startNewSession()
                return
            }

            // With the default 600 and a stored value of 1000, a now() of 1700 gives 700 > 600 and
            // restarts the session; 1500 gives 500 and only refreshes the timestamp.
            val lastActiveTimestamp: Long? = database.getValue("lastActiveTimestamp")?.toLong()
            if (lastActiveTimestamp != null) {
                if (timeUtil.now() - lastActiveTimestamp > sessionTimeoutSeconds) {
                    startNewSession()
                    // Returns early like the other restarts because startNewSession has already
                    // written lastActiveTimestamp.
                    return
                }
            }
        }

        // Also reached in the background, so activity is still stamped there.
        database.setVal(
            "lastActiveTimestamp",
            timeUtil.now()
        )
    }
}
