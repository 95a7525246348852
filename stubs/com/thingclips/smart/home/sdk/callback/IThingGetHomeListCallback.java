// Stands in for the Thing SDK: the answer to the home list query.
package com.thingclips.smart.home.sdk.callback;

import com.thingclips.smart.home.sdk.bean.HomeBean;
import java.util.List;

public interface IThingGetHomeListCallback {
    void onSuccess(List<HomeBean> homeBeans);
    void onError(String code, String error);
}
