// Stands in for the Thing SDK: the answer to a home query.
package com.thingclips.smart.home.sdk.callback;

import com.thingclips.smart.home.sdk.bean.HomeBean;

public interface IThingHomeResultCallback {
    void onSuccess(HomeBean bean);
    void onError(String code, String error);
}
