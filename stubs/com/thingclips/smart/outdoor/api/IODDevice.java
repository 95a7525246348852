// Stands in for the Thing SDK: an outdoor device that can be removed or reset.
package com.thingclips.smart.outdoor.api;

import com.thingclips.smart.sdk.api.IResultCallback;

public interface IODDevice {
    void removeDevice(IResultCallback callback);
    void resetFactory(IResultCallback callback);
}
