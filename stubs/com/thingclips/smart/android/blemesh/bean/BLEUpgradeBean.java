// Stands in for the Thing SDK: a BLE firmware offer, which carries its url.
package com.thingclips.smart.android.blemesh.bean;

import com.thingclips.smart.android.device.bean.UpgradeInfoBean;

public class BLEUpgradeBean extends UpgradeInfoBean {
    public String url;
}
