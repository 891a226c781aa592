package com.raltebex.app.data.provisioning

/** The provisioning stage a library failure came from. */
enum class ProvisionStage { CreateSession, SendConfig, ApplyConfig, PollStatus }
