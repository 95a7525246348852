package com.soltevia.pigeon

/** One page of messages that is converted to and from a list of its fields. */
data class TuyaMessagesPagedModel (
  val totalCount: Long,
  val list: List<TuyaMessageModel?>

) {
  companion object {
    fun fromList(list: List<Any?>): TuyaMessagesPagedModel {
      val totalCount = list[0].let {
        // Int values are widened to Long.
        if (it is Int) it.toLong() else it as Long
      }
      // This cast is unchecked, so an element that is not a TuyaMessageModel only fails when it is
      // read.
      val messages = list[1] as List<TuyaMessageModel?>
      return TuyaMessagesPagedModel(totalCount, messages)
    }
  }
  fun toList(): List<Any?> {
    return listOf<Any?>(
      totalCount,
      list,
    )
  }
}
