package com.raltebex.app.data.media

import java.io.File
import java.security.MessageDigest

/**
 * Downloaded SD clips kept on disk under `root/sd/<deviceId>/<clipId>/`, one file per stream,
 * rotation and start time. Ids that could leave the root (empty, `.`, `..`, path separators) are
 * not cached.
 */
class VideoCacheStore(private val root: File) {
    private val sdRoot = File(root, SD_DIRECTORY_NAME)

    /** Moves [downloaded] into the cache; the cached file, or null when it could not be stored. */
    @Synchronized
    fun storeSdClip(
        downloaded: File,
        deviceId: String,
        clipId: String,
        stream: String?,
        startTs: String,
        rotation: Float,
    ): File? {
        val target = variantFile(deviceId, clipId, stream, rotation, startTs) ?: return null
        return try {
            target.parentFile!!.mkdirs()
            val partial = File(target.parentFile, target.name + ".part")
            if (!downloaded.renameTo(partial)) {
                downloaded.copyTo(partial, overwrite = true)
                downloaded.delete()
            }
            if (partial.renameTo(target)) target else null.also { partial.delete() }
        } catch (_: Exception) {
            null
        }
    }

    @Synchronized
    fun sdClipFile(deviceId: String, clipId: String, stream: String?, rotation: Float, startTs: String): File? =
        variantFile(deviceId, clipId, stream, rotation, startTs)?.takeIf { it.isFile && it.length() > 0L }

    @Synchronized
    fun removeSdClip(deviceId: String, clipId: String) {
        clipDirectory(deviceId, clipId)?.deleteRecursively()
    }

    /** deviceId → ids of the clips with a cached file. */
    @Synchronized
    fun sdClipsOnDisk(): Map<String, Set<String>> =
        deviceDirectories().associate { dir ->
            dir.name to dir.listFiles { clip -> clip.listFiles { f -> f.isFile && f.name.endsWith(SUFFIX) }?.isNotEmpty() == true }
                .orEmpty().map { it.name }.toSet()
        }.filterValues { it.isNotEmpty() }

    /** deviceId → bytes of its cached clips. */
    @Synchronized
    fun sdUsageByDevice(): Map<String, Long> =
        deviceDirectories().associate { dir -> dir.name to dir.walk().filter { it.isFile }.sumOf { it.length() } }

    @Synchronized
    fun removeDevice(deviceId: String) {
        safeName(deviceId)?.let { File(sdRoot, it).deleteRecursively() }
    }

    @Synchronized
    fun removeAll() {
        sdRoot.deleteRecursively()
    }

    @Synchronized
    fun deviceIdsOnDisk(): Set<String> = deviceDirectories().map { it.name }.toSet()

    /** Whether [file] lies inside this cache, so it must be kept rather than deleted after use. */
    fun owns(file: File): Boolean =
        file.canonicalFile.toPath().startsWith(root.canonicalFile.toPath())

    private fun deviceDirectories(): List<File> = sdRoot.listFiles { f -> f.isDirectory }.orEmpty().toList()

    private fun clipDirectory(deviceId: String, clipId: String): File? {
        val device = safeName(deviceId) ?: return null
        val clip = safeName(clipId) ?: return null
        return File(File(sdRoot, device), clip)
    }

    private fun variantFile(deviceId: String, clipId: String, stream: String?, rotation: Float, startTs: String): File? {
        val dir = clipDirectory(deviceId, clipId) ?: return null
        val digest = MessageDigest.getInstance("SHA-256")
            .digest("${stream.orEmpty()}|$rotation|$startTs".toByteArray(Charsets.UTF_8))
        return File(dir, digest.joinToString(separator = "") { "%02x".format(it) } + SUFFIX)
    }

    private fun safeName(id: String): String? =
        id.takeUnless { it.isEmpty() || it == "." || it == ".." || it.any { c -> c == '/' || c == '\\' || c == '\u0000' } }

    private companion object {
        const val SD_DIRECTORY_NAME = "sd"
        const val SUFFIX = ".mp4"
    }
}
