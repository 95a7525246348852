package com.logsene_flutter.pigeon

import com.soltevia.app.wrapError
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface LogseneAPI {
  fun resumeSendingLogs()
  fun pauseSendingLogs()
  fun setDefaultMeta(value: Map<Any, Any>)
  fun logInfo(message: String)
  fun logWarn(message: String)

  companion object {
    /** The codec used by LogseneAPI. */
    val codec: MessageCodec<Any?> by lazy { StandardMessageCodec() }
    /** Sets up an instance of `LogseneAPI` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: LogseneAPI?, messageChannelSuffix: String = "") {
      val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
      // Every method returns nothing, so success replies [null]; a null api removes the handler.
      fun on(method: String, call: (LogseneAPI, List<Any?>) -> Unit) {
        val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.logsene_flutter.LogseneAPI.$method$separatedMessageChannelSuffix", codec)
        if (api != null) {
          channel.setMessageHandler { message, reply ->
            reply.reply(try { call(api, message as List<Any?>? ?: emptyList()); listOf(null) } catch (e: Throwable) { wrapError(e) })
          }
        } else {
          channel.setMessageHandler(null)
        }
      }
      on("resumeSendingLogs") { api, _ -> api.resumeSendingLogs() }
      on("pauseSendingLogs") { api, _ -> api.pauseSendingLogs() }
      on("setDefaultMeta") { api, args -> api.setDefaultMeta(args[0] as Map<Any, Any>) }
      on("logInfo") { api, args -> api.logInfo(args[0] as String) }
      on("logWarn") { api, args -> api.logWarn(args[0] as String) }
    }
  }
}
