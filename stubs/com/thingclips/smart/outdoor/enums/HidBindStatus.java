// Stands in for the Thing SDK: whether a device's HID unlock is paired.
package com.thingclips.smart.outdoor.enums;

public enum HidBindStatus { BIND, UNBIND }
