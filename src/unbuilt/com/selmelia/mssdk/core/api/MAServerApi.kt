/*
 * Sends the SDK's JSON POST requests to configurable endpoints and turns the replies into profile
 * ids, remote properties, initialization state and A/B test assignments. Each public call builds a
 * body that carries apiKey as "sdkToken" and passes it to postAsync. postAsync runs on the
 * dispatcher's network task and retries with randomized exponential backoff; the caller then
 * awaits and decodes the (code, body) pair. The enabled flag, the URL fields and the retry delays
 * are mutable settings read on every request, so set them before making calls.
 */
package com.selmelia.mssdk.core.api

import com.selmelia.mssdk.core.MATaskDispatcher
import com.selmelia.mssdk.core.device.MADevicePropertiesProviderInterface
import com.selmelia.mssdk.core.extensions.collections.getOptString
import com.selmelia.mssdk.core.extensions.collections.toListObj
import com.selmelia.mssdk.core.extensions.collections.toMapObj
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface
import com.selmelia.mssdk.core.utils.network.MARequestsInterface
import com.selmelia.mssdk.core.utils.time.MATimeUtilInterface

import javax.inject.Inject

import kotlin.random.Random

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay

import org.json.JSONArray
import org.json.JSONObject

internal class MAServerApi @Inject constructor(
	private val dispatcher: MATaskDispatcher,
	private val requests: MARequestsInterface,
	private val devicePropertiesProvider: MADevicePropertiesProviderInterface,
	private val timeUtil: MATimeUtilInterface,
	private val logger: MALoggerInterface
) : MAServerApiInterface {

	/**
	 * When false, postAsync returns null before sending anything, so every call returns its
	 * failure value.
	 */
	override var enabled = true

	override var apiKey: String? = null
	override var registerUrl: String? = null
	override var restoreUrl: String? = null
	override var bindUrl: String? = null
	override var collectorUrl: String? = null
	override var propertiesUrl: String? = null
	override var initUrl: String? = null
	override var abTestsUrl: String? = null

	/**
	 * This is the wait after the first failed attempt; later waits grow from it until they reach
	 * retryDelayMillisMax.
	 */
	override var retryDelayMillis: Long = 1_000L
	override var retryDelayMillisMax: Long = 300_000L

	init {
		// The tag is set once, at construction, on the injected logger.
		logger.setTag("api")
	}

	/**
	 * Returns (code, body) for a 2xx and (code, null) for a 4xx, which is not retried. It returns
	 * null when disabled, when the URL is null or empty, or when every attempt gets a null code or
	 * response, a 5xx, or any other code.
	 */
	private fun postAsync(
		url: String?,
		body: Map<String, Any?>,
		attempts: Int = 10
	): Deferred<Pair<Int, String?>?> = dispatcher.networkTaskAsync {

		if (!enabled) return@networkTaskAsync null

		url?.takeIf { it.isNotEmpty() } ?: run {
			return@networkTaskAsync null
		}

		// Example with the defaults: the first wait is 1000 ms, the second is 1800–2800 ms, the
		// third is about 3240–7840 ms, and growth continues until the 300000 ms cap.
		var delay = retryDelayMillis
		for (attempt in 0 until attempts) {
			requests.post(url, mapOf("Content-Type" to "application/json"), body).let {
				val code = it.first
				val response = it.second
				if (code == null || response == null) {
					logger.error("response is invalid, retry ${attempt + 1}/$attempts")

				} else when {
					code in 200..299 -> {
						logger.info("code: $code, response: $response")
						return@networkTaskAsync Pair(code, response)
					}
					code in 400..499 -> {
						logger.error("client error")
						return@networkTaskAsync Pair(code, null)
					}
					code >= 500 -> {
						logger.error("server error, retry ${attempt + 1}/$attempts")
					}
					else -> {
						logger.error("code $code, response: $response, retry ${attempt + 1}/$attempts")
					}
				}
			}

			delay(delay)

			// randomized exponential backoff, capped at retryDelayMillisMax
			Random.nextDouble(1.8, 2.8).let {
				delay = (delay * it).toLong()

				logger.debug("delayVal = $delay, factor = $it")

				// Clamping after multiplying keeps every later wait at the cap, so it never grows
				// past it.
				if (delay > retryDelayMillisMax) {
					delay = retryDelayMillisMax
				}
			}
		}

		return@networkTaskAsync null
	}

	override suspend fun register(): Triple<String, String?, Long>? {
		val props = devicePropertiesProvider.get(
			listOf(
				"version_name",
				"os_version",
				"os_name",
				"library",
				"language",
				"device_type",
				"device_id",
				"device_family",
				"device_platform",
				"device_model",
				"device_screen_diagonal",
				"device_screen_resolution",
				"advertising_Id",
			),
			filtered = true
		)
		val body = mutableMapOf<String, Any?>(
			"sdkToken" to apiKey,
			"props" to props
		)

		// A null result, a non-2xx code or a parse failure all give null.
		val result = postAsync(registerUrl, body).await()

		if (result != null && result.first in 200..299) {
			return try {
				// mstatsId and registrationTimestamp are required; if either is missing, an
				// exception is thrown, logged and turned into null. userId is read with
				// getOptString.
				JSONObject(result.second).let {
					Triple(
						it.getString("mstatsId"),
						it.getOptString("userId"),
						it.getLong("registrationTimestamp"),
					)
				}
			} catch (e: Throwable) {
				e.message?.let { logger.error(it) }
				null
			}?.also {
				logger.info("profile registered ${it.first} ${it.second} ${it.third}")
			}
		}

		return null
	}

	override suspend fun restore(userId: String?): Triple<String, String?, Long>? {
		val body = mutableMapOf<String, Any?>(
			"sdkToken" to apiKey,
			"userId" to userId
		)

		// The reply is parsed exactly as in register, with the same required and optional fields.
		val result = postAsync(restoreUrl, body).await()

		if (result != null && result.first in 200..299) {
			return try {
				JSONObject(result.second).let {
					Triple(
						it.getString("mstatsId"),
						it.getOptString("userId"),
						it.getLong("registrationTimestamp"),
					)
				}
			} catch (e: Throwable) {
				e.message?.let { logger.error(it) }
				null
			}?.also {
				logger.info("profile restored ${it.first} ${it.second} ${it.third}")
			}
		}

		return null
	}

	override suspend fun upload(body: Map<String, Any?>): Boolean {
		// Copying leaves the caller's map unchanged, and sdkToken and clientUploadTime overwrite
		// any entries with the same keys.
		val data = body.toMutableMap()

		data["sdkToken"] = apiKey
		data["clientUploadTime"] = timeUtil.now()

		val result = postAsync(collectorUrl, data).await()

		return result != null && result.first in 200..299
	}

	override suspend fun properties(mstatsId: String?): Map<String, Any?>? {
		val body = mutableMapOf<String, Any?>(
			"sdkToken" to apiKey,
			"mstatsId" to mstatsId
		)

		// Only three attempts are made here, and a reply that fails to parse gives null without
		// logging.
		val result = postAsync(propertiesUrl, body, attempts = 3).await()

		if (result != null && result.first in 200..299) {
			return try {
				JSONObject(result.second).toMapObj()
			} catch (e: Throwable) {
				null
			}
		}

		return null
	}

	override suspend fun initialize(): InitializationData {
		val body = mutableMapOf<String, Any?>(
			"sdkToken" to apiKey,
		)

		val result = postAsync(initUrl, body).await()

		// A null result or any code other than 2xx or 404 gives UNDEFINED. A 404 reaches here at
		// once through postAsync's 4xx branch and means DISABLED.
		return if (result != null) {

			val code = result.first

			if (code in 200..299) {
				try {
					JSONObject(result.second).let {
						// If the key is absent, ignored is null; any array entries that are not
						// strings are dropped.
						val ignored = if (it.has("ignoredEvents")) {
							it.getJSONArray("ignoredEvents").toListObj().filterIsInstance<String>()
						} else {
							null
						}
						// An unknown value gives UNDEFINED; a missing sdkState throws, which the
						// catch also turns into UNDEFINED.
						val state = when (it.getString("sdkState")) {
							"DATA_FLOW_ON" -> MAApiStatus.ENABLED
							"DATA_FLOW_OFF" -> MAApiStatus.DISABLED
							else -> MAApiStatus.UNDEFINED
						}

						InitializationData(state, ignored)
					}
				} catch (e: Throwable) {
					e.message?.let { logger.error(it) }
					InitializationData(MAApiStatus.UNDEFINED)
				}
			} else if (code == 404) {
				InitializationData(MAApiStatus.DISABLED, null)
			} else {
				InitializationData(MAApiStatus.UNDEFINED)
			}
		} else {
			InitializationData(MAApiStatus.UNDEFINED)
		}
	}

	override suspend fun bind(userId: String, mstatsId: String?): Boolean {
		val body = mutableMapOf<String, Any?>(
			"sdkToken" to apiKey,
			"mstatsId" to mstatsId,
			"userId" to userId
		)

		val result = postAsync(bindUrl, body).await()

		// Success means only a 2xx code; a 4xx or exhausted retries give false.
		return result != null && result.first in 200..299
	}

	override suspend fun abTests(
		mstatsId: String?,
		userId: String?
	): Map<String, Any?>? {
		// version and platform are looked up with "" as the fallback value.
		val body = mutableMapOf<String, Any?>(
			"sdkToken" to apiKey,
			"mstatsId" to mstatsId,
			"userId" to userId,
			"version" to devicePropertiesProvider.getValue("version_name", ""),
			"platform" to devicePropertiesProvider.getValue("device_platform", "")
		)

		val result = postAsync(abTestsUrl, body).await()

		return if (result != null && result.first in 200..299) {
			// A body that is not a JSON array gives null. An element is dropped if it is not a map
			// or if any of the three fields is not a string.
			val resultAdapted = try {
				JSONArray(result.second)
			} catch (e: Throwable) {
				null
			}?.toListObj()?.filterIsInstance<Map<String, Any?>>()?.filter {
				// keep only entries whose fields are all strings
				it["experimentKey"] is String &&
				it["experimentId"] is String &&
				it["group"] is String

			}?.map {
				// extract filtered data
				Triple(
					it["experimentKey"] as String,
					it["experimentId"] as String,
					it["group"] as String
				)
			}

			// Example: [{"experimentKey":"k","experimentId":"7","group":"B"}] becomes {"k":
			// {"abId":"7","abGroup":"B"}}. If an experimentKey appears twice, the later entry
			// wins.
			resultAdapted?.associate {
				// now translate Triples to proper result object
				it.first to mapOf(
					"abId" to it.second,
					"abGroup" to it.third,
				)
			}
		} else {
			null
		}
	}

}
