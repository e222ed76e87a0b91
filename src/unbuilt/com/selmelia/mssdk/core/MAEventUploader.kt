package com.selmelia.mssdk.core

import com.selmelia.mssdk.core.api.MAServerApiInterface
import com.selmelia.mssdk.core.database.MADatabaseInterface
import com.selmelia.mssdk.core.extensions.collections.mergeOtherNullable
import com.selmelia.mssdk.core.utils.logging.MALoggerInterface
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

/**
 * Транспортная часть SDK. Отвечает за загрузку пакетов на сервер аналитики.
 *
 * Основные обязанности:
 * - Последовательно загружать пакеты из очереди [uploads]
 * - Параллельно обрабатывать ограниченное количество пакетов для загрузки (MAX_PROCESSING_UPLOADS)
 * - Удалять пакеты после успешной загрузки.
 */
internal class MAEventUploader @Inject constructor(
    private val dispatcher: MATaskDispatcher,
    private val database: MADatabaseInterface,
    private val api: MAServerApiInterface,
    private val logger: MALoggerInterface,
) : MAEventUploaderInterface {

    companion object {
        // Максимальное кол-во одновременных загрузок
        private const val MAX_PROCESSING_UPLOADS = 5
    }

    // Очередь пакетов для загрузки
    private val uploads = Channel<Pair<Int, Map<String, Any?>>>(MAX_PROCESSING_UPLOADS)

    // Идентификационные номера пакетов, которые загружаются в данный момент и для которых запущен процесс загрузки
    private val processingIds = mutableSetOf<Int>()

    // Признак того, что загрузчик уже инициализирован
    private var initialized = false

    override var serverProperties: Map<String, Any> = emptyMap()

    init {
        logger.setTag("event-uploader")
    }

    /**
     * Обработчик ошибочной загрузки пакета с идентификатором [uid]
     */
    private fun handleFailedUpload(uid: Int) {
        // Failure leaves the batch in the database and only frees its id, so a later checkUploads
        // sends it again.
        dispatcher.enqueue {
            logger.error("$uid upload failed")
            processingIds.remove(uid)
        }
    }

    /**
     * Обработчик успешной загрузки пакета с идентификатором [uid]
     */
    private fun handleSuccessfulUpload(uid: Int) {
        // The batch is deleted before its id is freed and checkUploads reruns, so getBatches
        // cannot hand back the uploaded batch.
        dispatcher.enqueue {
            logger.info("$uid uploaded successfully")
            database.removeBatchById(uid)
            processingIds.remove(uid)
            checkUploads()
        }
    }

    /**
     * Объединяет [batch] и [serverProperties]
     */
    private fun mergeServerProperties(batch: MutableMap<String, Any?>) {
        if (serverProperties.isEmpty()) {
            return
        }

        // A batch with no userProperties, or one that is not a MutableMap, is sent unchanged.
        val userProperties = batch["userProperties"] as? MutableMap<*, *> ?: return
        val userPropertiesStringKeys: MutableMap<String, Any?> = mutableMapOf()

        // Only String keys survive. Other keys are dropped from the merged map.
        for (entry in userProperties) {
            if (entry.key is String) {
                userPropertiesStringKeys[entry.key as String] = entry.value
            }
        }

        val merger = userPropertiesStringKeys.mergeOtherNullable(serverProperties)

        // A null merge result leaves the original userProperties in place.
        if (merger != null) {
            batch["userProperties"] = merger
        }
    }

    /**
     * Отправляет пакет [batch] с идентификатором [uid] на сервер аналитики.
     *
     * @return был ли пакет отправлени
     */
    private fun upload(uid: Int, batch: Map<String, Any?>): Boolean {
        // Если пакет уже в процессе загрузки
        if (this.processingIds.contains(uid)) {
            // In-flight batches are still in the database until success, so getBatches returns
            // them again.
            logger.warning("$uid already uploading")
            return false
        }

        // This copies the map so the merge never changes the caller's map.
        val prepared = batch.toMutableMap()
        mergeServerProperties(prepared)

        // Отправляем пакет
        val result = this.uploads.trySend(Pair(uid, prepared))

        // Если не получилось его отправить
        if (result.isFailure) {
            // trySend fails when five batches are already buffered or the channel is closed. The
            // id stays unmarked, so the batch is retried later.
            return false
        }

        // Заносим его индентификатор в контейнер загружающихся пакетов
        this.processingIds.add(uid)
        return true
    }

    /**
     * Проверяет пакеты, ожидающие отправки на сервер
     */
    override suspend fun checkUploads() {
        if (!initialized) {
            return
        }

        // Если в данный момент загружается не меньше допустимого числа пакетов
        if (this.processingIds.size >= MAX_PROCESSING_UPLOADS) {
            // Even with 3 in flight, up to 5 batches are fetched. The 3 in flight are then skipped
            // as duplicates.
            return
        }

        // Получаем неотправленные пакеты, ограниченные количеством
        val batches = this.database.getBatches(MAX_PROCESSING_UPLOADS)

        // Пытаемся отправить каждый пакет
        for ((uid, batch) in batches) {
            upload(uid = uid, batch = batch.mapKeys { it.key.toString() })
        }
    }

    /**
     * Создает прослушиватель канала [uploads] для загрузки пакетов
     */
    override fun initialize() {
        if (initialized) {
            return
        }

        // This is set before the consumer starts, so a repeated call never starts a second
        // consumer.
        initialized = true

        dispatcher.networkTask {
            // A single consumer uploads batches one at a time. The loop ends once terminate closes
            // the channel and the buffer is drained.
            uploads.consumeEach { (uid, value) ->
                if (api.upload(value)) {
                    handleSuccessfulUpload(uid)
                } else {
                    handleFailedUpload(uid)
                }
            }
        }

        dispatcher.enqueue {
            checkUploads()
        }
    }

    /**
     * Закрывает канал пакетов для загрузки
     */
    override fun terminate() {
        // After closing, trySend fails, so upload returns false for every batch.
        this.uploads.close()
    }
}
