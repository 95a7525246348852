package com.soltevia.pigeon

/** Device registration outcome, identified by its raw integer value. */
enum class TuyaDeviceRegisterResultCode(val raw: Int) {
  SUCCESS(0),
  FAILED(1),
  REGISTEREDBYOTHERS(2);

  companion object {
    /** Returns null for any raw value outside 0 to 2. */
    fun ofRaw(raw: Int): TuyaDeviceRegisterResultCode? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
