// Stands in for the Thing SDK: the answer to turning HID unlock on.
package com.thingclips.smart.outdoor.api.callback;

public abstract class InductiveUnlockCallback {
    public abstract void onSuccess();

    public abstract void onError(String code, String error);
}
