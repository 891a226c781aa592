// Stand-in of the service's backend, for running and testing the app: the files its URLs hand out, like presigned
// storage URLs (no token): JPEG frames and thumbnails drawn here, the shipped 3 s MP4 (standin/media/clip.mp4) for
// clips, SD downloads, timelapse days and event video (media3's HLS chunk loading fails beside exoplayer 1.11.1, the
// newest of the other media3 libraries), its HLS cut (index.m3u8, seg0-2.ts) for events seeded with "video":"hls",
// and plain web pages.
package com.raltebex.standin

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

private val jpegs = HashMap<String, ByteArray>()

/** A 320x180 picture of a scene: sky and ground in colours taken from [key], and a figure when [subject]. */
internal fun jpeg(key: String, subject: Boolean): ByteArray = jpegs.getOrPut(key) {
    val h = key.hashCode()
    val image = BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB)
    val sky = intArrayOf(90 + (h and 0x3f), 120 + (h shr 6 and 0x3f), 170 + (h shr 12 and 0x3f))
    val ground = intArrayOf(60 + (h shr 18 and 0x3f), 90 + (h shr 3 and 0x3f), 50 + (h shr 9 and 0x1f))
    val cx = 80 + (h ushr 20) % 160
    for (y in 0 until 180) for (x in 0 until 320) {
        val c = if (y < 110) sky else ground
        val shade = if (y < 110) 1.0 - y / 300.0 else 0.8 + (y - 110) / 350.0
        val inFigure = subject && ((x - cx) * (x - cx) + (y - 70) * (y - 70) < 150 || (x in cx - 12..cx + 12 && y in 82..150))
        val rgb = if (inFigure) intArrayOf(40, 40, 48) else c.map { (it * shade).toInt().coerceIn(0, 255) }.toIntArray()
        image.setRGB(x, y, (rgb[0] shl 16) or (rgb[1] shl 8) or rgb[2])
    }
    ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
}

/** [bytes] whole, or the part a Range header asks for. */
private fun ranged(c: Call, bytes: ByteArray, type: String): Reply {
    val range = c.headers["Range"]?.let { Regex("bytes=(\\d+)-(\\d*)").matchEntire(it) }
        ?: return Reply(200, bytes = bytes, type = type, headers = mapOf("Accept-Ranges" to "bytes"))
    val start = range.groupValues[1].toInt()
    val end = minOf(range.groupValues[2].toIntOrNull() ?: Int.MAX_VALUE, bytes.size - 1)
    if (start > end) return Reply(416, bytes = ByteArray(0), type = type, headers = mapOf("Content-Range" to "bytes */${bytes.size}"))
    return Reply(206, bytes = bytes.copyOfRange(start, end + 1), type = type, headers = mapOf("Content-Range" to "bytes $start-$end/${bytes.size}", "Accept-Ranges" to "bytes"))
}

internal fun BackendStandIn.mediaRoutes() {
    fun file(name: String) = BackendStandIn.resource("media/$name") ?: fail(404, "not_found")
    fun mp4(c: Call) = ranged(c, file("clip.mp4"), "video/mp4")

    route("GET media/frame/{id}.jpg", auth = false) { c ->
        store.device(c.p("id")) ?: fail(404, "not_found")
        Reply(200, bytes = jpeg("frame/${c.p("id")}", subject = false), type = "image/jpeg")
    }
    route("GET media/thumb/{eid}.jpg", auth = false) { c ->
        val e = store.event(c.p("eid")) ?: fail(404, "not_found")
        Reply(200, bytes = jpeg("event/${e["event_id"]}", subject = e["event_type"] != "other"), type = "image/jpeg")
    }
    route("GET media/sd/{id}/{clip}.jpg", auth = false) { c -> Reply(200, bytes = jpeg("sd/${c.p("id")}/${c.p("clip")}", subject = true), type = "image/jpeg") }
    route("GET media/clip/{eid}.mp4", auth = false) { c -> store.event(c.p("eid")) ?: fail(404, "not_found"); mp4(c) }
    route("GET media/sd-clip/{id}/{clip}.mp4", auth = false) { c -> mp4(c) }
    route("GET media/timelapse/{id}/{day}.mp4", auth = false) { c -> mp4(c) }
    route("GET media/hls/{eid}/index.m3u8", auth = false) { c ->
        store.event(c.p("eid")) ?: fail(404, "not_found")
        Reply(200, bytes = file("index.m3u8"), type = "application/vnd.apple.mpegurl")
    }
    route("GET media/hls/{eid}/{segment}.ts", auth = false) { c -> Reply(200, bytes = file("${c.p("segment")}.ts"), type = "video/mp2t") }
    val page = { c: Call ->
        val html = "<!doctype html><meta charset=utf-8><title>Stand-in</title><p>Stand-in page: ${c.url.encodedPath}</p>"
        Reply(200, bytes = html.toByteArray(), type = "text/html; charset=utf-8")
    }
    route("GET web/{page}", auth = false, page)
    route("GET web/share/{token}", auth = false, page)
}
