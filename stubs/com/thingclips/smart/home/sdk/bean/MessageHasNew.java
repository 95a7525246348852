// Stands in for the Thing SDK: which message categories have unread messages.
package com.thingclips.smart.home.sdk.bean;

public class MessageHasNew {
    public boolean isAlarm, isFamily, isNotification;
}
