// Stands in for the Thing SDK: what a BLE activation binds, and where.
package com.thingclips.smart.sdk.bean;

import com.thingclips.smart.android.ble.api.ScanDeviceBean;

public class BleActivatorBean {
    public long homeId;
    public String address, uuid, productId;
    public int deviceType;
    public boolean isShare;

    public BleActivatorBean(ScanDeviceBean bean) {
        address = bean.address;
        uuid = bean.uuid;
        productId = bean.productId;
        deviceType = bean.deviceType;
    }
}
