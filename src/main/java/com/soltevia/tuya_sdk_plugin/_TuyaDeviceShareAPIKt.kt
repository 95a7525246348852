package com.soltevia.tuya_sdk_plugin

import com.soltevia.pigeon.TuyaDeviceShareMember
import com.thingclips.smart.home.sdk.bean.SharedUserInfoBean

fun SharedUserInfoBean.dartModel(): TuyaDeviceShareMember {
    // Arguments are positional and must match the TuyaDeviceShareMember constructor order.
    return TuyaDeviceShareMember(this.memeberId,this.remarkName,this.userName,this.iconUrl)
}
