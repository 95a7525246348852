// Stands in for the Thing SDK: a message's category.
package com.thingclips.smart.sdk.bean.message;

public enum MessageType { MSG_REPORT, MSG_FAMILY, MSG_NOTIFY }
