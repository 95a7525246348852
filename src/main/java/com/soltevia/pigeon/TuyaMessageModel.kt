/*
 * Holds one message and turns it into a six-entry list and back; fromList reads positions 0 to 5
 * in the order toList writes them, so both must change together.
 */
package com.soltevia.pigeon

/** Message data that is converted to and from a list of its fields. */
data class TuyaMessageModel (
  val id: String,
  val icon: String,
  val title: String,
  val content: String,
  val dateTime: String,
  val hasNotRead: Boolean

) {
  companion object {
    /**
     * Any short list, null entry or wrong type throws.
     */
    fun fromList(list: List<Any?>): TuyaMessageModel {
      val id = list[0] as String
      val icon = list[1] as String
      val title = list[2] as String
      val content = list[3] as String
      val dateTime = list[4] as String
      val hasNotRead = list[5] as Boolean
      return TuyaMessageModel(id, icon, title, content, dateTime, hasNotRead)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      id,
      icon,
      title,
      content,
      dateTime,
      hasNotRead,
    )
  }
}
