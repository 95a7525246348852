// Stands in for the Thing SDK: the answer to logging in.
package com.thingclips.smart.android.user.api;

import com.thingclips.smart.android.user.bean.User;

public interface ILoginCallback {
    void onSuccess(User user);
    void onError(String code, String error);
}
