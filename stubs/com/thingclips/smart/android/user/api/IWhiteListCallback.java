// Stands in for the Thing SDK: the answer to the SMS white list query.
package com.thingclips.smart.android.user.api;

import com.thingclips.smart.android.user.bean.WhiteList;

public interface IWhiteListCallback {
    void onSuccess(WhiteList whiteList);
    void onError(String code, String error);
}
