/*
 * Forwards each call of the LogseneAPI interface to the Logsene Android library: pause and resume
 * turn sending on and off, and log calls go through its shared instance.
 */
package com.example.logsene_flutter

import com.logsene_flutter.pigeon.LogseneAPI
import com.sematext.logseneandroid.Logsene

import org.json.JSONObject

class _LogseneAPI : LogseneAPI {
    override fun resumeSendingLogs() {
        Logsene.getInstance().resume()
    }

    override fun pauseSendingLogs() {
        Logsene.getInstance().pause()
    }

    override fun setDefaultMeta(value: Map<Any, Any>) {

        // Default meta message values will be send with every log
        val data = JSONObject().apply {
            // Keys are turned into strings with toString because JSONObject keys are strings,
            // while values are put as given.
            value.forEach {
                put(it.key.toString(), it.value)
            }
        }
        Logsene.setDefaultMeta(data)
    }

    override fun logInfo(message: String) {
        Logsene.getInstance().info(message)
    }

    override fun logWarn(message: String) {
        Logsene.getInstance().warn(message)
    }
}
