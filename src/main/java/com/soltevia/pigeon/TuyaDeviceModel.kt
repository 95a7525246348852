/*
 * Describes a device in sixteen fields and flattens it into a positional list, nesting dps,
 * dpScales and hidState through their own toList; fromList reads the same indices back.
 */
package com.soltevia.pigeon

data class TuyaDeviceModel (
  val id: String,
  val uuid: String,
  val name: String,
  val productId: String,
  val isBleConnected: Boolean,
  val dps: TuyaDeviceDPs,
  val iconUrl: String,
  val dpsTime: Map<String?, Long?>,
  val ip: String? = null,
  val mac: String? = null,
  val timeZone: String? = null,
  val dpScales: TuyaDeviceDPScales? = null,
  val hidState: TuyaDeviceHIDState? = null,
  val isShare: Boolean,
  val isOnline: Boolean,
  val isCloudOnline: Boolean
) {
  fun toList(): List<Any?> {
    return listOf(
      id,
      uuid,
      name,
      productId,
      isBleConnected,
      dps.toList(),
      iconUrl,
      dpsTime,
      ip,
      mac,
      timeZone,
      dpScales?.toList(),
      hidState?.toList(),
      isShare,
      isOnline,
      isCloudOnline,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): TuyaDeviceModel {
      val id = list[0] as String
      val uuid = list[1] as String
      val name = list[2] as String
      val productId = list[3] as String
      val isBleConnected = list[4] as Boolean
      // Index 5 holds the list from dps.toList(), not the map itself, so it is rebuilt through
      // TuyaDeviceDPs.fromList.
      val dps = TuyaDeviceDPs.fromList(list[5] as List<Any?>)
      val iconUrl = list[6] as String
      val dpsTime = list[7] as Map<String?, Long?>
      val ip = list[8] as String?
      val mac = list[9] as String?
      val timeZone = list[10] as String?
      val dpScales = (list[11] as List<Any?>?)?.let { TuyaDeviceDPScales.fromList(it) }
      val hidState = (list[12] as List<Any?>?)?.let { TuyaDeviceHIDState.fromList(it) }
      val isShare = list[13] as Boolean
      val isOnline = list[14] as Boolean
      val isCloudOnline = list[15] as Boolean
      // Argument order must mirror toList's index order; moving a field on either side shifts
      // every later index.
      return TuyaDeviceModel(id, uuid, name, productId, isBleConnected, dps, iconUrl, dpsTime, ip, mac, timeZone, dpScales, hidState, isShare, isOnline, isCloudOnline)
    }
  }
}
