// Stands in for the Thing SDK: what a BLE scan reports each device to.
package com.thingclips.smart.android.ble.api;

public interface ScanListener {
    void onResult(ScanDeviceBean bean);
}
