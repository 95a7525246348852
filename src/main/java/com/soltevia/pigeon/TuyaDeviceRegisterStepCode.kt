package com.soltevia.pigeon

/** Device registration step, identified by its raw integer value. */
enum class TuyaDeviceRegisterStepCode(val raw: Int) {
  REGISTERONCLOUD(0),
  INITDEVICE(1);

  companion object {
    /** Returns null for any raw value outside 0 to 1. */
    fun ofRaw(raw: Int): TuyaDeviceRegisterStepCode? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
