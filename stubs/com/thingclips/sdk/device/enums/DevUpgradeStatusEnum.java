// Stands in for the Thing SDK: a firmware upgrade's state.
package com.thingclips.sdk.device.enums;

public enum DevUpgradeStatusEnum { UPGRADING, SUCCESS, FAILURE, TIMEOUT }
