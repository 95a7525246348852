// Stands in for the Thing SDK: a home and its devices.
package com.thingclips.smart.home.sdk.bean;

import com.thingclips.smart.sdk.bean.DeviceBean;
import java.util.List;

public class HomeBean {
    public long homeId;
    public String name;
    public List<DeviceBean> deviceList, sharedDeviceList;
}
