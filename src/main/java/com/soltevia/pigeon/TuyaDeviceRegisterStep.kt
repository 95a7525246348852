package com.soltevia.pigeon

/** A step of device registration, for the device with this uuid or mac. */
data class TuyaDeviceRegisterStep (
  val code: TuyaDeviceRegisterStepCode,
  val uuid: String? = null,
  val mac: String? = null
) {
  /** The code is written as its raw Int. */
  fun toList(): List<Any?> {
    return listOf(
      code.raw,
      uuid,
      mac,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): TuyaDeviceRegisterStep {
      val code = TuyaDeviceRegisterStepCode.ofRaw(list[0] as Int)!!
      val uuid = list[1] as String?
      val mac = list[2] as String?
      return TuyaDeviceRegisterStep(code, uuid, mac)
    }
  }
}
