// Stands in for the Thing SDK: the answer to a call that returns a value.
package com.thingclips.smart.sdk.api;

public interface IThingDataCallback<T> {
    void onSuccess(T result);
    void onError(String code, String error);
}
