// Stands in for the Thing SDK: the devices one share covers.
package com.thingclips.smart.sdk.bean;

import java.util.List;

public class ShareIdBean {
    public List<String> devIds;
}
