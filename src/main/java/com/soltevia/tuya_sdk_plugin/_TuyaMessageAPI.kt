/*
 * Connects the Dart message-center interface to the SDK's message instance. Each method starts one
 * SDK request and turns the SDK callback into a Kotlin `Result` for the Dart side. Paged listing
 * converts the Dart message type with the private extension and maps each SDK bean to a pigeon
 * model. Missing fields become empty strings, zero or an empty list. SDK errors become a
 * `FlutterError` carrying the SDK code, or an empty string when that code is null, plus the
 * message. No state is kept between calls, so requests can run in any order.
 */
package com.soltevia.tuya_sdk_plugin

import com.soltevia.app.FlutterError
import com.soltevia.pigeon.TuyaMessageAPI
import com.soltevia.pigeon.TuyaMessageHasNew
import com.soltevia.pigeon.TuyaMessageModel
import com.soltevia.pigeon.TuyaMessageType
import com.soltevia.pigeon.TuyaMessagesPagedModel
import com.thingclips.smart.android.user.api.IBooleanCallback
import com.thingclips.smart.home.sdk.ThingHomeSdk
import com.thingclips.smart.home.sdk.bean.MessageHasNew
import com.thingclips.smart.sdk.api.IThingDataCallback
import com.thingclips.smart.sdk.bean.message.MessageListBean
import com.thingclips.smart.sdk.bean.message.MessageType

class _TuyaMessageAPI : TuyaMessageAPI {
    override fun getPagedMessages(
        type: TuyaMessageType,
        offset: Long,
        limit: Long,
        callback: (Result<TuyaMessagesPagedModel>) -> Unit
    ) {
        // Dart passes `Long` values, but the SDK takes `Int`, so `offset` and `limit` are narrowed
        // with `toInt()`. That keeps only the low 32 bits.
        ThingHomeSdk.getMessageInstance().getMessageListByMsgType(
            offset.toInt(),
            limit.toInt(),
            type.convertMessageTypeFromDart(),
            object : IThingDataCallback<MessageListBean?> {
                override fun onSuccess(result: MessageListBean?) {
                    // A null bean gives `totalCount` 0 and an empty list. A bean whose `datas` is
                    // null gives an empty list but still carries its own `totalCount`. Each null
                    // string field of a message becomes "", so Dart never receives null text.
                    callback(Result.success(TuyaMessagesPagedModel(
                        totalCount = result?.totalCount ?: 0L,
                        list = result?.datas?.map { m ->
                            TuyaMessageModel(
                                id = m.id ?: "",
                                icon = m.icon ?: "",
                                title = m.msgTypeContent ?: "",
                                content = m.msgContent ?: "",
                                dateTime = m.dateTime ?: "",
                                hasNotRead = m.isHasNotRead,
                            )
                        } ?: emptyList(),
                    )))
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    // A null SDK error code is replaced by "" because the error type takes a
                    // non-null code; the message may stay null.
                    callback(Result.failure(FlutterError(errorCode ?: "", errorMessage)))
                }
            })
    }

    /**
     * The ids go to the SDK exactly as received. Success reports only `Unit`, not how many
     * messages were removed.
     */
    override fun deleteMessages(ids: List<String>, callback: (Result<Unit>) -> Unit) {
        ThingHomeSdk.getMessageInstance().deleteMessages(
            ids,
            object : IBooleanCallback {
                override fun onSuccess() {
                    callback(Result.success(Unit))
                }

                override fun onError(code: String?, error: String?) {
                    callback(Result.failure(FlutterError(code ?: "", error)))
                }
            })
    }

    override fun requestMessageHasNew(callback: (Result<TuyaMessageHasNew>) -> Unit) {
        ThingHomeSdk.getMessageInstance().requestMessageNew(object : IThingDataCallback<MessageHasNew?> {
            override fun onSuccess(result: MessageHasNew?) {
                // Each of the three flags falls back to false on its own when the SDK returns no
                // result. For example, a null `MessageHasNew` yields (false, false, false).
                callback(Result.success(TuyaMessageHasNew(result?.isAlarm ?: false, result?.isFamily ?: false, result?.isNotification ?: false)))
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                callback(Result.failure(FlutterError(errorCode ?: "", errorMessage)))
            }
        })
    }

    /**
     * Dart ALARM maps to the SDK's `MSG_REPORT`, not to an alarm-named type. Because `when` is
     * used as an exhaustive expression, a new Dart enum value will not compile until it is mapped
     * here.
     */
    private fun TuyaMessageType.convertMessageTypeFromDart(): MessageType {
        return when (this) {
            TuyaMessageType.ALARM -> MessageType.MSG_REPORT
            TuyaMessageType.FAMILY -> MessageType.MSG_FAMILY
            TuyaMessageType.NOTIFY -> MessageType.MSG_NOTIFY
        }
    }
}
