// Stands in for the Thing SDK: the answer to a BLE activation.
package com.thingclips.smart.sdk.api;

import com.thingclips.smart.sdk.bean.DeviceBean;

public interface IBleActivatorListener {
    void onSuccess(DeviceBean deviceBean);
    void onFailure(int code, String msg, Object handle);
}
