package com.raltebex.app.data.provisioning

/**
 * Why a reset scan could not run. BluetoothOff also covers a missing adapter or LE scanner.
 */
enum class ResetScanIssue { BluetoothOff, Permission, ScanFailed }
