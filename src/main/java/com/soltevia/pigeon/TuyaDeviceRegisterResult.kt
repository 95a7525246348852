/*
 * Carries a registration outcome as a five-element list with the code first as its raw Int, which
 * fromList reads back by the same positions; TuyaSdkPigeonCodec tags it 140.
 */
package com.soltevia.pigeon

/** The outcome of device registration. */
data class TuyaDeviceRegisterResult (
  val code: TuyaDeviceRegisterResultCode,
  val deviceId: String? = null,
  val uuid: String? = null,
  val mac: String? = null,
  val isAddByQr: Boolean? = null
) {
  /** The code is written as its raw Int. */
  fun toList(): List<Any?> {
    return listOf(
      code.raw,
      deviceId,
      uuid,
      mac,
      isAddByQr,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): TuyaDeviceRegisterResult {
      // A raw code outside 0 to 2 makes !! throw.
      val code = TuyaDeviceRegisterResultCode.ofRaw(list[0] as Int)!!
      val deviceId = list[1] as String?
      val uuid = list[2] as String?
      val mac = list[3] as String?
      val isAddByQr = list[4] as Boolean?
      return TuyaDeviceRegisterResult(code, deviceId, uuid, mac, isAddByQr)
    }
  }
}
