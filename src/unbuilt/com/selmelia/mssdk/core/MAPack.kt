package com.selmelia.mssdk.core

/**
 * Класс ответственный за хранение и упорядочивание событий
 *
 * @param uid идентификатор пакета
 * @param rootUserProperties пользовательские свойства
 *
 * @property data контейнер для хранения внутренних партий с событиями
 */
internal class MAPack(val uid: String, val rootUserProperties: MutableMap<String, Any>) {
    val data = mutableMapOf<Int, MABatch>()

    /**
     * Batches are ordered by ascending Int key, so keys 3, 1, 2 come out as 1, 2, 3.
     * rootUserProperties is shared by reference, not copied.
     */
    fun toMutableMap(): MutableMap<String, Any> = mutableMapOf(
        "packId" to uid,
        "userProperties" to rootUserProperties,
        "data" to this.data.toSortedMap().map { it.value.toMutableMap() },
    )
}
