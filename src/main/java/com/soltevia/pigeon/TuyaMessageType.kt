package com.soltevia.pigeon

/** Message type, identified by its raw integer value. */
enum class TuyaMessageType(val raw: Int) {
  ALARM(0),
  FAMILY(1),
  NOTIFY(2);

  companion object {
    /**
     * Returns null for any raw value outside 0 to 2.
     */
    fun ofRaw(raw: Int): TuyaMessageType? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
