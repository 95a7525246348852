// Stands in for the Thing SDK: the answer to a call that returns nothing.
package com.thingclips.smart.android.user.api;

public interface IBooleanCallback {
    void onSuccess();
    void onError(String code, String error);
}
