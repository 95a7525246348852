// Stands in for the Thing SDK: kinds of BLE device a scan looks for.
package com.thingclips.smart.android.ble.api;

public enum ScanType { SINGLE, SINGLE_QR }
