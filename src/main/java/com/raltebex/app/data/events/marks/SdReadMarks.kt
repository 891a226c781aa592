package com.raltebex.app.data.events.marks

/** Read marks for SD clip rows. The [local] set is keyed by (clip, take); the
 [cloudRead] set holds clip ids read elsewhere. */
data class SdReadMarks(
    val local: Set<SdClipRef>,
    val cloudRead: Set<String>,
) {
    /** A row is read when any of its clips is cloud-read, or when every clip
     has a matching local mark. An empty row is never read. */
    fun isRowRead(rowClips: List<SdClipRef>): Boolean {
        if (rowClips.isEmpty()) return false
        // Cloud marks carry no take, so one cloud-read id makes the whole row read, whatever the
        // local marks say.
        if (rowClips.any { it.clipId in cloudRead }) return true
        return rowClips.all { ref -> local.any { it.sameClip(ref) } }
    }
}
