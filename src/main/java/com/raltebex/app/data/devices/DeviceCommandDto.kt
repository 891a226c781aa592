package com.raltebex.app.data.devices
