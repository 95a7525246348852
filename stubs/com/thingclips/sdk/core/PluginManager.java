// Stands in for the Thing SDK's plugin registry: it serves the device plugin only.
package com.thingclips.sdk.core;

import com.thingclips.smart.home.sdk.ThingHomeSdk;
import com.thingclips.smart.interior.api.IThingDevicePlugin;

public final class PluginManager {
    private PluginManager() {}

    public static <T> T service(Class<T> type) {
        return type == IThingDevicePlugin.class ? type.cast((IThingDevicePlugin) ThingHomeSdk.Ota::new) : null;
    }
}
