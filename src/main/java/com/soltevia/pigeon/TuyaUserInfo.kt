/*
 * Carries the logged-in user's profile across the message channel as a flat list. toList writes
 * the eleven fields in a fixed order, and fromList reads them back by the same positions, so a
 * field added, moved or removed in one must be matched in the other.
 */
package com.soltevia.pigeon

/** The logged-in user; every field is null when no one is logged in. */
data class TuyaUserInfo (
  val uid: String? = null,
  val username: String? = null,
  val mobile: String? = null,
  val email: String? = null,
  val phoneCode: String? = null,
  val timezoneId: String? = null,
  val headPic: String? = null,
  val nickName: String? = null,
  val snsNickname: String? = null,
  val regionCode: String? = null,
  val registerType: TuyaUserRegisterType? = null
) {
  /** The register type is written as its raw Int. */
  fun toList(): List<Any?> {
    // Position is the contract: index 10 holds the register type's raw Int. For example, MOBILE
    // goes out as 1, and a null type stays null.
    return listOf(
      uid,
      username,
      mobile,
      email,
      phoneCode,
      timezoneId,
      headPic,
      nickName,
      snsNickname,
      regionCode,
      registerType?.raw,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): TuyaUserInfo {
      // A list shorter than eleven throws IndexOutOfBoundsException, and an element of another
      // type fails its cast. An unknown register value such as 7 turns into a null type through
      // ofRaw instead of failing.
      val uid = list[0] as String?
      val username = list[1] as String?
      val mobile = list[2] as String?
      val email = list[3] as String?
      val phoneCode = list[4] as String?
      val timezoneId = list[5] as String?
      val headPic = list[6] as String?
      val nickName = list[7] as String?
      val snsNickname = list[8] as String?
      val regionCode = list[9] as String?
      val registerType = (list[10] as Int?)?.let { TuyaUserRegisterType.ofRaw(it) }
      return TuyaUserInfo(uid, username, mobile, email, phoneCode, timezoneId, headPic, nickName, snsNickname, regionCode, registerType)
    }
  }
}
