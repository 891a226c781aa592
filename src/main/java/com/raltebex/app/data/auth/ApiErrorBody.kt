/*
 * Shape ApiErrorParser decodes from error bodies: one nullable error string.
 */
package com.raltebex.app.data.auth

data class ApiErrorBody(val error: String? = null)
