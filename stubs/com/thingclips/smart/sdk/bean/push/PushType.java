// Stands in for the Thing SDK: a push category that can be switched.
package com.thingclips.smart.sdk.bean.push;

public enum PushType { PUSH_ALARM, PUSH_FAMILY, PUSH_NOTIFY }
