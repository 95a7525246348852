package com.soltevia.tuya_sdk_plugin

import com.alibaba.fastjson.JSONObject
import com.soltevia.pigeon.TuyaDeviceDPScales
import com.soltevia.pigeon.TuyaDeviceDPs
import com.soltevia.pigeon.TuyaDeviceHIDState
import com.soltevia.pigeon.TuyaDeviceModel
import com.thingclips.smart.home.sdk.ThingHomeSdk
import com.thingclips.smart.outdoor.enums.HidBindStatus
import com.thingclips.smart.sdk.bean.DeviceBean

fun DeviceBean.dartModel(): TuyaDeviceModel {
    // A new unlock helper is created on every conversion to read the live HID state.
    val unlock = Helper.newHidInductiveUnlockInstance(devId)
    return TuyaDeviceModel(
        id = devId,
        uuid = uuid,
        name = name,
        productId = productId,
        dps = TuyaDeviceDPs(dps as Map<Any, Any?>),
        iconUrl = iconUrl,
        dpsTime = dpsTime ?: mapOf(),
        ip = ip,
        mac = mac,
        timeZone = timezoneId,
        dpScales = toTuyaDeviceDPScales(),
        hidState = TuyaDeviceHIDState(
            true,
            unlock.isInductiveUnlockTurnOn,
            unlock.hidBindStatus == HidBindStatus.BIND
        ),
        isShare = isShare,
        isOnline = isOnline,
        isBleConnected = ThingHomeSdk.getBleManager().isBleLocalOnline(devId),   // 本地在线
        isCloudOnline = isCloudOnline
    )
}

private fun getDpScale(schemaArray: List<JSONObject>, code: String): Long {
    val json =
        schemaArray.firstOrNull { it.getString("code") == code } ?: return 1 // 安全获取元素
    return json.getJSONObject("property")?.getLong("scale") ?: 1 // 安全获取 JSONObject
}

/**
 * [schema] 为空时返回 null
 */
fun DeviceBean.toTuyaDeviceDPScales(): TuyaDeviceDPScales? {
    // A null or blank schema yields null rather than a set of default scales.
    if (schema.isNullOrBlank()) return null
    val schemaArray = JSONObject.parseArray(schema, JSONObject::class.java) // 将字符串解析为 JSONArray

    return TuyaDeviceDPScales(
        getDpScale(schemaArray, "mileage_once"),
        getDpScale(schemaArray, "avgspeed_once"),
        getDpScale(schemaArray, "speed"),
        1
    )
}
