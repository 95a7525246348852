/*
 * Binds three message calls, all async, under the TuyaMessageAPI prefix; each replies when the
 * implementation runs its callback, with the paged model or the has-new flags written by
 * TuyaSdkPigeonCodec.
 */
package com.soltevia.pigeon

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface TuyaMessageAPI {
  fun getPagedMessages(type: TuyaMessageType, offset: Long, limit: Long, callback: (Result<TuyaMessagesPagedModel>) -> Unit)
  fun deleteMessages(ids: List<String>, callback: (Result<Unit>) -> Unit)
  fun requestMessageHasNew(callback: (Result<TuyaMessageHasNew>) -> Unit)

  companion object {
    /** The codec used by TuyaMessageAPI. */
    val codec: MessageCodec<Any?> by lazy { TuyaSdkPigeonCodec() }
    /** Sets up an instance of `TuyaMessageAPI` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: TuyaMessageAPI?, messageChannelSuffix: String = "") {
      PigeonHost(binaryMessenger, api, "dev.flutter.pigeon.tuya_sdk_plugin.TuyaMessageAPI", messageChannelSuffix, codec).run {
        // The raw type Int goes through ofRaw, whose !! throws for a value with no entry; offset
        // and limit are widened, so Int 20 becomes 20L.
        async("getPagedMessages") { api, args, callback ->
          api.getPagedMessages(TuyaMessageType.ofRaw(args[0] as Int)!!, args[1].toPigeonLong(), args[2].toPigeonLong(), callback)
        }
        async("deleteMessages") { api, args, callback -> api.deleteMessages(args[0] as List<String>, callback) }
        async("requestMessageHasNew") { api, _, callback -> api.requestMessageHasNew(callback) }
      }
    }
  }
}
