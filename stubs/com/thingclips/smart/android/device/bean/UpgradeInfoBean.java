// Stands in for the Thing SDK: a firmware offered to a device.
package com.thingclips.smart.android.device.bean;

import com.thingclips.sdk.device.enums.UpgradeModeEnum;

public class UpgradeInfoBean {
    public String version, currentVersion, desc, typeDesc, upgradingDesc;
    public int type, upgradeType, upgradeStatus;
    public Boolean canUpgrade;
    public UpgradeModeEnum upgradeMode;
}
