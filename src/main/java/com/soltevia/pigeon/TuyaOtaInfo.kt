/*
 * Holds firmware update info for one device and converts it to and from a thirteen-entry
 * positional list; fromList reads each index in the order toList writes it, so both must change
 * together, and type, upgradeType and progress accept Int as well as Long.
 */
package com.soltevia.pigeon

/** Firmware update info that is converted to and from a list of its fields. */
data class TuyaOtaInfo (
  val devId: String,
  val version: String? = null,
  val currentVersion: String? = null,
  val type: Long? = null,
  val desc: String? = null,
  val typeDesc: String? = null,
  val upgradeType: Long? = null,
  val canUpgrade: Boolean,
  val upgradingDesc: String? = null,
  val status: TuyaOtaStatus? = null,
  val progress: Long,
  val otaType: TuyaOtaType? = null,
  val url: String? = null

) {
  companion object {
    /**
     * Throws on a list shorter than thirteen entries, a mistyped entry, or null at devId,
     * canUpgrade or progress.
     */
    fun fromList(list: List<Any?>): TuyaOtaInfo {
      val devId = list[0] as String
      val version = list[1] as String?
      val currentVersion = list[2] as String?
      val type = list[3].let {
        // Int values are widened to Long.
        if (it is Int) it.toLong() else it as Long?
      }
      val desc = list[4] as String?
      val typeDesc = list[5] as String?
      val upgradeType = list[6].let {
        // Int values are widened to Long.
        if (it is Int) it.toLong() else it as Long?
      }
      val canUpgrade = list[7] as Boolean
      val upgradingDesc = list[8] as String?
      val status: TuyaOtaStatus? = (list[9] as Int?)?.let { TuyaOtaStatus.ofRaw(it) }
      val progress = list[10].let {
        // Int values are widened to Long.
        if (it is Int) it.toLong() else it as Long
      }
      val otaType: TuyaOtaType? = (list[11] as Int?)?.let { TuyaOtaType.ofRaw(it) }
      val url = list[12] as String?
      return TuyaOtaInfo(devId, version, currentVersion, type, desc, typeDesc, upgradeType, canUpgrade, upgradingDesc, status, progress, otaType, url)
    }
  }
  fun toList(): List<Any?> {
    // Enum fields are written as their raw Int, so FAILURE becomes 2, which ofRaw maps back.
    return listOf<Any?>(
      devId,
      version,
      currentVersion,
      type,
      desc,
      typeDesc,
      upgradeType,
      canUpgrade,
      upgradingDesc,
      status?.raw,
      progress,
      otaType?.raw,
      url,
    )
  }
}
