package com.raltebex.app.data.media

/** Outcome of persisting a live-view snapshot or video to the public library. */
enum class LiveSnapshotSaveOutcome { Saved, SaveFailed, LibraryDenied }
