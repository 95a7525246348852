// Stands in for the Thing SDK: a BLE device found by a scan.
package com.thingclips.smart.android.ble.api;

public class ScanDeviceBean {
    public String mac, uuid, address, productId, name;
    public int deviceType, flag;
}
