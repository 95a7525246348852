// Stands in for the Thing SDK: one message.
package com.thingclips.smart.sdk.bean.message;

public class MessageBean {
    public String id, icon, msgTypeContent, msgContent, dateTime;
    public boolean isHasNotRead;
}
