package com.soltevia.app

import android.os.Looper
import com.logsene_flutter.pigeon.LogseneAPI
import com.soltevia.pigeon.TuyaSdkNotifierAPI
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import org.robolectric.Shadows.shadowOf

/** What the Dart side does over the engine's messenger: calls the host APIs, hears the notifier. */
class DartSide(private val messenger: BinaryMessenger) {
    /** Notifier messages in arrival order: the method and its arguments. */
    val notices = mutableListOf<Pair<String, List<Any?>>>()

    init {
        for (method in listOf(
            "deviceDpsDidUpdate", "devicesDidUpdate", "deviceWasRemoved", "deviceBleStateDidUpdate",
            "didUpdateHomeDevices", "userInfoDidUpdate", "deviceRegisterStep", "deviceRegisterResult",
            "otaInfoDidUpdate"
        )) {
            BasicMessageChannel<Any?>(messenger, "dev.flutter.pigeon.tuya_sdk_plugin.TuyaSdkNotifierAPI.$method", TuyaSdkNotifierAPI.codec)
                .setMessageHandler { message, reply ->
                    notices += method to (message as List<Any?>? ?: listOf())
                    reply.reply(listOf<Any?>(null))
                }
        }
    }

    /** Calls api.method; the reply is [value] on success and [code, message, details] on failure. */
    fun call(api: String, method: String, vararg args: Any?): List<Any?> {
        val (plugin, codec) = when (api) {
            "LogseneAPI" -> "logsene_flutter" to LogseneAPI.codec
            "LemmoNativeAPI" -> "lemmo_future_app" to LemmoNativeAPI.codec
            else -> "tuya_sdk_plugin" to TuyaSdkNotifierAPI.codec
        }
        var answer: Any? = null
        BasicMessageChannel<Any?>(messenger, "dev.flutter.pigeon.$plugin.$api.$method", codec)
            .send(if (args.isEmpty()) null else args.toList()) { answer = it }
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        return answer as List<Any?>? ?: listOf()
    }

    /** The arguments of each notifier message of that method, and forgets them. */
    fun take(method: String): List<List<Any?>> =
        notices.filter { it.first == method }.map { it.second }.also { notices.removeAll { n -> n.first == method } }
}
