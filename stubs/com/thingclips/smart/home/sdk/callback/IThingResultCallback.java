// Stands in for the Thing SDK: the answer to a call that returns a value.
package com.thingclips.smart.home.sdk.callback;

public interface IThingResultCallback<T> {
    void onSuccess(T result);
    void onError(String code, String error);
}
