package com.raltebex.app.ui.settings

/** Identifies which destructive account row was tapped. */
enum class AccountAction { LOG_OUT, DELETE_ACCOUNT, SUPPORT }
