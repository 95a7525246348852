// Stands in for the Thing SDK: an account a device is shared with.
package com.thingclips.smart.home.sdk.bean;

public class SharedUserInfoBean {
    public long memeberId;
    public String remarkName, userName, iconUrl;
}
