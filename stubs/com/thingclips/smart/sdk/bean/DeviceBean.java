// Stands in for the Thing SDK: a bound device.
package com.thingclips.smart.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class DeviceBean {
    public String devId, uuid, name, productId, iconUrl, ip, mac, timezoneId, schema;
    public final Map<String, Object> dps = new HashMap<>();
    public final Map<String, Long> dpsTime = new HashMap<>();
    public boolean isShare, isOnline, isCloudOnline;
}
