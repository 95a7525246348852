/*
 * Carries a share member as a four-element list with memberId first; TuyaSdkPigeonCodec tags it
 * 137.
 */
package com.soltevia.pigeon

data class TuyaDeviceShareMember (
  val memberId: Long,
  val remarkName: String? = null,
  val userName: String? = null,
  val iconUrl: String? = null
) {
  fun toList(): List<Any?> {
    return listOf(
      memberId,
      remarkName,
      userName,
      iconUrl,
    )
  }
  companion object {
    fun fromList(list: List<Any?>): TuyaDeviceShareMember {
      // A small id such as 5 arrives as Int and becomes 5L; a null here throws.
      val memberId = list[0].let {
        // Int values are widened to Long.
        if (it is Int) it.toLong() else it as Long
      }
      val remarkName = list[1] as String?
      val userName = list[2] as String?
      val iconUrl = list[3] as String?
      return TuyaDeviceShareMember(memberId, remarkName, userName, iconUrl)
    }
  }
}
