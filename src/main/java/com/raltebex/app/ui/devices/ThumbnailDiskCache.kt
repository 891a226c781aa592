/*
 * Stores thumbnail bytes on disk with a separate DiskLruCache per device, each in its own
 * subdirectory under a root that install() sets. Entry keys are SHA-256 hex digests of the
 * identity key. Every operation runs under diskCacheLock, and opened caches are remembered in a
 * map. Before install(), or after uninstall(), reads return null and writes do nothing.
 * IOExceptions are swallowed, so callers only ever see null or no effect.
 */
package com.raltebex.app.ui.devices

import androidx.annotation.VisibleForTesting
import com.raltebex.app.data.devices.ThumbnailIdentity
import com.jakewharton.disklrucache.DiskLruCache

import java.io.File
import java.io.IOException
import java.security.MessageDigest

object ThumbnailDiskCache {
    private var root: File? = null
    private val diskCacheLock = Any()
    private val caches = HashMap<String, DiskLruCache>()

    /**
     * Open caches point into the old root, so they are closed here and reopened under the new root
     * when next used.
     */
    fun install(cacheDir: File) {
        synchronized(diskCacheLock) {
            root = File(cacheDir, DISK_CACHE_ROOT_SUBDIR)
            closeAllLocked()
        }
    }

    fun deleteLegacyFlatDirectory(cacheDir: File) {
        File(cacheDir, LEGACY_FLAT_SUBDIR).takeIf { it.exists() }?.deleteRecursively()
    }

    @VisibleForTesting
    internal fun uninstall() {
        synchronized(diskCacheLock) {
            closeAllLocked()
            root = null
        }
    }

    /**
     * The caller must hold diskCacheLock. A failure to close one cache does not stop the others
     * from closing.
     */
    private fun closeAllLocked() {
        for (cache in caches.values) runCatching { cache.close() }
        caches.clear()
    }

    // Rejects ids that are empty or could escape the root directory.
    private fun directoryFor(deviceId: String): File? {
        val currentRoot = root ?: return null
        if (deviceId.isEmpty() ||
            deviceId == "." || deviceId == ".." ||
            deviceId.any { it == '/' || it == '\\' || it == '\u0000' }
        ) return null
        return File(currentRoot, deviceId)
    }

    /**
     * With create = false, reads and removals never create directories for unknown devices. If
     * opening fails, nothing is stored in the map, so the next call tries again.
     */
    private fun cacheLocked(deviceId: String, create: Boolean = true): DiskLruCache? {
        caches[deviceId]?.let { return it }
        val dir = directoryFor(deviceId) ?: return null
        if (!create && !dir.exists()) return null
        return try {
            DiskLruCache.open(dir, APP_VERSION, VALUE_COUNT, DISK_CACHE_SIZE).also {
                caches[deviceId] = it
            }
        } catch (_: IOException) {
            null
        }
    }

    fun get(identity: ThumbnailIdentity?): ByteArray? {
        if (identity == null) return null
        return synchronized(diskCacheLock) {
            val cache = cacheLocked(identity.deviceId, create = false) ?: return null
            try {
                // use closes the snapshot. Index 0 is the only value, because VALUE_COUNT is 1.
                cache.get(diskKey(identity.key))?.use { snapshot ->
                    snapshot.getInputStream(0).use { it.readBytes() }
                }
            } catch (_: IOException) { null }
        }
    }

    fun put(identity: ThumbnailIdentity?, bytes: ByteArray) {
        if (identity == null) return
        synchronized(diskCacheLock) {
            val cache = cacheLocked(identity.deviceId) ?: return
            val key = diskKey(identity.key)
            try {
                // DiskLruCache returns a null editor while another edit of the same key is still
                // open, so the write is skipped.
                val editor = cache.edit(key) ?: return
                try {
                    editor.newOutputStream(0).use { it.write(bytes) }
                    editor.commit()
                } catch (e: IOException) {
                    runCatching { editor.abort() }
                    throw e
                }
                cache.flush()
            } catch (_: IOException) {
            }
        }
    }

    fun remove(identity: ThumbnailIdentity?) {
        if (identity == null) return
        synchronized(diskCacheLock) {
            val cache = cacheLocked(identity.deviceId, create = false) ?: return
            try { cache.remove(diskKey(identity.key)) } catch (_: IOException) {}
        }
    }

    /**
     * Returns 0 when the device has no directory yet or no root is installed.
     */
    fun usageBytes(deviceId: String): Long = synchronized(diskCacheLock) {
        cacheLocked(deviceId, create = false)?.size() ?: 0L
    }

    fun deviceIdsOnDisk(): List<String> = synchronized(diskCacheLock) {
        root?.listFiles { file -> file.isDirectory }?.map { it.name } ?: emptyList()
    }

    fun removeDevice(deviceId: String) {
        synchronized(diskCacheLock) {
            // The cache is closed and dropped from the map before its directory is deleted. The
            // memory clear runs after the lock is released.
            caches.remove(deviceId)?.let { runCatching { it.close() } }
            directoryFor(deviceId)?.takeIf { it.exists() }?.deleteRecursively()
        }
        DeviceThumbnailLoader.clearMemory()
    }

    /**
     * 32 digest bytes become 64 lowercase hex characters, which keeps any identity string within
     * DiskLruCache's key rules.
     */
    fun diskKey(identity: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(identity.toByteArray(Charsets.UTF_8))
        return digest.joinToString(separator = "") { "%02x".format(it) }
    }

    /**
     * Each device has its own 10 MiB (10,485,760 byte) limit, not a shared one.
     */
    private const val DISK_CACHE_SIZE = 10L * 1024 * 1024
    private const val APP_VERSION = 1
    private const val VALUE_COUNT = 1
    private const val DISK_CACHE_ROOT_SUBDIR = "thumbnails-by-device"
    private const val LEGACY_FLAT_SUBDIR = "thumbnails"
}
