// Stands in for the Thing SDK's outdoor entry point: its services answer from ThingCloud's world.
package com.thingclips.sdk.outdoor;

import com.thingclips.smart.home.sdk.ThingHomeSdk;
import com.thingclips.smart.outdoor.api.IODDevice;

public final class ThingODSDK {
    private ThingODSDK() {}

    public static IODDevice newODDeviceInstance(String devId) { return new ThingHomeSdk.OdDevice(devId); }

    public static ThingHomeSdk.Outdoor getODInductiveUnlockManagerInstance() { return new ThingHomeSdk.Outdoor(); }

    public static ThingHomeSdk.Outdoor getIODDeviceInfoInstance() { return new ThingHomeSdk.Outdoor(); }
}
