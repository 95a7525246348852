package com.soltevia.pigeon

/** Purpose of a verify code (the SDK's value is raw + 1), identified by its raw integer value. */
enum class VerifyCodeType(val raw: Int) {
  REGISTER(0),
  LOGIN(1),
  RESETPASSWORD(2);

  companion object {
    /** Returns null for any raw value outside 0 to 2. */
    fun ofRaw(raw: Int): VerifyCodeType? {
      return values().firstOrNull { it.raw == raw }
    }
  }
}
