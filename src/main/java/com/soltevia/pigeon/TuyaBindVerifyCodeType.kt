package com.soltevia.pigeon

/** Account kind a bind verify code is sent for, identified by its raw integer value. */
enum class TuyaBindVerifyCodeType(val raw: Int) {
  BINDEMAIL(0),
  BINDPHONE(1);

  companion object {
    /** Returns null for any raw value outside 0 to 1. */
    fun ofRaw(raw: Int): TuyaBindVerifyCodeType? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
