// Stands in for the Thing SDK: the device plugin, which makes OTA services.
package com.thingclips.smart.interior.api;

import com.thingclips.smart.sdk.api.IThingOTAService;

public interface IThingDevicePlugin {
    IThingOTAService newOTAServiceInstance(String devId);
}
