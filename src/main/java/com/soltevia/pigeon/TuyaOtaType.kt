package com.soltevia.pigeon

/** Firmware update prompt type, identified by its raw integer value. */
enum class TuyaOtaType(val raw: Int) {
  ALERT(0),
  FORCEALERT(1),
  REDDOT(2);

  companion object {
    /**
     * Returns null for any raw value outside 0 to 2.
     */
    fun ofRaw(raw: Int): TuyaOtaType? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
