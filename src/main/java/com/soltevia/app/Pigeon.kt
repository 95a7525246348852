/*
 * Builds the reply lists that are sent back over message channels.
 */
package com.soltevia.app

import android.util.Log

private fun wrapResult(result: Any?): List<Any?> {
    return listOf(result)
}

/**
 * A FlutterError keeps its own code, message and details. Any other throwable becomes its class
 * name, its toString text, and a string with its cause and stack trace.
 */
fun wrapError(exception: Throwable): List<Any?> {
    return if (exception is FlutterError) {
        listOf(
            exception.code,
            exception.message,
            exception.details
        )
    } else {
        listOf(
            exception.javaClass.simpleName,
            exception.toString(),
            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
        )
    }
}
