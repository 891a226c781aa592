/*
 * Observed result of a commissioning command, carried by CommissioningCompletion.Sent.
 */
package com.raltebex.app.data.devices

enum class CommissioningCommandOutcome { SUCCEEDED, FAILED, UNKNOWN }
