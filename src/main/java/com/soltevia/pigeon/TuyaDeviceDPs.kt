/*
 * Wraps a raw data-point map and converts it to and from a one-element positional list.
 */
package com.soltevia.pigeon

data class TuyaDeviceDPs (
  // Raw data points in a map
  val rawData: Map<Any, Any?>
) {
  fun toList(): List<Any?> {
    return listOf(
      rawData,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): TuyaDeviceDPs {
      val rawData = list[0] as Map<Any, Any?>
      return TuyaDeviceDPs(rawData)
    }
  }
}
