// Stands in for the Thing SDK: a device's HID inductive unlock.
package com.thingclips.smart.outdoor.api;

import com.thingclips.smart.outdoor.api.callback.InductiveUnlockCallback;
import com.thingclips.smart.outdoor.enums.HidBindStatus;
import com.thingclips.smart.sdk.api.IResultCallback;

public interface IODHidInductiveUnlock {
    boolean isInductiveUnlockTurnOn();
    HidBindStatus getHidBindStatus();
    void turnOnInductiveUnlock(InductiveUnlockCallback callback);
    void turnOffInductiveUnlock(IResultCallback callback);
    void onDestroy();
}
