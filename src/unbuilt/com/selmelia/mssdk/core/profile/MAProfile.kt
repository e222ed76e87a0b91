/*
 * Keeps a locally stored profile (mstats id, user id, timestamp) in step with the server. Both
 * initialize and setUserId run process, which reads the database and then restores the profile by
 * user id or registers a new one. It then retries restore for any pending "userIdToBind". Every
 * server result is written through updateProfileValues, which stores the non-null fields and
 * clears the pending id once the stored user id equals it.
 */
package com.selmelia.mssdk.core.profile

import com.selmelia.mssdk.core.api.MAServerApiInterface
import com.selmelia.mssdk.core.database.MADatabaseInterface
import com.selmelia.mssdk.core.di.ApplicationScope
import com.selmelia.mssdk.core.extensions.database.setVal
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface
import javax.inject.Inject

@ApplicationScope
internal class MAProfile @Inject constructor(
	private val api: MAServerApiInterface,
	private val database: MADatabaseInterface,
	private val logger: MALoggerInterface,
) : MAProfileInterface {

	init {
		logger.setTag(tag = "profile")
	}

	private suspend fun bind(userId: String, mstatsId: String) {
		val isOk = api.bind(userId = userId, mstatsId = mstatsId)
		// On a failed bind nothing is written, so the pending user id stays for the next process
		// call.
		if (!isOk) return
		updateProfileValues(mstatsId = null, userId = userId, timestamp = null)
	}

	// Restores or registers a profile when no mstats id is stored yet, then binds a pending user id.
	// The profile is valid once both a non-blank mstats id and a timestamp are stored.
	private suspend fun process(): Boolean {
		val mstatsId = database.getValue("mstatsId")
		if (mstatsId == null) {
			val userId = database.getValue("userIdToBind") ?: database.getValue("userId")
			if (userId != null) {
				restore(userId = userId)
			} else {
				register()
			}
		}
		// Runs even after the branch above, so a pending id left by a failed bind, or just set by
		// setUserId, is retried in this same pass.
		database.getValue("userIdToBind")?.let { restore(userId = it) }
		val timestamp = database.getValue(key = "timestamp")?.toLong()
		return !database.getValue("mstatsId").isNullOrBlank() && timestamp != null
	}

	private suspend fun register() {
		api.register()?.let { (mstatsId, userId, timestamp) ->
			updateProfileValues(mstatsId = mstatsId, userId = userId, timestamp = timestamp)
		}
	}

	private suspend fun restore(userId: String) {
		api.restore(userId = userId)?.let { (mstatsId, uId, timestamp) ->
			updateProfileValues(mstatsId = mstatsId, userId = uId, timestamp = timestamp)
			return
		}
		// The server had no profile for this id: an already stored mstats id is bound to it,
		// otherwise a new profile is registered.
		database.getValue(key = "mstatsId")?.let { mstatsId ->
			bind(mstatsId = mstatsId, userId = userId)
		} ?: run {
			register()
		}
	}

	private suspend fun setUserIdToBind(userId: String) {
		val currentUserId = database.getValue(key = "userId")
		val currentUserIdToBind = database.getValue(key = "userIdToBind")
		// An id that is already stored or pending is not written again.
		if (userId == currentUserId || userId == currentUserIdToBind) return
		database.setValue(key = "userIdToBind", value = userId)
	}

	private suspend fun updateProfileValues(mstatsId: String?, userId: String?, timestamp: Long?) {
		mstatsId?.let { database.setVal(key = "mstatsId", value = it) }
		userId?.let { database.setVal(key = "userId", value = it) }
		timestamp?.let { database.setVal(key = "timestamp", value = it) }
		// The pending id is cleared only if this update stored exactly that id, e.g. pending "u2"
		// with restored "u2" clears it, but restored "u1" keeps it.
		if (userId != database.getValue(key = "userIdToBind")) return
		database.removeValue("userIdToBind")
		database.setVal(key = "userIdToBind", value = null)
	}

	override suspend fun initialize(): Boolean {
		logger.debug("initialize profile")
		// initialize returns false when process leaves no valid profile.
		return process()
	}

	override suspend fun setUserId(userId: String): Boolean {
		if (userId.isBlank()) {
			logger.error(message = "empty user id")
			return false
		}
		logger.debug(message = "set user id $userId")
		setUserIdToBind(userId = userId)
		process()
		// Any non-blank id yields true, whatever process returns.
		return true
	}

}
