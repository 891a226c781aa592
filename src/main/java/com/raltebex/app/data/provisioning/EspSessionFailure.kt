package com.raltebex.app.data.provisioning

/** A session that could not be opened: the [copy] to show and the library's [cause]. */
class EspSessionFailure(val copy: EspCopyKey, val cause: Exception)
