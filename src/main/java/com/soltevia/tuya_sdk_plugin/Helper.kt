/*
 * Keeps process-wide caches of SDK handles keyed by device or home id, so every caller asking for
 * the same id gets the same instance and anything registered on it stays attached. The new*
 * methods create a handle on first request and return the cached one afterwards;
 * removeUnusedWithDevIds prunes and destroys device and HID handles whose ids are no longer
 * listed.
 */
package com.soltevia.tuya_sdk_plugin

import com.thingclips.sdk.outdoor.ThingODSDK
import com.thingclips.smart.home.sdk.ThingHomeSdk
import com.thingclips.smart.home.sdk.api.IThingHome
import com.thingclips.smart.outdoor.api.IODDevice
import com.thingclips.smart.outdoor.api.IODHidInductiveUnlock
import com.thingclips.smart.sdk.api.IThingDevice

class Helper {
    companion object {
        val tuyaSmartDevices = mutableMapOf<String, IThingDevice>()

        val iodDevices = mutableMapOf<String, IODDevice>()

        val tuyaSmartHomes = mutableMapOf<Long, IThingHome>()

        val hidInstances = mutableMapOf<String, IODHidInductiveUnlock>()

        /**
         * The !! on the return holds because the key is inserted just above whenever it is absent.
         */
        fun newTuyaSmartDevice(devId: String): IThingDevice {
            if (!tuyaSmartDevices.contains(devId)) {
                tuyaSmartDevices[devId] = ThingHomeSdk.newDeviceInstance(devId)
            }
            return tuyaSmartDevices[devId]!!
        }

        fun newODDeviceInstance(devId: String): IODDevice {
            if (!iodDevices.contains(devId)) {
                iodDevices[devId] = ThingODSDK.newODDeviceInstance(devId)
            }
            return iodDevices[devId]!!
        }

        /**
         * Home id 0 returns null and is never cached; any other id is created once and reused.
         */
        fun newTuyaSmartHome(homeId: Long): IThingHome? {
            if (homeId == 0L) {
                return null
            }
            if (!tuyaSmartHomes.contains(homeId)) {
                tuyaSmartHomes[homeId] = ThingHomeSdk.newHomeInstance(homeId)
            }
            return tuyaSmartHomes[homeId]
        }

        fun newHidInductiveUnlockInstance(devId: String): IODHidInductiveUnlock {
            if (!hidInstances.contains(devId)) {
                hidInstances[devId] =
                    ThingODSDK.getODInductiveUnlockManagerInstance()
                        .newHidInductiveUnlockInstance(devId)
            }
            return hidInstances[devId]!!
        }

        /**
         * Keys are copied with toList() so entries can be removed while iterating. Example: cached
         * {A, B} with devIds [A] means B is removed and destroyed, A stays.
         */
        fun removeUnusedWithDevIds(devIds: List<String>) {
            // destroy and drop cached instances whose device ids are not in the list
            for (key in tuyaSmartDevices.keys.toList()) {
                if (!devIds.contains(key)) {
                    tuyaSmartDevices.remove(key)?.onDestroy()
                }
            }
            // iodDevices and tuyaSmartHomes are not pruned by this method.
            for (key in hidInstances.keys.toList()) {
                if (!devIds.contains(key)) {
                    hidInstances.remove(key)?.onDestroy()
                }
            }
        }
    }
}
