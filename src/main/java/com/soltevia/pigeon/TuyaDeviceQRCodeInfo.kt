/*
 * Carries three optional strings and converts them to and from a three-element list in mac, uuid,
 * raw order.
 */
package com.soltevia.pigeon

data class TuyaDeviceQRCodeInfo (
  val mac: String? = null,
  val uuid: String? = null,
  val raw: String? = null
) {
  fun toList(): List<Any?> {
    return listOf(
      mac,
      uuid,
      raw,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): TuyaDeviceQRCodeInfo {
      // The nullable casts let any entry be null.
      val mac = list[0] as String?
      val uuid = list[1] as String?
      val raw = list[2] as String?
      return TuyaDeviceQRCodeInfo(mac, uuid, raw)
    }
  }
}
