// Stands in for the Thing SDK: the answer to renaming the user.
package com.thingclips.smart.android.user.api;

public interface IReNickNameCallback {
    void onSuccess();
    void onError(String code, String error);
}
