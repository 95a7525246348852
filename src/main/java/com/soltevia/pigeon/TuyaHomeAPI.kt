/*
 * Binds three home calls under the TuyaHomeAPI prefix: prepareDefaultHome and removeHomeDevice are
 * async and reply when their callback runs, while reloadHomeDevices is sync and replies [null] as
 * soon as it returns.
 */
package com.soltevia.pigeon

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface TuyaHomeAPI {
  fun prepareDefaultHome(callback: (Result<Unit>) -> Unit)
  fun reloadHomeDevices(flag: String?, useCache: Boolean)
  fun removeHomeDevice(id: String, callback: (Result<Unit>) -> Unit)

  companion object {
    /** The codec used by TuyaHomeAPI. */
    val codec: MessageCodec<Any?> by lazy { TuyaSdkPigeonCodec() }
    /** Sets up an instance of `TuyaHomeAPI` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: TuyaHomeAPI?, messageChannelSuffix: String = "") {
      PigeonHost(binaryMessenger, api, "dev.flutter.pigeon.tuya_sdk_plugin.TuyaHomeAPI", messageChannelSuffix, codec).run {
        async("prepareDefaultHome") { api, _, callback -> api.prepareDefaultHome(callback) }
        // flag may be null; useCache must be a non-null Boolean or the cast throws and sync sends
        // an error reply.
        sync("reloadHomeDevices") { api, args -> api.reloadHomeDevices(args[0] as String?, args[1] as Boolean) }
        async("removeHomeDevice") { api, args, callback -> api.removeHomeDevice(args[0] as String, callback) }
      }
    }
  }
}
