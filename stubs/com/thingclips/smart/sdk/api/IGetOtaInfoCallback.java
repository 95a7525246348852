// Stands in for the Thing SDK: the answer to the firmware query.
package com.thingclips.smart.sdk.api;

import com.thingclips.smart.android.device.bean.UpgradeInfoBean;
import java.util.List;

public interface IGetOtaInfoCallback {
    void onSuccess(List<UpgradeInfoBean> upgradeInfoBeans);
    void onFailure(String code, String error);
}
