/*
 * Sends nine kinds of events from the host to Dart, each on its own channel named after the method
 * plus an optional suffix. Every public method packs its arguments into a list, or passes null
 * when there are none, and goes through send, which creates the channel, sends with
 * TuyaSdkPigeonCodec and turns Dart's reply into a Result for the caller's callback.
 */
package com.soltevia.pigeon

import com.soltevia.app.FlutterError
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/** Sends the plugin's events to Dart; each call hands the outcome to its callback. */
class TuyaSdkNotifierAPI(private val binaryMessenger: BinaryMessenger, private val messageChannelSuffix: String = "") {
  /**
   * Uses the same codec class as the host APIs, so data classes keep the tags 129 to 140 here too.
   */
  companion object {
    /** The codec used by TuyaSdkNotifierAPI. */
    val codec: MessageCodec<Any?> by lazy { TuyaSdkPigeonCodec() }
  }

  /**
   * data goes through the standard encoding; a key or value it cannot encode makes the send throw
   * IllegalArgumentException.
   */
  fun deviceDpsDidUpdate(devId: String, data: Map<Any, Any?>, callback: (Result<Unit>) -> Unit) =
    send("deviceDpsDidUpdate", listOf(devId, data), callback)

  fun devicesDidUpdate(callback: (Result<Unit>) -> Unit) = send("devicesDidUpdate", null, callback)

  fun deviceWasRemoved(device: TuyaDeviceModel, callback: (Result<Unit>) -> Unit) =
    send("deviceWasRemoved", listOf(device), callback)

  fun deviceBleStateDidUpdate(devId: String, online: Boolean, callback: (Result<Unit>) -> Unit) =
    send("deviceBleStateDidUpdate", listOf(devId, online), callback)

  fun didUpdateHomeDevices(devices: List<TuyaDeviceModel>, flag: String?, callback: (Result<Unit>) -> Unit) =
    send("didUpdateHomeDevices", listOf(devices, flag), callback)

  fun userInfoDidUpdate(callback: (Result<Unit>) -> Unit) = send("userInfoDidUpdate", null, callback)

  fun deviceRegisterStep(step: TuyaDeviceRegisterStep, callback: (Result<Unit>) -> Unit) =
    send("deviceRegisterStep", listOf(step), callback)

  fun deviceRegisterResult(result: TuyaDeviceRegisterResult, callback: (Result<Unit>) -> Unit) =
    send("deviceRegisterResult", listOf(result), callback)

  fun otaInfoDidUpdate(info: TuyaOtaInfo, callback: (Result<Unit>) -> Unit) =
    send("otaInfoDidUpdate", listOf(info), callback)

  /** A null reply means no Dart listener, reported as a channel error. */
  private fun send(method: String, message: Any?, callback: (Result<Unit>) -> Unit) {
    // With suffix "b" the name ends in ".devicesDidUpdate.b"; an empty suffix adds nothing.
    val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
    val channelName = "dev.flutter.pigeon.tuya_sdk_plugin.TuyaSdkNotifierAPI.$method$separatedMessageChannelSuffix"
    BasicMessageChannel<Any?>(binaryMessenger, channelName, codec).send(message) {
      if (it is List<*>) {
        // Dart reports an error as [code, message, details]; a one-element reply such as [null]
        // counts as success.
        if (it.size > 1) {
          callback(Result.failure(FlutterError(it[0] as String, it[1] as String, it[2])))
        } else {
          callback(Result.success(Unit))
        }
      } else {
        // Any reply that is not a list, null included, ends here as a channel-error failure naming
        // the channel.
        callback(Result.failure(FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")))
      }
    }
  }
}
