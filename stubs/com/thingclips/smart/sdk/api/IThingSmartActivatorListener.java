// Stands in for the Thing SDK: the answer to a QR-code activation.
package com.thingclips.smart.sdk.api;

import com.thingclips.smart.sdk.bean.DeviceBean;

public interface IThingSmartActivatorListener {
    void onActiveSuccess(DeviceBean devResp);
    void onStep(String step, Object data);
    void onError(String code, String error);
}
