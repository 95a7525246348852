/*
 * Carries three flags as a list in alarm, family, notification order; the codec tags it 136.
 */
package com.soltevia.pigeon

/** Whether each message category has something new. */
data class TuyaMessageHasNew (
  val alarm: Boolean,
  val family: Boolean,
  val notification: Boolean
) {
  fun toList(): List<Any?> {
    return listOf(
      alarm,
      family,
      notification,
    )
  }
  companion object {
    /**
     * A missing or null flag makes its cast throw.
     */
    fun fromList(list: List<Any?>): TuyaMessageHasNew {
      val alarm = list[0] as Boolean
      val family = list[1] as Boolean
      val notification = list[2] as Boolean
      return TuyaMessageHasNew(alarm, family, notification)
    }
  }
}
