package com.soltevia.pigeon

/** How the user registered, identified by its raw integer value. */
enum class TuyaUserRegisterType(val raw: Int) {
  EMAIL(0),
  MOBILE(1),
  APPLE(2);

  companion object {
    /** Returns null for any raw value outside 0 to 2. */
    fun ofRaw(raw: Int): TuyaUserRegisterType? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
