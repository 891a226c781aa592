/*
 * Keeps each signed-in user's recent search queries in a preferences DataStore, as one JSON string
 * list per user under a key built from the user id. Reads and edits look up the current user
 * through the supplied lambda each time they run. A null or empty id yields an empty list and
 * turns every edit into a no-op. Only clearAll touches other users' entries.
 */
package com.raltebex.app.data.ai

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class SmartSearchHistory(
    private val dataStore: DataStore<Preferences>,
    internal val currentUserId: () -> String?,
) {
    private val adapter = Moshi.Builder().build()
        .adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))

    /**
     * Emits the current user's list on each store update; the user is looked up at that moment,
     * and missing or unreadable JSON gives an empty list.
     */
    fun recent(): Flow<List<String>> =
        dataStore.data
            .map { prefs ->
                val userId = currentUserId()?.takeIf { it.isNotEmpty() } ?: return@map emptyList()
                decode(prefs[keyFor(userId)])
            }
            .flowOn(Dispatchers.IO)

    suspend fun record(query: String) {
        if (query.isEmpty()) return
        dataStore.edit { prefs ->
            val key = currentKey() ?: return@edit
            // Newest first, without duplicates, capped at MAX_ENTRIES.
            val entries = listOf(query) + decode(prefs[key]).filter { it != query }
            prefs[key] = adapter.toJson(entries.take(MAX_ENTRIES))
        }
    }

    suspend fun remove(query: String) {
        dataStore.edit { prefs ->
            val key = currentKey() ?: return@edit
            // Writes the filtered list back even when nothing matched, so an absent key becomes an
            // empty JSON array rather than staying unset.
            prefs[key] = adapter.toJson(decode(prefs[key]).filter { it != query })
        }
    }

    suspend fun clear() {
        dataStore.edit { prefs ->
            val key = currentKey() ?: return@edit
            prefs.remove(key)
        }
    }

    /**
     * Wipes the entire preferences store, dropping every user's history at once.
     */
    suspend fun clearAll() {
        dataStore.edit { prefs -> prefs.clear() }
    }

    private fun currentKey(): Preferences.Key<String>? {
        val userId = currentUserId()?.takeIf { it.isNotEmpty() } ?: return null
        return keyFor(userId)
    }

    /**
     * Treats a missing value, malformed JSON or a JSON null as an empty list instead of throwing.
     */
    internal fun decode(json: String?): List<String> {
        if (json == null) return emptyList()
        return runCatching { adapter.fromJson(json) }.getOrNull().orEmpty()
    }

    companion object {
        const val FILE_NAME = "smart_search_history"
        const val MAX_ENTRIES = 5
        internal fun keyFor(userId: String): Preferences.Key<String> = stringPreferencesKey("recent_searches:$userId")
    }
}
