// Stands in for the Thing SDK: the country codes that may get SMS codes.
package com.thingclips.smart.android.user.bean;

public class WhiteList {
    public String countryCodes;
}
