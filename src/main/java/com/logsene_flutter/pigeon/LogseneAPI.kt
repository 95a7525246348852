/*
 * Declares a five-method host API and binds each method through PigeonHost to a channel under the
 * logsene_flutter prefix, using a plain StandardMessageCodec. Every method is sync and returns
 * Unit, so a success reply is [null] and a thrown error comes back as a wrapError reply.
 */
package com.logsene_flutter.pigeon

import com.soltevia.pigeon.PigeonHost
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
      PigeonHost(binaryMessenger, api, "dev.flutter.pigeon.logsene_flutter.LogseneAPI", messageChannelSuffix, codec).run {
        sync("resumeSendingLogs") { api, _ -> api.resumeSendingLogs() }
        sync("pauseSendingLogs") { api, _ -> api.pauseSendingLogs() }
        // The map is cast unchecked to Map<Any, Any>; a null message leaves args empty, so args[0]
        // throws and sync sends an error reply instead.
        sync("setDefaultMeta") { api, args -> api.setDefaultMeta(args[0] as Map<Any, Any>) }
        sync("logInfo") { api, args -> api.logInfo(args[0] as String) }
        sync("logWarn") { api, args -> api.logWarn(args[0] as String) }
      }
    }
  }
}
