/*
 * Preloads thumbnails for a list of identities. NONE does nothing; of() passes each non-null
 * identity, one at a time, to the loader's cached load at a fixed pixel size.
 */
package com.raltebex.app.ui.devices

import com.raltebex.app.data.devices.ThumbnailIdentity

interface ThumbnailWarmer {
    suspend fun warm(identities: List<ThumbnailIdentity?>)

    companion object {
        val NONE: ThumbnailWarmer = object : ThumbnailWarmer {
            override suspend fun warm(identities: List<ThumbnailIdentity?>) = Unit
        }

        fun of(loader: DeviceThumbnailLoader, widthPx: Int, heightPx: Int): ThumbnailWarmer =
            object : ThumbnailWarmer {
                override suspend fun warm(identities: List<ThumbnailIdentity?>) {
                    for (identity in identities) {
                        // Entries are loaded in list order. Null entries are skipped.
                        if (identity != null) loader.loadCached(identity, widthPx, heightPx)
                    }
                }
            }
    }
}
