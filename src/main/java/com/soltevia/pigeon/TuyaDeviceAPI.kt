/*
 * Declares the device host API of sixteen methods and binds each to a channel under the
 * tuya_sdk_plugin TuyaDeviceAPI prefix through PigeonHost. Six are sync and reply as soon as the
 * implementation returns; the other ten are async and reply only when the implementation runs the
 * callback, so a callback that is never run leaves the Dart call waiting. Arguments are read by
 * position from the message list and cast, and data classes arrive already rebuilt by
 * TuyaSdkPigeonCodec.
 */
package com.soltevia.pigeon

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface TuyaDeviceAPI {
  fun bleStartListening(mac: String?, uuid: String?)
  fun bleStopListening(clearCache: Boolean)
  fun bleConnectDevice(device: TuyaDeviceModel)
  fun bleDisconnectDevice(device: TuyaDeviceModel, callback: (Result<Unit>) -> Unit)
  fun publishDps(devId: String, dps: TuyaDeviceDPs, callback: (Result<Unit>) -> Unit)
  fun qrcodeActivatorStop()
  fun qrcodeActivatorStart(mac: String?, uuid: String?)
  fun queryQRCodeInfo(qrcode: String, callback: (Result<TuyaDeviceQRCodeInfo>) -> Unit)
  fun getDeviceHdPicture(devId: String, pid: String, callback: (Result<String?>) -> Unit)
  fun renameDevice(devId: String, name: String, callback: (Result<Unit>) -> Unit)
  fun updateDeviceIcon(devId: String, path: String, callback: (Result<Unit>) -> Unit)
  fun turnOnHID(devId: String, callback: (Result<Unit>) -> Unit)
  fun turnOffHID(devId: String, callback: (Result<Unit>) -> Unit)
  fun resetFactory(devId: String, callback: (Result<Unit>) -> Unit)
  fun otaQueryNew(devId: String, callback: (Result<List<TuyaOtaInfo>>) -> Unit)
  fun otaStart(devId: String, types: List<Long>)

  companion object {
    /** The codec used by TuyaDeviceAPI. */
    val codec: MessageCodec<Any?> by lazy { TuyaSdkPigeonCodec() }
    /** Sets up an instance of `TuyaDeviceAPI` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: TuyaDeviceAPI?, messageChannelSuffix: String = "") {
      PigeonHost(binaryMessenger, api, "dev.flutter.pigeon.tuya_sdk_plugin.TuyaDeviceAPI", messageChannelSuffix, codec).run {
        // Both ids may be null; the reply is [null] as soon as the call returns, so no
        // registration result travels in it.
        sync("bleStartListening") { api, args -> api.bleStartListening(args[0] as String?, args[1] as String?) }
        sync("bleStopListening") { api, args -> api.bleStopListening(args[0] as Boolean) }
        // The cast holds only when the argument was written with tag 129 and rebuilt by the codec.
        sync("bleConnectDevice") { api, args -> api.bleConnectDevice(args[0] as TuyaDeviceModel) }
        async("bleDisconnectDevice") { api, args, callback -> api.bleDisconnectDevice(args[0] as TuyaDeviceModel, callback) }
        // The dps object arrives rebuilt from tag 130; the reply waits for the callback.
        async("publishDps") { api, args, callback -> api.publishDps(args[0] as String, args[1] as TuyaDeviceDPs, callback) }
        sync("qrcodeActivatorStop") { api, _ -> api.qrcodeActivatorStop() }
        sync("qrcodeActivatorStart") { api, args -> api.qrcodeActivatorStart(args[0] as String?, args[1] as String?) }
        async("queryQRCodeInfo") { api, args, callback -> api.queryQRCodeInfo(args[0] as String, callback) }
        async("getDeviceHdPicture") { api, args, callback -> api.getDeviceHdPicture(args[0] as String, args[1] as String, callback) }
        async("renameDevice") { api, args, callback -> api.renameDevice(args[0] as String, args[1] as String, callback) }
        async("updateDeviceIcon") { api, args, callback -> api.updateDeviceIcon(args[0] as String, args[1] as String, callback) }
        async("turnOnHID") { api, args, callback -> api.turnOnHID(args[0] as String, callback) }
        async("turnOffHID") { api, args, callback -> api.turnOffHID(args[0] as String, callback) }
        async("resetFactory") { api, args, callback -> api.resetFactory(args[0] as String, callback) }
        async("otaQueryNew") { api, args, callback -> api.otaQueryNew(args[0] as String, callback) }
        // Each type is widened: [1, 5000000000] decodes as Int 1 and Long 5000000000 and becomes
        // [1L, 5000000000L].
        sync("otaStart") { api, args -> api.otaStart(args[0] as String, (args[1] as List<*>).map { it.toPigeonLong() }) }
      }
    }
  }
}
