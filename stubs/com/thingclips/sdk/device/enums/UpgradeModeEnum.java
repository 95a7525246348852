// Stands in for the Thing SDK: how a firmware is upgraded.
package com.thingclips.sdk.device.enums;

public enum UpgradeModeEnum { OTA }
