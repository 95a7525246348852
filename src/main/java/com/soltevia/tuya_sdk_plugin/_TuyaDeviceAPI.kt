package com.soltevia.tuya_sdk_plugin

import com.soltevia.pigeon.TuyaOtaInfo
import com.soltevia.pigeon.TuyaOtaStatus
import com.soltevia.pigeon.TuyaOtaType
import com.thingclips.sdk.device.enums.DevUpgradeStatusEnum
import com.thingclips.smart.android.blemesh.bean.BLEUpgradeBean
import com.thingclips.smart.android.device.bean.UpgradeInfoBean

internal fun UpgradeInfoBean.toTuyaOtaInfo(
    devId: String, progress: Int, status: TuyaOtaStatus
): TuyaOtaInfo {
    // Arguments are positional, so their order must match the TuyaOtaInfo constructor. A null
    // canUpgrade becomes false.
    return TuyaOtaInfo(
        devId,
        version,
        currentVersion,
        type.toLong(),
        desc,
        typeDesc,
        upgradeType.toLong(),
        canUpgrade == true,
        upgradingDesc,
        status,
        progress.toLong(),
        upgradeType.toOtaType(),
        getUrl(),
    );
}

/**
 * Only BLEUpgradeBean carries a URL. Other beans yield null.
 */
private fun UpgradeInfoBean.getUrl(): String? {
    return if (this is BLEUpgradeBean) {
        return this.url
    } else {
        null
    }
}

/**
 * Only code 2 maps to UPGRADING. Any other value yields null.
 */
private fun Int.toTuyaOtaStatus(): TuyaOtaStatus? {
    return when (this) {
        2 -> TuyaOtaStatus.UPGRADING
        else -> null
    }
};

/**
 * Statuses other than these four map to null.
 */
private fun DevUpgradeStatusEnum.toTuyaOtaStatus(): TuyaOtaStatus? {
    return when (this) {
        DevUpgradeStatusEnum.UPGRADING -> TuyaOtaStatus.UPGRADING
        // 升级成功
        DevUpgradeStatusEnum.SUCCESS -> TuyaOtaStatus.SUCCESS
        // 升级失败
        DevUpgradeStatusEnum.FAILURE -> TuyaOtaStatus.FAILURE
        // 升级超时
        DevUpgradeStatusEnum.TIMEOUT -> TuyaOtaStatus.TIMEOUT
        else -> null
    }
}

/**
 * Upgrade types other than 2, 0 and 3 map to null.
 */
private fun Int.toOtaType(): TuyaOtaType? {
    return when (this) {
        2 -> TuyaOtaType.FORCEALERT
        0 -> TuyaOtaType.ALERT
        3 -> TuyaOtaType.REDDOT
        else -> null
    }
}
