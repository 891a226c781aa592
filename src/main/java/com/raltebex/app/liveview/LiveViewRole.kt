/*
 * Lists the two roles a watching outcome can report for a viewer.
 */
package com.raltebex.app.liveview

enum class LiveViewRole {
    ORIGINATOR,

    JOINER,
}
