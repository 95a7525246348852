/*
 * Binds five share calls, all async, to channels under the TuyaDeviceShareAPI prefix through
 * PigeonHost; each replies when the implementation runs its callback, with [null] for Unit results
 * and members tagged 137 by the codec.
 */
package com.soltevia.pigeon

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface TuyaDeviceShareAPI {
  fun removeReceivedShareMember(devId: String, memberId: Long, callback: (Result<Unit>) -> Unit)
  fun shareDevice(devId: String, toAccount: String, countryCode: String, callback: (Result<Unit>) -> Unit)
  fun getDeviceSharedMembers(devId: String, callback: (Result<List<TuyaDeviceShareMember>>) -> Unit)
  fun removeReceivedSharedDevice(devId: String, callback: (Result<Unit>) -> Unit)
  fun getShareMemberInfo(devId: String, memberId: Long, callback: (Result<TuyaDeviceShareMember>) -> Unit)

  companion object {
    /** The codec used by TuyaDeviceShareAPI. */
    val codec: MessageCodec<Any?> by lazy { TuyaSdkPigeonCodec() }
    /** Sets up an instance of `TuyaDeviceShareAPI` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: TuyaDeviceShareAPI?, messageChannelSuffix: String = "") {
      PigeonHost(binaryMessenger, api, "dev.flutter.pigeon.tuya_sdk_plugin.TuyaDeviceShareAPI", messageChannelSuffix, codec).run {
        // memberId arrives as Int or Long depending on its size; toPigeonLong widens it, so Int 42
        // becomes 42L.
        async("removeReceivedShareMember") { api, args, callback ->
          api.removeReceivedShareMember(args[0] as String, args[1].toPigeonLong(), callback)
        }
        // Positions are devId, toAccount, countryCode; all three are Strings, so a swap on either
        // side still passes the casts.
        async("shareDevice") { api, args, callback -> api.shareDevice(args[0] as String, args[1] as String, args[2] as String, callback) }
        // The reply is [list], with each member written under tag 137.
        async("getDeviceSharedMembers") { api, args, callback -> api.getDeviceSharedMembers(args[0] as String, callback) }
        async("removeReceivedSharedDevice") { api, args, callback -> api.removeReceivedSharedDevice(args[0] as String, callback) }
        async("getShareMemberInfo") { api, args, callback ->
          api.getShareMemberInfo(args[0] as String, args[1].toPigeonLong(), callback)
        }
      }
    }
  }
}
