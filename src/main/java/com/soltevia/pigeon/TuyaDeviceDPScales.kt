package com.soltevia.pigeon

/** Scales of the device's data points; a scale not in the schema is 1. */
data class TuyaDeviceDPScales (
  val mileageOnce: Long,
  val avgSpeedOnce: Long,
  val speed: Long,
  val other: Long
) {
  fun toList(): List<Any?> {
    return listOf(
      mileageOnce,
      avgSpeedOnce,
      speed,
      other,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): TuyaDeviceDPScales {
      // Int values are widened to Long.
      val scales = list.take(4).map { if (it is Int) it.toLong() else it as Long }
      return TuyaDeviceDPScales(scales[0], scales[1], scales[2], scales[3])
    }
  }
}
