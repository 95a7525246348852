// Stands in for the Thing SDK: the answer to a call that returns nothing.
package com.thingclips.smart.sdk.api;

public interface IResultCallback {
    void onSuccess();
    void onError(String code, String error);
}
