package com.raltebex.app.data.provisioning

/** Progress of a Wi-Fi provisioning attempt before its outcome. */
enum class ProvisionProgress { ConfigSent, ConfigApplied }
