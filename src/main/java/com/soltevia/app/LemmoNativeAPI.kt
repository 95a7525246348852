/*
 * Declares the screenshot call that Dart can make and binds it to a message channel. setUp
 * registers a handler that unpacks four doubles from the incoming list and calls the
 * implementation. It replies with either a one-element list holding the result or the
 * three-element error list from wrapError.
 */
package com.soltevia.app

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface LemmoNativeAPI {
    fun takeScreenshot(x: Double, y: Double, width: Double, height: Double): String

    companion object {
        /** The codec used by LemmoNativeAPI. */
        val codec: MessageCodec<Any?> by lazy {
            StandardMessageCodec()
        }
        /** Sets up an instance of `LemmoNativeAPI` to handle messages through the `binaryMessenger`. */
        @JvmOverloads
        fun setUp(binaryMessenger: BinaryMessenger, api: LemmoNativeAPI?, messageChannelSuffix: String = "") {
            // A suffix such as "a" makes the channel name end in ".a", so that several instances
            // can use separate channels; an empty suffix leaves the name unchanged.
            val separatedMessageChannelSuffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.lemmo_future_app.LemmoNativeAPI.takeScreenshot$separatedMessageChannelSuffix", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val args = message as List<Any?>
                        // Arguments arrive in the order x, y, width, height. A shorter list or a
                        // value of another type throws here, before the try block, so no error
                        // reply is built.
                        val xArg = args[0] as Double
                        val yArg = args[1] as Double
                        val widthArg = args[2] as Double
                        val heightArg = args[3] as Double
                        var wrapped: List<Any?>
                        try {
                            wrapped = listOf<Any?>(api.takeScreenshot(xArg, yArg, widthArg, heightArg))
                        } catch (exception: Throwable) {
                            wrapped = wrapError(exception)
                        }
                        reply.reply(wrapped)
                    }
                } else {
                    // A null api clears any handler registered on this channel.
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
