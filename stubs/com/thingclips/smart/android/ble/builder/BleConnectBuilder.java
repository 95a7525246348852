// Stands in for the Thing SDK: names a device to link over BLE.
package com.thingclips.smart.android.ble.builder;

public class BleConnectBuilder {
    public String devId;

    public BleConnectBuilder setDevId(String devId) { this.devId = devId; return this; }
}
