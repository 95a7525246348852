// Stands in for the Thing SDK: a device's firmware upgrades.
package com.thingclips.smart.sdk.api;

import com.thingclips.smart.android.device.bean.UpgradeInfoBean;
import com.thingclips.smart.device.bean.ThingDevUpgradeStatusBean;
import java.util.List;

public interface IThingOTAService {
    void registerDevOTAListener(Listener listener);
    void getFirmwareUpgradeInfo(IGetOtaInfoCallback callback);
    void getUpgradeProgress(IOtaProgressCallback callback);
    void startFirmwareUpgrade(List<UpgradeInfoBean> beans);

    interface Listener {
        void onStatusChanged(ThingDevUpgradeStatusBean bean);
    }
}
