// Stands in for the Thing SDK: the answer to resetting a password.
package com.thingclips.smart.android.user.api;

public interface IResetPasswordCallback {
    void onSuccess();
    void onError(String code, String error);
}
