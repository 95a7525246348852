// Stands in for the Thing SDK: the answer to the upgrade progress query.
package com.thingclips.smart.sdk.api;

import com.thingclips.smart.device.bean.ThingDevUpgradeStatusBean;

public interface IOtaProgressCallback {
    void onSuccess(ThingDevUpgradeStatusBean progress);
    void onFailure(String code, String error);
}
