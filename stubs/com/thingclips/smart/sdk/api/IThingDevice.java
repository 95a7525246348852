// Stands in for the Thing SDK: one bound device.
package com.thingclips.smart.sdk.api;

import java.io.File;

public interface IThingDevice {
    void publishDps(String dps, IResultCallback callback);
    void renameDevice(String name, IResultCallback callback);
    void updateIcon(File file, IResultCallback callback);
    void registerDevListener(IDevListener listener);
    void unRegisterDevListener();
    void onDestroy();
}
