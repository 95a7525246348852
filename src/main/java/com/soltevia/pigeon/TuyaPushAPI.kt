/*
 * Binds four push-status calls under the TuyaPushAPI prefix, all async: the getters reply
 * [Boolean] and the setters [null] once the implementation's callback runs.
 */
package com.soltevia.pigeon

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface TuyaPushAPI {
  fun getPushStatus(callback: (Result<Boolean>) -> Unit)
  fun setPushStatus(enable: Boolean, callback: (Result<Unit>) -> Unit)
  fun getPushStatusBy(type: TuyaMessageType, callback: (Result<Boolean>) -> Unit)
  fun setPushStatusBy(type: TuyaMessageType, enabled: Boolean, callback: (Result<Unit>) -> Unit)

  companion object {
    /** The codec used by TuyaPushAPI. */
    val codec: MessageCodec<Any?> by lazy { TuyaSdkPigeonCodec() }
    /** Sets up an instance of `TuyaPushAPI` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: TuyaPushAPI?, messageChannelSuffix: String = "") {
      PigeonHost(binaryMessenger, api, "dev.flutter.pigeon.tuya_sdk_plugin.TuyaPushAPI", messageChannelSuffix, codec).run {
        // Takes no arguments, so the message may be null and args is then empty.
        async("getPushStatus") { api, _, callback -> api.getPushStatus(callback) }
        async("setPushStatus") { api, args, callback -> api.setPushStatus(args[0] as Boolean, callback) }
        // The message type arrives as a raw Int mapped through TuyaMessageType.ofRaw; an unknown
        // value makes !! throw before the api is called.
        async("getPushStatusBy") { api, args, callback -> api.getPushStatusBy(TuyaMessageType.ofRaw(args[0] as Int)!!, callback) }
        // Argument order is the raw type, then enabled.
        async("setPushStatusBy") { api, args, callback ->
          api.setPushStatusBy(TuyaMessageType.ofRaw(args[0] as Int)!!, args[1] as Boolean, callback)
        }
      }
    }
  }
}
