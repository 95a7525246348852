package com.soltevia.pigeon

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface TuyaBaseAPI {
  fun setDebugMode(enable: Boolean)
  fun getDebugLogPaths(): List<String>

  companion object {
    /** The codec used by TuyaBaseAPI. */
    val codec: MessageCodec<Any?> by lazy { TuyaSdkPigeonCodec() }
    /** Sets up an instance of `TuyaBaseAPI` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: TuyaBaseAPI?, messageChannelSuffix: String = "") {
      PigeonHost(binaryMessenger, api, "dev.flutter.pigeon.tuya_sdk_plugin.TuyaBaseAPI", messageChannelSuffix, codec).run {
        sync("setDebugMode") { api, args -> api.setDebugMode(args[0] as Boolean) }
        sync("getDebugLogPaths") { api, _ -> api.getDebugLogPaths() }
      }
    }
  }
}
