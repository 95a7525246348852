// Stands in for the Thing SDK: whether push is on ("1") or off ("0").
package com.thingclips.smart.sdk.bean.push;

public class PushStatusBean {
    public String isPushEnable;
}
