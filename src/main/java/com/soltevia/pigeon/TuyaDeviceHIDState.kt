/*
 * Holds three boolean flags and converts them to and from a positional list; the index order in
 * toList must match the one fromList reads.
 */
package com.soltevia.pigeon

data class TuyaDeviceHIDState (
  val isSupport: Boolean,
  val isUnlock: Boolean,
  val isBound: Boolean
) {
  fun toList(): List<Any?> {
    return listOf(
      isSupport,
      isUnlock,
      isBound,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): TuyaDeviceHIDState {
      val isSupport = list[0] as Boolean
      val isUnlock = list[1] as Boolean
      val isBound = list[2] as Boolean
      return TuyaDeviceHIDState(isSupport, isUnlock, isBound)
    }
  }
}
