/*
 * Hides every child of a column in fullscreen, except those with kept ids, and restores each
 * child's visibility from construction time when leaving it.
 */
package com.raltebex.app.ui.playback

import android.view.ViewGroup

class CloudFullscreenChrome(
  private val column: ViewGroup,
  private val keepIds: Set<Int>,
) {
  /**
   * Captured once, by child index; children added later fall back to VISIBLE.
   */
  private val defaults = (0 until column.childCount).map { column.getChildAt(it).visibility }

  fun apply(fullscreen: Boolean) {
    for (index in 0 until column.childCount) {
      val child = column.getChildAt(index)
      if (child.id !in keepIds) {
        child.visibility = visibilityFor(fullscreen, defaults.getOrElse(index) { android.view.View.VISIBLE })
      }
    }
  }

  companion object {
    fun visibilityFor(fullscreen: Boolean, layoutDefault: Int): Int =
      if (fullscreen) android.view.View.GONE else layoutDefault
  }
}
