package com.soltevia.pigeon

import com.soltevia.app.wrapError
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Registers a host API's handlers, one channel per method named "<prefix>.<method>" plus
 * ".<suffix>" when the suffix is not empty. A null api removes the handlers instead.
 */
internal class PigeonHost<A : Any>(
  private val binaryMessenger: BinaryMessenger,
  private val api: A?,
  private val prefix: String,
  messageChannelSuffix: String,
  private val codec: MessageCodec<Any?>
) {
  private val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""

  /** The handler gets the message's argument list, empty for a null message. */
  fun on(method: String, handler: (A, List<Any?>, BasicMessageChannel.Reply<Any?>) -> Unit) {
    val channel = BasicMessageChannel<Any?>(binaryMessenger, "$prefix.$method$separatedMessageChannelSuffix", codec)
    val api = api
    if (api != null) {
      channel.setMessageHandler { message, reply -> handler(api, message as List<Any?>? ?: emptyList(), reply) }
    } else {
      channel.setMessageHandler(null)
    }
  }

  /** Replies [value] at once (null for Unit), or wrapError of what the call threw. */
  fun sync(method: String, call: (A, List<Any?>) -> Any?) = on(method) { api, args, reply ->
    reply.reply(try { listOf(call(api, args).takeUnless { it == Unit }) } catch (e: Throwable) { wrapError(e) })
  }

  /** Replies when the call's callback runs: [value] (null for Unit) or wrapError of the failure. */
  fun async(method: String, call: (A, List<Any?>, (Result<Any?>) -> Unit) -> Unit) = on(method) { api, args, reply ->
    call(api, args) { result ->
      val error = result.exceptionOrNull()
      reply.reply(if (error != null) wrapError(error) else listOf(result.getOrNull().takeUnless { it == Unit }))
    }
  }
}

/** A Dart int arrives as Int when it fits in 32 bits; widens it to Long. */
internal fun Any?.toPigeonLong(): Long = if (this is Int) toLong() else this as Long
