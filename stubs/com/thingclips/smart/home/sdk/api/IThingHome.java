// Stands in for the Thing SDK: one home.
package com.thingclips.smart.home.sdk.api;

import com.thingclips.smart.home.sdk.callback.IThingHomeResultCallback;

public interface IThingHome {
    void getHomeDetail(IThingHomeResultCallback callback);
    void getHomeLocalCache(IThingHomeResultCallback callback);
}
