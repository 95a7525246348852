// Stands in for the Thing SDK: what the home manager reports to its listeners.
package com.thingclips.smart.home.sdk.api;

import com.thingclips.smart.sdk.bean.DeviceBean;
import com.thingclips.smart.sdk.bean.GroupBean;
import java.util.List;

public interface IThingHomeChangeListener {
    void onHomeInfoChanged(long homeId);
    void onHomeAdded(long homeId);
    void onSharedDeviceList(List<DeviceBean> sharedDeviceList);
    void onSharedGroupList(List<GroupBean> sharedGroupList);
    void onHomeInvite(long homeId, String homeName);
    void onHomeRemoved(long homeId);
    void onServerConnectSuccess();
}
