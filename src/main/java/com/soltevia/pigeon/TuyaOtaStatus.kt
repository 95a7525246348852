package com.soltevia.pigeon

/** Firmware update status, identified by its raw integer value. */
enum class TuyaOtaStatus(val raw: Int) {
  UPGRADING(0),
  SUCCESS(1),
  FAILURE(2),
  TIMEOUT(3);

  companion object {
    /**
     * Returns null for any raw value outside 0 to 3.
     */
    fun ofRaw(raw: Int): TuyaOtaStatus? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
