/*
 * Backs the base channel: toggles SDK debug mode and returns the path of logcat.log in the app's
 * external files directory, or an empty list when that file is absent.
 */
package com.soltevia.tuya_sdk_plugin

import com.soltevia.pigeon.TuyaBaseAPI
import com.thingclips.smart.home.sdk.ThingHomeSdk

import java.io.File

class _TuyaBaseAPI : TuyaBaseAPI {
    override fun setDebugMode(enable: Boolean) {
        ThingHomeSdk.setDebugMode(enable)
    }

    override fun getDebugLogPaths(): List<String> {
        val file = File(TuyaSdkPlugin.context.getExternalFilesDir(null), "logcat.log")
        return if (file.exists()) {
            return listOf(file.path)
        } else {
            listOf()
        }
    }
}
