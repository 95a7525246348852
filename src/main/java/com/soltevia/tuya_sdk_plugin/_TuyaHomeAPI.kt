/*
 * Bridges the Thing home SDK to the Flutter side by choosing and caching the current home, loading
 * its own and shared devices, turning each DeviceBean into a TuyaDeviceModel, and forwarding
 * device events through TuyaSdkPlugin.notifier. Setting homeId stores it per signed-in user in
 * SharedPreferences and rebuilds homeInstance, which reloadHomeDevices needs, so
 * prepareDefaultHome or getHomes must run first. A reload replaces dartDevices and thingDevices
 * together, and the thingDevices setter moves device listeners from the old list to the new one.
 * The home change listener is registered at most once, after the first successful home query.
 */
package com.soltevia.tuya_sdk_plugin

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.soltevia.app.FlutterError
import com.soltevia.pigeon.TuyaDeviceDPScales
import com.soltevia.pigeon.TuyaDeviceDPs
import com.soltevia.pigeon.TuyaDeviceHIDState
import com.soltevia.pigeon.TuyaDeviceModel
import com.soltevia.pigeon.TuyaHomeAPI
import com.sematext.logseneandroid.Logsene
import com.thingclips.smart.android.ble.builder.BleConnectBuilder
import com.thingclips.smart.home.sdk.ThingHomeSdk
import com.thingclips.smart.home.sdk.api.IThingHome
import com.thingclips.smart.home.sdk.api.IThingHomeChangeListener
import com.thingclips.smart.home.sdk.bean.HomeBean
import com.thingclips.smart.home.sdk.callback.IThingGetHomeListCallback
import com.thingclips.smart.home.sdk.callback.IThingHomeResultCallback
import com.thingclips.smart.outdoor.enums.HidBindStatus
import com.thingclips.smart.sdk.api.IDevListener
import com.thingclips.smart.sdk.api.IResultCallback
import com.thingclips.smart.sdk.api.IThingDevice
import com.thingclips.smart.sdk.bean.DeviceBean
import com.thingclips.smart.sdk.bean.GroupBean

/**
 * Builds the Flutter model from the bean's fields. dpsTime falls back to an empty map, and
 * dpScales is null for a blank schema. The first hidState flag is always true, while the other two
 * come from the unlock instance for this devId.
 */
fun DeviceBean.dartModel(): TuyaDeviceModel {
    val unlock = Helper.newHidInductiveUnlockInstance(devId)
    return TuyaDeviceModel(
        id = devId,
        uuid = uuid,
        name = name,
        productId = productId,
        dps = TuyaDeviceDPs(dps as Map<Any, Any?>),
        iconUrl = iconUrl,
        dpsTime = dpsTime ?: mapOf(),
        ip = ip,
        mac = mac,
        timeZone = timezoneId,
        dpScales = toTuyaDeviceDPScales(),
        hidState = TuyaDeviceHIDState(
            true,
            unlock.isInductiveUnlockTurnOn,
            unlock.hidBindStatus == HidBindStatus.BIND
        ),
        isShare = isShare,
        isOnline = isOnline,
        isBleConnected = ThingHomeSdk.getBleManager().isBleLocalOnline(devId),   // 本地在线
        isCloudOnline = isCloudOnline
    )
}

/**
 * Returns property.scale of the first schema entry whose "code" matches, or 1 if there is no such
 * entry, property or scale. For example, an entry with code "speed" and property {"scale": 2}
 * yields 2, and an absent "speed" entry yields 1.
 */
private fun getDpScale(schemaArray: List<JSONObject>, code: String): Long {
    val json =
        schemaArray.firstOrNull { it.getString("code") == code } ?: return 1 // 安全获取元素
    return json.getJSONObject("property")?.getLong("scale") ?: 1 // 安全获取 JSONObject
}

/**
 * [schema] 为空时返回 null
 */
fun DeviceBean.toTuyaDeviceDPScales(): TuyaDeviceDPScales? {
    if (schema.isNullOrBlank()) return null
    val schemaArray = JSONObject.parseArray(schema, JSONObject::class.java) // 将字符串解析为 JSONArray

    // Three scales are looked up by fixed schema codes, and the fourth argument is always 1
    // whatever the schema holds.
    return TuyaDeviceDPScales(
        getDpScale(schemaArray, "mileage_once"),
        getDpScale(schemaArray, "avgspeed_once"),
        getDpScale(schemaArray, "speed"),
        1
    )
}

class _TuyaHomeAPI(val context: Context) : TuyaHomeAPI {

    /**
     * Guards registerHomeListener so the home change listener is added once per instance. It is
     * never reset to false.
     */
    var didRegisterHomeListener = false
    /**
     * Every assignment, even of the same value or 0, writes the id to the per-user cache and
     * replaces homeInstance. The field is set first so both use the new value.
     */
    var homeId : Long = 0
        set(value) {
            field = value
            setCachedHomeId(field)
            homeInstance = Helper.newTuyaSmartHome(field)
        }

    var homeInstance: IThingHome? = null

    private val homeListener = object : IThingHomeChangeListener {
        override fun onHomeInfoChanged(homeId: Long) {
        }

        override fun onHomeAdded(homeId: Long) {
        }

        // Disconnects over BLE each dartDevices entry whose isBleConnected is true, using one
        // BleConnectBuilder per id. The filter and disconnect run once for each entry in
        // thingDevices, and the received sharedDeviceList is not read.
        override fun onSharedDeviceList(sharedDeviceList: MutableList<DeviceBean>?) {
            for (device in thingDevices) {
                val bridgedDevices = dartDevices.filter(predicate = {
                    it.isBleConnected
                })
                if (bridgedDevices.isNotEmpty()) {
                    val bleDevices = bridgedDevices.map { tuyaDevice ->
                        BleConnectBuilder().apply {
                            devId = tuyaDevice.id
                        }
                    }
                    ThingHomeSdk.getBleManager()
                        .disconnectBleDevice(bleDevices)
                }
            }
        }

        override fun onSharedGroupList(sharedGroupList: MutableList<GroupBean>?) {
        }

        override fun onHomeInvite(homeId: Long, homeName: String?) {
        }

        override fun onHomeRemoved(homeId: Long) {
        }

        override fun onServerConnectSuccess() {
        }
    }

    /**
     * Reassigned on every reload, and each time the new id list is passed to
     * Helper.removeUnusedWithDevIds.
     */
    var dartDevices : List<TuyaDeviceModel> = listOf()
        set(value) {
            field = value
            Helper.removeUnusedWithDevIds(field.map { it.id })
        }

    /**
     * Listeners on the previous devices are removed before the field changes, so only devices from
     * the latest reload report events. Each new device gets its own listener object.
     */
    var thingDevices : List<IThingDevice> = listOf()
        set(value) {
            for (old in field) {
                old.unRegisterDevListener()
            }
            field = value
            for (device in field) {
                device.registerDevListener(object : IDevListener {

                    override fun onDpUpdate(devId: String?, dpStr: String?) {
                        Log.i("onDpUpdate2", "$devId, $device, $dpStr")
                        Logsene.getInstance().info("[android] onDpUpdate >>> devId: $devId, dps: $dpStr")
                        // require throws IllegalArgumentException when either value is null, so
                        // the !! below cannot fail. The dps JSON is parsed into a map and sent to
                        // Flutter unchanged.
                        require(devId != null && dpStr != null)
                        val jsonObject = JSONObject.parseObject(dpStr)
                        @Suppress("UNCHECKED_CAST")
                        val data = jsonObject.toMap() as Map<Any, Any?>
                        TuyaSdkPlugin.notifier.deviceDpsDidUpdate(devId!!, data) {}
                    }

                    // An empty dartDevices or an unknown id only triggers devicesDidUpdate. A
                    // known id first sends its model through deviceWasRemoved and then
                    // devicesDidUpdate.
                    override fun onRemoved(devId: String?) {
                        Logsene.getInstance().info("[android] onRemoved >>> devId: $devId")
                        if (dartDevices.isEmpty()) {
                            TuyaSdkPlugin.notifier.devicesDidUpdate {}
                            return
                        }
                        if (dartDevices.none { it.id == devId }) {
                            TuyaSdkPlugin.notifier.devicesDidUpdate {}
                            return
                        }
                        val device = dartDevices.first { it.id == devId }
                        TuyaSdkPlugin.notifier.deviceWasRemoved(device) {}
                        TuyaSdkPlugin.notifier.devicesDidUpdate {}
                    }

                    // The online flag is forwarded as this device's BLE state, and a null id
                    // throws from require.
                    override fun onStatusChanged(devId: String?, online: Boolean) {
                        Logsene.getInstance().info("[android] onStatusChanged >>> devId: $devId, online: $online")
                        require(devId != null)
                        TuyaSdkPlugin.notifier.deviceBleStateDidUpdate(devId!!, online) {}
                    }

                    // Network status and device info changes are only logged, and nothing reaches
                    // Flutter.
                    override fun onNetworkStatusChanged(devId: String?, status: Boolean) {
                        Logsene.getInstance().info("[android] onNetworkStatusChanged >>> devId: $devId, status: $status")
                        print("")
                    }

                    override fun onDevInfoUpdate(devId: String?) {
                        Logsene.getInstance().info("[android] onDevInfoUpdate >>> devId: $devId")
                        print("")
                    }
                })
            }
        }

    private fun registerHomeListener() {
        if (didRegisterHomeListener) {
            return
        }
        ThingHomeSdk.getHomeManagerInstance().registerThingHomeChangeListener(homeListener)
        didRegisterHomeListener = true
    }

    /**
     * Starts from the cached id, then getHomes replaces it with the first server home or the cache
     * again. A positive id succeeds at once. Otherwise a default home is created and the list is
     * queried again, and an id still at zero fails with code "10086". A creation error goes
     * straight to the callback.
     */
    override fun prepareDefaultHome(callback: (Result<Unit>) -> Unit) {
        homeId = getCachedHomeId()

        getHomes {
            if (homeId > 0) {
                // prepared already
                callback(Result.success(Unit))
                return@getHomes
            }

            // add home first, then refresh again
            addDefaultHome {
                if (it.isFailure) {
                    callback(it)
                    return@addDefaultHome
                }

                getHomes {
                    if (homeId == 0L) {
                        callback(Result.failure(FlutterError("10086", "no homes")))
                    } else {
                        callback(Result.success(Unit))
                    }
                }
            }
        }
    }

    /**
     * With useCache the local cache is read first and then the server detail, so onSuccess can run
     * twice. Each run replaces both device lists and notifies Flutter with the same flag. Errors
     * send no notification.
     */
    override fun reloadHomeDevices(flag: String?, useCache: Boolean) {
        if (homeInstance == null) {
            return
        }
        val homeBeanResultCallback = object : IThingHomeResultCallback {
            override fun onSuccess(bean: HomeBean?) {
                // Own devices come first and shared ones after. A null bean yields an empty list,
                // which still clears both device lists.
                val devices = mutableListOf<DeviceBean>()
                if (bean?.deviceList != null && bean.deviceList.isNotEmpty()) {
                    devices.addAll(bean.deviceList)
                }
                if (bean?.sharedDeviceList != null && bean.sharedDeviceList.isNotEmpty()) {
                    devices.addAll(bean.sharedDeviceList)
                }
                val dartModels = devices.map(transform = DeviceBean::dartModel)
                dartDevices = dartModels
                thingDevices = dartModels.map { Helper.newTuyaSmartDevice(it.id) }
                TuyaSdkPlugin.notifier.didUpdateHomeDevices(dartDevices, flag) {}
            }

            override fun onError(errorCode: String?, errorMsg: String?) {

            }
        }
        if (useCache) {
            homeInstance?.getHomeLocalCache(homeBeanResultCallback)
        }
        homeInstance?.getHomeDetail(homeBeanResultCallback)
    }

    /**
     * Fails with code "10010" when no device instance can be made for the id. On success the
     * callback runs before devicesDidUpdate, and SDK errors keep their message, with a null code
     * becoming an empty string.
     */
    override fun removeHomeDevice(id: String, callback: (Result<Unit>) -> Unit) {
        val device = Helper.newODDeviceInstance(id) ?: return callback(Result.failure(FlutterError("10010", "No devices")))
        device.removeDevice(object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }

            override fun onSuccess() {
                callback(Result.success(Unit))
                TuyaSdkPlugin.notifier.devicesDidUpdate{}
            }
        })
    }

    /**
     * Creates a home at latitude and longitude 0 with no rooms and reports only success or
     * failure. The returned HomeBean is ignored, so prepareDefaultHome queries the list again to
     * learn the new id.
     */
    private fun addDefaultHome(callback: (Result<Unit>) -> Unit) {
        ThingHomeSdk.getHomeManagerInstance().createHome("__LEMMO_DEFAULT_HOME__", 0.0, 0.0, "", listOf(), object : IThingHomeResultCallback {
            override fun onSuccess(bean: HomeBean?) {
                callback(Result.success(Unit))
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                callback(Result.failure(FlutterError(errorCode ?: "", errorMsg)))
            }

        })
    }

    /**
     * Always calls the callback once, after homeId is set to the first home returned, or to the
     * cached id when the list is empty or the query fails. The home listener is registered only on
     * success.
     */
    internal fun getHomes(callback: () -> Unit) {
        ThingHomeSdk.getHomeManagerInstance().queryHomeList(object : IThingGetHomeListCallback {
            override fun onSuccess(homeBeans: List<HomeBean>?) {
                if (!homeBeans.isNullOrEmpty()) {
                    val home = homeBeans.first()
                    homeId = home.homeId
                } else {
                    homeId = getCachedHomeId()
                }
                registerHomeListener()
                callback()
            }

            override fun onError(errorCode: String?, error: String?) {
                homeId = getCachedHomeId()
                callback()
            }

        })
    }

    private fun getSharedPreferences() : SharedPreferences {
        return context.getSharedPreferences("tuya_sdk_plugin", Context.MODE_PRIVATE)
    }

    /**
     * Returns null when no user is signed in or the user has no uid. Otherwise the key is per
     * user, so uid "u1" gives "TuyaHomeId_u1".
     */
    private fun getHomeIdCacheKey(): String? {
        val user = ThingHomeSdk.getUserInstance()?.user ?: run {
            return null
        }
        val uid = user.uid ?: return null
        return "TuyaHomeId_$uid"
    }

    /**
     * Without a cache key or a stored value the result is 0, which prepareDefaultHome treats as
     * having no home.
     */
    private fun getCachedHomeId(): Long {
        val key = getHomeIdCacheKey() ?: run {
            return 0
        }
        val prefs = getSharedPreferences()
        return prefs.getLong(key, 0)
    }

    /**
     * Nothing is stored without a signed-in user. apply writes to disk asynchronously, but later
     * reads through the same preferences see the value at once.
     */
    private fun setCachedHomeId(newHomeId : Long) {
        val key = getHomeIdCacheKey() ?: return
        val prefs = getSharedPreferences()
        prefs.edit().putLong(key, newHomeId).apply()
    }
}
