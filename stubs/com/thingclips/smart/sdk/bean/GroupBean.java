// Stands in for the Thing SDK: a device group (the stand-in has none).
package com.thingclips.smart.sdk.bean;

public class GroupBean {
}
