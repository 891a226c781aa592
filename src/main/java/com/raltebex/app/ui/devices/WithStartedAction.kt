package com.raltebex.app.ui.devices

/** Runs [action] with [ready] once the lifecycle has reached STARTED. */
internal class WithStartedAction<T>(private val action: (T) -> Unit, private val ready: T) : () -> Unit {
    /**
     * Calls the action with the value captured at construction and takes no arguments itself.
     */
    override fun invoke() = action(ready)
}
