/*
 * Exposes one preferences DataStore per process on any Context through the preferencesDataStore
 * delegate, using the same file name as SmartSearchHistory.FILE_NAME.
 */
@file:JvmName("SmartSearchHistoryKt")

package com.raltebex.app.data.ai

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

val Context.smartSearchHistoryDataStore: DataStore<Preferences>
  by preferencesDataStore(
    name = "smart_search_history",
  )
