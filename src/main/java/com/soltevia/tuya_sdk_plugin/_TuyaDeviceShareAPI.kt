/*
 * Bridges Flutter's Pigeon device-sharing calls to the Thing Home SDK's device share instance.
 * Each method starts an asynchronous SDK call and answers the Dart callback from the SDK listener,
 * with a Result. Failures become FlutterError, and a null SDK error code becomes an empty string.
 * Member lists are converted through dartModel. getShareMemberInfo reuses getDeviceSharedMembers
 * and filters its result. shareDevice reads the current home id from TuyaSdkPlugin.homeAPI at call
 * time.
 */
package com.soltevia.tuya_sdk_plugin

import com.soltevia.app.FlutterError
import com.soltevia.pigeon.TuyaDeviceShareAPI
import com.soltevia.pigeon.TuyaDeviceShareMember
import com.thingclips.smart.home.sdk.ThingHomeSdk
import com.thingclips.smart.home.sdk.bean.SharedUserInfoBean
import com.thingclips.smart.home.sdk.callback.IThingResultCallback
import com.thingclips.smart.sdk.api.IResultCallback
import com.thingclips.smart.sdk.bean.ShareIdBean

/**
 * Copies memeberId, remarkName, userName and iconUrl positionally into the Pigeon member model, so
 * their order must match the constructor.
 */
fun SharedUserInfoBean.dartModel(): TuyaDeviceShareMember {
    return TuyaDeviceShareMember(this.memeberId,this.remarkName,this.userName,this.iconUrl)
}

class _TuyaDeviceShareAPI : TuyaDeviceShareAPI {
    override fun removeReceivedShareMember(
        devId: String,
        memberId: Long,
        callback: (Result<Unit>) -> Unit
    ) {
        ThingHomeSdk.getDeviceShareInstance().disableDevShare(devId, memberId, object : IResultCallback{
            override fun onError(code: String?, error: String?) {
                // The code falls back to an empty string because FlutterError needs a non-null
                // code.
                callback(Result.failure(FlutterError(code?:"", error)))
            }

            override fun onSuccess() {
                callback(Result.success(Unit))
            }

        })
    }

    override fun shareDevice(
        devId: String,
        toAccount: String,
        countryCode: String,
        callback: (Result<Unit>) -> Unit
    ) {
        // Wraps the single devId in a one-element list, since addShare takes a ShareIdBean.
        val shareIdBean = ShareIdBean().apply {
            devIds = listOf(devId)
        }
        // The home id comes from shared plugin state, not from the caller.
        ThingHomeSdk.getDeviceShareInstance().addShare(TuyaSdkPlugin.homeAPI.homeId, countryCode, toAccount, shareIdBean, true, object : IThingResultCallback<SharedUserInfoBean>{
            override fun onError(errorCode: String?, errorMessage: String?) {
                callback(Result.failure(FlutterError(errorCode?:"",errorMessage)))
            }

            override fun onSuccess(result: SharedUserInfoBean) {
                // The SharedUserInfoBean the SDK returns is dropped, so Dart only learns whether
                // the share succeeded.
                callback(Result.success(Unit))
            }
        })
    }

    override fun getDeviceSharedMembers(
        devId: String,
        callback: (Result<List<TuyaDeviceShareMember>>) -> Unit
    ) {
        ThingHomeSdk.getDeviceShareInstance().queryDevShareUserList(devId, object : IThingResultCallback<List<SharedUserInfoBean>>{
            override fun onError(errorCode: String?, errorMessage: String?) {
                callback(Result.failure(FlutterError(errorCode?:"",errorMessage)))
            }

            override fun onSuccess(result: List<SharedUserInfoBean>?) {
                // A null list from the SDK is reported as an empty list rather than an error.
                callback(Result.success(result?.map { it.dartModel() } ?: emptyList()))
            }
        })
    }

    override fun removeReceivedSharedDevice(devId: String, callback: (Result<Unit>) -> Unit) {
        ThingHomeSdk.getDeviceShareInstance().removeReceivedDevShare(devId, object : IResultCallback{
            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code?:"",error)))
            }

            override fun onSuccess() {
                callback(Result.success(Unit))
            }
        })
    }

    /**
     * 从设备的共享成员列表中按 [memberId] 查找成员，找不到时返回 404
     */
    override fun getShareMemberInfo(
        devId: String,
        memberId: Long,
        callback: (Result<TuyaDeviceShareMember>) -> Unit
    ) {
        // Both outcomes fail with "404". For members with ids 7 and 9, asking for 8 fails, and so
        // does any SDK error.
        getDeviceSharedMembers(devId) {
            if (it.isSuccess) {
                val members = it.getOrNull()
                val member = members?.firstOrNull { it.memberId == memberId }
                if (member != null) callback(Result.success(member))
                else callback(Result.failure(FlutterError("404","NOT FOUND")))
            } else {
                callback(Result.failure(FlutterError("404","NOT FOUND")))
            }
        }
    }
}
