// Stands in for the Thing SDK: the answer to logging out.
package com.thingclips.smart.android.user.api;

public interface ILogoutCallback {
    void onSuccess();
    void onError(String code, String error);
}
