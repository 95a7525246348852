/*
 * Extends StandardMessageCodec so the plugin's twelve data classes cross the channel as a one-byte
 * tag followed by their toList list. On write, the first entry of types whose class matches
 * supplies the tag and the list, and the list is written recursively so data classes nested in it
 * are tagged too; on read, the tag picks the entry whose fromList rebuilds the object. Values that
 * no entry matches, and tags outside 129 to 140, use the standard encoding.
 */
package com.soltevia.pigeon

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/** Writes the plugin's data classes as a type byte followed by their toList, and reads them back. */
open class TuyaSdkPigeonCodec : StandardMessageCodec() {
  private class PigeonType<T : Any>(val type: Class<T>, val toList: (T) -> List<Any?>, val fromList: (List<Any?>) -> T) {
    fun write(value: Any) = toList(type.cast(value))
  }

  companion object {
    private inline fun <reified T : Any> type(noinline toList: (T) -> List<Any?>, noinline fromList: (List<Any?>) -> T) =
      PigeonType(T::class.java, toList, fromList)

    /** The type byte of entry i is 129 + i; keep this order fixed. */
    private val types = listOf(
      type(TuyaDeviceModel::toList, TuyaDeviceModel::fromList),
      type(TuyaDeviceDPs::toList, TuyaDeviceDPs::fromList),
      type(TuyaDeviceDPScales::toList, TuyaDeviceDPScales::fromList),
      type(TuyaDeviceQRCodeInfo::toList, TuyaDeviceQRCodeInfo::fromList),
      type(TuyaOtaInfo::toList, TuyaOtaInfo::fromList),
      type(TuyaMessageModel::toList, TuyaMessageModel::fromList),
      type(TuyaMessagesPagedModel::toList, TuyaMessagesPagedModel::fromList),
      type(TuyaMessageHasNew::toList, TuyaMessageHasNew::fromList),
      type(TuyaDeviceShareMember::toList, TuyaDeviceShareMember::fromList),
      type(TuyaUserInfo::toList, TuyaUserInfo::fromList),
      type(TuyaDeviceRegisterStep::toList, TuyaDeviceRegisterStep::fromList),
      type(TuyaDeviceRegisterResult::toList, TuyaDeviceRegisterResult::fromList),
    )
  }

  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
    // Byte is signed, so tag 129 reads as -127; masking with 0xFF restores 129 for index 0, and
    // tag 140 gives 11.
    val index = (type.toInt() and 0xFF) - 129
    if (index !in types.indices) return super.readValueOfType(type, buffer)
    // A null nested list yields null without calling fromList.
    return (readValue(buffer) as List<Any?>?)?.let { types[index].fromList(it) }
  }

  override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
    // null matches no entry and falls to the standard encoding.
    val index = types.indexOfFirst { it.type.isInstance(value) }
    if (index < 0) return super.writeValue(stream, value)
    stream.write(129 + index)
    // value is non-null here because isInstance matched; the list's elements come back through
    // this override.
    writeValue(stream, types[index].write(value!!))
  }
}
