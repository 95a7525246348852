// Stands in for the Thing SDK: one step of a firmware upgrade.
package com.thingclips.smart.device.bean;

import com.thingclips.sdk.device.enums.DevUpgradeStatusEnum;

public class ThingDevUpgradeStatusBean {
    public int firmwareType, progress;
    public DevUpgradeStatusEnum status;
}
