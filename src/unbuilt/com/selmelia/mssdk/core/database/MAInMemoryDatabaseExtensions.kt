/*
 * Gives the in-memory database linear-scan helpers over lists of mutable id-record pairs. Reads
 * copy the entries out as immutable Pairs.
 */
package com.selmelia.mssdk.core.database

internal fun MutableList<MutablePair<Int, Map<*, *>>>.getById(id: Int): Map<*, *>? {
    this.forEach {
        if (it.first == id) return it.second
    }
    return null
}
internal fun MutableList<MutablePair<Int, Map<*, *>>>.getWithLimit(limit: Int): List<Pair<Int, Map<*, *>>> {
    val list = mutableListOf<Pair<Int, Map<*, *>>>()
    this.forEach {
        // return@forEach only skips this element, so the loop still visits every remaining one. A
        // limit of 0 or less returns an empty list.
        if (list.size >= limit) return@forEach
        list.add(Pair(it.first, it.second))
    }
    return list
}
internal fun MutableList<MutablePair<Int, Map<*, *>>>.getWithLimitAndOffset(limit: Int, offset: Int): List<Pair<Int, Map<*, *>>> {
    val list = mutableListOf<Pair<Int, Map<*, *>>>()
    // Covers positions offset to offset+limit-1 and stops at the end of the list; for example,
    // size 5, offset 3 and limit 10 yield positions 3 and 4.
    for (i in offset..offset + limit - 1) {
        if (i >= this.size) break
        list.add(Pair(this[i].first, this[i].second))
    }
    return list
}
internal fun MutableList<MutablePair<Int, Map<*, *>>>.removeAll(): Boolean {
    this.clear()
    return true
}
internal fun MutableList<MutablePair<Int, Map<*, *>>>.removeById(id: Int): Boolean {
    // Removes only the first match. On an empty list, 0..-1 is an empty range, so the result is
    // false.
    for (i in 0..this.size - 1) {
        if (this[i].first == id) {
            this.removeAt(i)
            return true
        }
    }
    return false
}
internal fun MutableList<MutablePair<Int, Map<*, *>>>.removeWithLimit(limit: Int): Int {
    val count = this.size
    var limit = limit
    // Returns the number actually removed; for example, limit 5 on a list of 3 items removes 3 and
    // returns 3.
    while (limit > 0 && this.isNotEmpty()) {
        this.removeAt(0)
        limit--
    }
    return count - this.size
}
internal fun MutableList<MutablePair<Int, Map<*, *>>>.updateById(id: Int, value: Map<*, *>): Boolean {
    // Replaces the record of the first matching entry in place, keeping its id and position.
    val item = this.find {
        it.first == id
    }.also {
        it?.second = value
    }
    return item != null
}
