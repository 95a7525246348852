package com.soltevia.tuya_sdk_plugin

import com.soltevia.pigeon.TuyaUserRegisterType
import com.soltevia.pigeon.VerifyCodeType
import com.thingclips.smart.android.user.bean.User

// Enum raw value shifted by one
fun VerifyCodeType.intValue(): Int = raw + 1
// dart: TuyaUserRegisterType <-> android: User.getRegFrom() which returns int
fun User.dartRegisterType(): TuyaUserRegisterType? {
    // Codes other than 0, 1 and 9 return null, so callers must handle an unknown registration
    // source.
    return when (regFrom) {
        0 -> TuyaUserRegisterType.EMAIL
        1 -> TuyaUserRegisterType.MOBILE
        9 -> TuyaUserRegisterType.APPLE
        else -> null
    }
}

fun String.isPhone(): Boolean = !contains("@")
