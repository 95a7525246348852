/*
 * Exposes the SDK's push-notification switches to Dart: one global switch and one switch per
 * message type, each with a read and a write. Every call goes through the SDK push instance and
 * reports back through a `Result`. Failures carry the SDK code, or an empty string when the code
 * is null, inside a `FlutterError`. Per-type calls convert the Dart message type with the
 * file-private `toPushType` mapping. The Boolean results that the setters receive are discarded;
 * only whether the call succeeded reaches Dart.
 */
package com.soltevia.tuya_sdk_plugin

import com.soltevia.app.FlutterError
import com.soltevia.pigeon.TuyaMessageType
import com.soltevia.pigeon.TuyaPushAPI
import com.thingclips.smart.home.sdk.ThingHomeSdk
import com.thingclips.smart.home.sdk.callback.IThingResultCallback
import com.thingclips.smart.sdk.api.IThingDataCallback
import com.thingclips.smart.sdk.bean.push.PushStatusBean
import com.thingclips.smart.sdk.bean.push.PushType

class _TuyaPushAPI : TuyaPushAPI {
    override fun getPushStatus(callback: (Result<Boolean>) -> Unit) {
        ThingHomeSdk.getPushInstance().getPushStatus(object : IThingResultCallback<PushStatusBean?> {
            override fun onSuccess(result: PushStatusBean?) {
                // The SDK reports the global flag as a string. Only exactly "1" counts as enabled,
                // so a null bean, a null field or any other value such as "0" yields false.
                callback(Result.success(result?.isPushEnable == "1"))
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                callback(Result.failure(FlutterError(errorCode ?: "", errorMessage)))
            }
        })
    }

    override fun setPushStatus(enable: Boolean, callback: (Result<Unit>) -> Unit) {
        ThingHomeSdk.getPushInstance().setPushStatus(enable, object : IThingDataCallback<Boolean> {
            // The SDK's Boolean payload is ignored here: reaching `onSuccess` is treated as the
            // change having been applied.
            override fun onSuccess(result: Boolean?) {
                callback(Result.success(Unit))
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                callback(Result.failure(FlutterError(errorCode ?: "", errorMessage)))
            }
        })
    }

    override fun getPushStatusBy(type: TuyaMessageType, callback: (Result<Boolean>) -> Unit) {
        ThingHomeSdk.getPushInstance()
            .getPushStatusByType(type.toPushType(), object : IThingDataCallback<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    // A null result counts as false, so Dart always receives a definite Boolean.
                    callback(Result.success(result == true))
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    callback(Result.failure(FlutterError(errorCode ?: "", errorMessage)))
                }
            })
    }

    override fun setPushStatusBy(
        type: TuyaMessageType,
        enabled: Boolean,
        callback: (Result<Unit>) -> Unit
    ) {
        ThingHomeSdk.getPushInstance().setPushStatusByType(
            type.toPushType(),
            enabled,
            object : IThingDataCallback<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    callback(Result.success(Unit))
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    callback(Result.failure(FlutterError(errorCode ?: "", errorMessage)))
                }
            })
    }
}

/**
 * This mapping is private to the file. It sends ALARM to `PUSH_ALARM`, FAMILY to `PUSH_FAMILY` and
 * NOTIFY to `PUSH_NOTIFY`, and the exhaustive `when` forces any new Dart type to be mapped.
 */
private fun TuyaMessageType.toPushType(): PushType =
    when (this) {
        TuyaMessageType.ALARM -> PushType.PUSH_ALARM
        TuyaMessageType.FAMILY -> PushType.PUSH_FAMILY
        TuyaMessageType.NOTIFY -> PushType.PUSH_NOTIFY
    }
