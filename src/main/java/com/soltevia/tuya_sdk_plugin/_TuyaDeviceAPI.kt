/*
 * Implements the device channel: finds and pairs devices by BLE scan or QR code, publishes data
 * points, renames and re-icons devices, toggles HID inductive unlock, resets to factory, and
 * queries and starts OTA firmware upgrades. Each call from Dart answers through its callback,
 * while pairing steps and OTA progress are pushed later through TuyaSdkPlugin.notifier. Device
 * handles come from the shared caches in Helper. OTA state lives in two maps: one OTA service per
 * device, and the last queried upgrade info per device and firmware type, which the OTA listener
 * and otaStart read back, so otaQueryNew must precede them.
 */
package com.soltevia.tuya_sdk_plugin

import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.sematext.logseneandroid.Logsene
import com.soltevia.app.FlutterError
import com.soltevia.pigeon.TuyaDeviceAPI
import com.soltevia.pigeon.TuyaDeviceDPs
import com.soltevia.pigeon.TuyaDeviceModel
import com.soltevia.pigeon.TuyaDeviceQRCodeInfo
import com.soltevia.pigeon.TuyaDeviceRegisterResult
import com.soltevia.pigeon.TuyaDeviceRegisterResultCode
import com.soltevia.pigeon.TuyaDeviceRegisterStep
import com.soltevia.pigeon.TuyaDeviceRegisterStepCode
import com.soltevia.pigeon.TuyaOtaInfo
import com.soltevia.pigeon.TuyaOtaStatus
import com.soltevia.pigeon.TuyaOtaType
import com.thingclips.sdk.core.PluginManager
import com.thingclips.sdk.device.enums.DevUpgradeStatusEnum
import com.thingclips.sdk.device.enums.UpgradeModeEnum
import com.thingclips.sdk.outdoor.ThingODSDK
import com.thingclips.smart.android.ble.api.LeScanSetting
import com.thingclips.smart.android.ble.api.ScanType
import com.thingclips.smart.android.ble.builder.BleConnectBuilder
import com.thingclips.smart.android.blemesh.bean.BLEUpgradeBean
import com.thingclips.smart.android.device.bean.UpgradeInfoBean
import com.thingclips.smart.device.bean.ThingDevUpgradeStatusBean
import com.thingclips.smart.home.sdk.ThingHomeSdk
import com.thingclips.smart.home.sdk.builder.ThingQRCodeActivatorBuilder
import com.thingclips.smart.home.sdk.callback.IThingResultCallback
import com.thingclips.smart.interior.api.IThingDevicePlugin
import com.thingclips.smart.outdoor.api.callback.InductiveUnlockCallback
import com.thingclips.smart.outdoor.bean.ProductMap
import com.thingclips.smart.sdk.api.IBleActivatorListener
import com.thingclips.smart.sdk.api.IGetOtaInfoCallback
import com.thingclips.smart.sdk.api.IOtaProgressCallback
import com.thingclips.smart.sdk.api.IResultCallback
import com.thingclips.smart.sdk.api.IThingActivator
import com.thingclips.smart.sdk.api.IThingDataCallback
import com.thingclips.smart.sdk.api.IThingOTAService
import com.thingclips.smart.sdk.api.IThingSmartActivatorListener
import com.thingclips.smart.sdk.bean.BleActivatorBean
import com.thingclips.smart.sdk.bean.DeviceBean
import java.io.File

/**
 * Combines the bean's version, type and description fields with a progress and status supplied by
 * the caller, taken either from a progress query or from a listener event; a null canUpgrade
 * becomes false, and upgradeType is sent both raw and as an alert style.
 */
internal fun UpgradeInfoBean.toTuyaOtaInfo(
    devId: String, progress: Int, status: TuyaOtaStatus?
): TuyaOtaInfo {
    return TuyaOtaInfo(
        devId,
        version,
        currentVersion,
        type.toLong(),
        desc,
        typeDesc,
        upgradeType.toLong(),
        canUpgrade == true,
        upgradingDesc,
        status,
        progress.toLong(),
        upgradeType.toOtaType(),
        getUrl(),
    );
}

/**
 * Only BLE upgrade beans carry a download url; any other bean yields null.
 */
private fun UpgradeInfoBean.getUrl(): String? {
    return if (this is BLEUpgradeBean) {
        return this.url
    } else {
        null
    }
}

/**
 * Only the integer 2 maps to UPGRADING; every other value gives a null status.
 */
private fun Int.toTuyaOtaStatus(): TuyaOtaStatus? {
    return when (this) {
        2 -> TuyaOtaStatus.UPGRADING
        else -> null
    }
};

/**
 * Maps the listener's status enum; any constant other than the four listed gives null.
 */
private fun DevUpgradeStatusEnum.toTuyaOtaStatus(): TuyaOtaStatus? {
    return when (this) {
        DevUpgradeStatusEnum.UPGRADING -> TuyaOtaStatus.UPGRADING
        // 升级成功
        DevUpgradeStatusEnum.SUCCESS -> TuyaOtaStatus.SUCCESS
        // 升级失败
        DevUpgradeStatusEnum.FAILURE -> TuyaOtaStatus.FAILURE
        // 升级超时
        DevUpgradeStatusEnum.TIMEOUT -> TuyaOtaStatus.TIMEOUT
        else -> null
    }
}

/**
 * Values other than 0, 2 and 3 give a null type, so the Dart side must allow a missing alert
 * style.
 */
private fun Int.toOtaType(): TuyaOtaType? {
    return when (this) {
        2 -> TuyaOtaType.FORCEALERT
        0 -> TuyaOtaType.ALERT
        3 -> TuyaOtaType.REDDOT
        else -> null
    }
}

/**
 * One instance lives in TuyaSdkPlugin's companion, so the QR activator and both OTA maps persist
 * across calls for the life of the process.
 */
class _TuyaDeviceAPI : TuyaDeviceAPI {

    /**
     * The running QR activator, kept so a new start or a stop can halt it; null when none is
     * active.
     */
    var qrcodeActivator: IThingActivator? = null

    // 获取设备
    private val deviceService =
        PluginManager.service(IThingDevicePlugin::class.java)

    // OTA升级
    private val otaServicesMap: MutableMap<String, IThingOTAService> = mutableMapOf()
    // 发现有固件需要OTA
    private val upgradeInfoBeansMap: MutableMap<String, UpgradeInfoBean> = mutableMapOf()

    /**
     * Starts a 60-second scan for single and single-QR adverts and pairs the first advert matching
     * the requested mac or uuid, ignoring case. On a match the advert is copied into a
     * BleActivatorBean for the current home; the share flag is bit 2 of the advert flag, so flag 4
     * gives true and flag 3 gives false. The bean's uuid is the requested value, not the advert's.
     */
    override fun bleStartListening(mac: String?, uuid: String?) {
        Logsene.getInstance().info("[android] bleStartListening >>> mac: $mac, uuid: $uuid")
        val setting: LeScanSetting = LeScanSetting.Builder()
            .setTimeout(60000)
            .addScanType(ScanType.SINGLE_QR)
            .addScanType(ScanType.SINGLE)
            .build()
        ThingHomeSdk.getBleOperator().startLeScan(setting) { bean ->
            // 匹配设备
            Logsene.getInstance().info("[android] bleStartListening found >>> mac: ${bean.mac}, uuid: ${bean.uuid}")
            // An advert is skipped only when neither mac nor uuid matches; with mac null, the
            // device must match on uuid. Example: requested "aa:bb" and advert "AA:BB" match after
            // uppercasing.
            if (bean.mac.uppercase() != mac?.uppercase() && bean.uuid.uppercase() != uuid?.uppercase()
            ) {
                return@startLeScan
            }

            val bluetoothBean = BleActivatorBean(bean)
            bluetoothBean.homeId = TuyaSdkPlugin.homeAPI.homeId
            bluetoothBean.address = bean.address
            bluetoothBean.deviceType = bean.deviceType
            bluetoothBean.uuid = uuid
            bluetoothBean.productId = bean.productId
            // 分享设备标志位
            bluetoothBean.isShare = bean.flag shr 2 and 0x01 == 1

            // Dart hears of the cloud-registration step before the scan is stopped and activation
            // begins; the empty lambda ignores the channel reply.
            TuyaSdkPlugin.notifier.deviceRegisterStep(TuyaDeviceRegisterStep(TuyaDeviceRegisterStepCode.REGISTERONCLOUD, uuid = uuid, mac = mac)) {}
            // 2.1 停止搜索
            bleStopListening(true)

            // 2.2 开始配网
            Logsene.getInstance().info("[android] startActivator start")
            // Activation runs asynchronously: success reports the INITDEVICE step and then a
            // SUCCESS result with the ids the SDK returned, while failure reports FAILED with the
            // requested uuid and mac because no device bean exists.
            ThingHomeSdk.getActivator().newBleActivator()
                .startActivator(bluetoothBean, object : IBleActivatorListener {
                    override fun onSuccess(deviceBean: DeviceBean?) {
                        Logsene.getInstance().info("[android] startActivator success")
                        TuyaSdkPlugin.notifier.deviceRegisterStep(
                            TuyaDeviceRegisterStep(
                                TuyaDeviceRegisterStepCode.INITDEVICE,
                                uuid = uuid, mac = mac
                            )
                        ) {}
                        this@_TuyaDeviceAPI.notifyDeviceRegisterResult(
                            TuyaDeviceRegisterResult(
                                TuyaDeviceRegisterResultCode.SUCCESS,
                                deviceId = deviceBean?.devId,
                                uuid = deviceBean?.uuid,
                                mac = deviceBean?.mac
                            )
                        )
                    }

                    override fun onFailure(code: Int, msg: String?, handle: Any?) {
                        Logsene.getInstance().info("[android] startActivator failed >>> code: $code, msg: $msg")
                        this@_TuyaDeviceAPI.notifyDeviceRegisterResult(
                            TuyaDeviceRegisterResult(
                                TuyaDeviceRegisterResultCode.FAILED,
                                uuid = uuid, mac = mac
                            )
                        )
                    }
                })
        }
    }

    /**
     * Called both from Dart and from bleStartListening once a device matches; it only stops the
     * SDK scan.
     */
    override fun bleStopListening(clearCache: Boolean) {
        Logsene.getInstance().info("[android] bleStopListening")
        ThingHomeSdk.getBleOperator().stopLeScan()
    }

    /**
     * A missing device id throws IllegalArgumentException; the connect request reports nothing
     * back to Dart.
     */
    override fun bleConnectDevice(device: TuyaDeviceModel) {
        Logsene.getInstance().info("[android] bleConnectDevice >>> mac: ${device.mac}, uuid: ${device.uuid}")
        require(device.id != null)
        val builder = BleConnectBuilder()
        builder.setDevId(device.id)
        ThingHomeSdk.getBleManager().connectBleDevice(listOf(builder))
    }

    /**
     * The callback succeeds right after the disconnect is requested, without waiting for the link
     * to drop.
     */
    override fun bleDisconnectDevice(device: TuyaDeviceModel, callback: (Result<Unit>) -> Unit) {
        Logsene.getInstance().info("[android] bleDisconnectDevice >>> mac: ${device.mac}, uuid: ${device.uuid}")
        require(device.id != null)
        val builder = BleConnectBuilder()
        builder.setDevId(device.id)
        ThingHomeSdk.getBleManager().disconnectBleDevice(listOf(builder))
        callback(Result.success(Unit))
    }


    /**
     * Serialises dps.rawData to a JSON string and publishes it through the cached device handle; a
     * failure reaches Dart as a FlutterError with the SDK code, or an empty code when it is null,
     * plus the message.
     */
    override fun publishDps(
        devId: String,
        dps: TuyaDeviceDPs,
        callback: (Result<Unit>) -> Unit,
    ) {
        Logsene.getInstance().info("[android] publishDps >>> devId: $devId, dps: $dps")
        val device = Helper.newTuyaSmartDevice(devId)
        require(device != null)
        device.publishDps(JSON.toJSONString(dps.rawData), object : IResultCallback {
            override fun onSuccess() {
                Logsene.getInstance().info("[android] publishDps success >>> devId: $devId, dps: $dps")
                callback(Result.success(Unit))
            }

            override fun onError(code: String?, error: String?) {
                Logsene.getInstance()
                    .info("[android] publishDps failed >>> devId: $devId, dps: $dps, code: $code, error: $error")
                callback(Result.failure(FlutterError(code.orEmpty(), error)))
            }
        })
    }

    /**
     * With no activator the stop does nothing; clearing the field lets a later start create a
     * fresh one.
     */
    override fun qrcodeActivatorStop() {
        Logsene.getInstance().info("[android] qrcodeActivatorStop")
        qrcodeActivator?.stop()
        qrcodeActivator = null
    }

    /**
     * Reports the cloud-registration step, halts any earlier activator, then builds and starts a
     * QR activator for the given uuid in the current home. Only uuid reaches the SDK; mac is
     * echoed in notifications.
     */
    override fun qrcodeActivatorStart(mac: String?, uuid: String?) {
        Logsene.getInstance().info("[android] qrcodeActivatorStart >>> mac: $mac, uuid: $uuid")
        TuyaSdkPlugin.notifier.deviceRegisterStep(TuyaDeviceRegisterStep(TuyaDeviceRegisterStepCode.REGISTERONCLOUD, mac = mac, uuid = uuid)) {}
        // The old activator is stopped here and the field is overwritten once the new one is built
        // below.
        qrcodeActivator?.stop()

        val builder = ThingQRCodeActivatorBuilder()
            .setUuid(uuid)
            .setHomeId(TuyaSdkPlugin.homeAPI.homeId)
            .setContext(TuyaSdkPlugin.context)
            .setListener(object : IThingSmartActivatorListener {
                override fun onActiveSuccess(devResp: DeviceBean?) {
                    Logsene.getInstance().info("[android] qrcodeActivatorStart success >>> mac: ${devResp?.mac}, uuid: ${devResp?.uuid}")
                    // Stopping first clears qrcodeActivator, so a later start begins from an empty
                    // state before the result is sent.
                    qrcodeActivatorStop()
                    this@_TuyaDeviceAPI.notifyDeviceRegisterResult(
                        TuyaDeviceRegisterResult(
                            TuyaDeviceRegisterResultCode.SUCCESS,
                            deviceId = devResp?.devId,
                            uuid = devResp?.uuid,
                            mac = devResp?.mac,
                            isAddByQr = true
                        )
                    )
                }

                // Steps are only logged; none is forwarded to Dart.
                override fun onStep(step: String?, data: Any?) {
                    Logsene.getInstance().info("[android] qrcodeActivatorStart step: $step")
                    print("")
                }

                override fun onError(errorCode: String?, errorMsg: String?) {
                    Logsene.getInstance()
                        .info("[android] qrcodeActivatorStart errorCode: $errorCode, errorMsg: $errorMsg")
                    qrcodeActivator?.stop()
                    qrcodeActivator = null

                    // A message containing DEVICE_ALREADY_BIND is checked first, so it yields
                    // REGISTEREDBYOTHERS even when a code is present; with both a code and a
                    // message otherwise, the result is FAILED.
                    this@_TuyaDeviceAPI.notifyDeviceRegisterResult(
                        TuyaDeviceRegisterResult(
                            when {
                                (errorMsg?.contains("DEVICE_ALREADY_BIND") == true) -> TuyaDeviceRegisterResultCode.REGISTEREDBYOTHERS
                                (errorCode != null && errorMsg != null) -> TuyaDeviceRegisterResultCode.FAILED
                                else -> TuyaDeviceRegisterResultCode.SUCCESS
                            },
                            uuid = uuid, mac = mac
                        )
                    )

                }
            })

        // The activator is stored before start() so callbacks fired after starting can stop it
        // through the field.
        val activator: IThingActivator =
            ThingHomeSdk.getActivatorInstance().newQRCodeDevActivator(builder)
        this@_TuyaDeviceAPI.qrcodeActivator = activator
        activator.start()
    }

    // 从家涂二维码数据中获取 mac和uuid
    private fun getDeviceMacUUID(qrcode: String, callback: ((String, String, String?) -> Unit)) {

        // Asks the cloud API, without a user session, to parse the scanned code, then reads mac
        // and uuid from the actionData object of the JSON reply. Missing fields or a missing
        // object become empty strings, and the raw reply is passed on as the third value.
        ThingHomeSdk.getRequestInstance()
            .requestWithApiNameWithoutSession(
                "tuya.m.qrcode.parse",
                "4.0",
                mapOf("code" to qrcode),
                String::class.java,
                object : IThingDataCallback<String> {
                    override fun onSuccess(result: String?) {
                        val json = JSON.parseObject(result)
                        val module = json?.getJSONObject("actionData")
                        val mac = module?.getString("mac").orEmpty()
                        val uuid = module?.getString("uuid").orEmpty()
                        callback(mac, uuid, result)
                    }

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        callback("", "", null)
                    }


                })
    }


    /**
     * Wraps the parsed mac, uuid and raw reply into TuyaDeviceQRCodeInfo; a parse request that
     * fails yields empty mac and uuid with a null raw value rather than a failure.
     */
    override fun queryQRCodeInfo(
        qrcode: String,
        callback: (Result<TuyaDeviceQRCodeInfo>) -> Unit,
    ) {
        getDeviceMacUUID(qrcode) { mac, uuid, rawData ->
            callback(
                Result.success(
                    TuyaDeviceQRCodeInfo(
                        mac = mac,
                        uuid = uuid,
                        raw = rawData
                    )
                )
            )
        }
    }

    /**
     * Fetches the product icon map for the device and picks the entry for pid; a missing map or a
     * pid without an entry gives a successful null.
     */
    override fun getDeviceHdPicture(
        devId: String,
        pid: String,
        callback: (Result<String?>) -> Unit,
    ) {
        ThingODSDK.getIODDeviceInfoInstance().getDeviceIcon(
            devId,
            object : IThingResultCallback<ProductMap> {
                override fun onSuccess(result: ProductMap?) {
                    callback(Result.success(result?.productIconVOMap?.get(pid)?.icon))
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    callback(Result.failure(FlutterError(errorCode.orEmpty(), errorMessage)))
                }

            }
        )
    }

    /**
     * On success the callback fires before devicesDidUpdate, so Dart gets the rename result before
     * the refresh event.
     */
    override fun renameDevice(devId: String, name: String, callback: (Result<Unit>) -> Unit) {
        val device = Helper.newTuyaSmartDevice(devId)
        if (device == null) {
            callback(Result.failure(FlutterError("404")))
            return
        }
        device.renameDevice(name, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code.orEmpty(), error)))
            }

            override fun onSuccess() {
                callback(Result.success(Unit))
                TuyaSdkPlugin.notifier.devicesDidUpdate {}
            }
        })
    }

    /**
     * Uploads the file at path as the new icon; as with renameDevice, success is followed by a
     * devicesDidUpdate event.
     */
    override fun updateDeviceIcon(devId: String, path: String, callback: (Result<Unit>) -> Unit) {
        val device = Helper.newTuyaSmartDevice(devId)
        if (device == null) {
            callback(Result.failure(FlutterError("404")))
            return
        }
        device.updateIcon(File(path), object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code.orEmpty(), error)))
            }

            override fun onSuccess() {
                callback(Result.success(Unit))
                TuyaSdkPlugin.notifier.devicesDidUpdate { }
            }

        })
    }


    /**
     * Uses the cached HID handle for devId, creating it on first use;
     * Helper.removeUnusedWithDevIds may later destroy it.
     */
    override fun turnOnHID(devId: String, callback: (Result<Unit>) -> Unit) {
        Logsene.getInstance().info("[android] turnOnHID start >>> devId: $devId")
        Helper.newHidInductiveUnlockInstance(devId)
            .turnOnInductiveUnlock(object : InductiveUnlockCallback() {
                override fun onSuccess() {
                    Logsene.getInstance().info("[android] turnOnHID success >>> devId: $devId")
                    callback(Result.success(Unit))
                }

                override fun onError(code: String?, error: String?) {
                    Logsene.getInstance()
                        .info("[android] turnOnHID failed >>> devId: $devId, code: $code, error: $error")
                    callback(Result.failure(FlutterError(code.orEmpty(), error)))
                }
            })
    }

    /**
     * Same flow as turnOnHID, through the same cached HID handle, but the SDK takes an
     * IResultCallback here.
     */
    override fun turnOffHID(devId: String, callback: (Result<Unit>) -> Unit) {
        Logsene.getInstance().info("[android] turnOffHID start >>> devId: $devId")
        Helper.newHidInductiveUnlockInstance(devId)
            .turnOffInductiveUnlock(object : IResultCallback {
                override fun onSuccess() {
                    Logsene.getInstance().info("[android] turnOffHID success >>> devId: $devId")
                    callback(Result.success(Unit))
                }

                override fun onError(code: String?, error: String?) {
                    Logsene.getInstance()
                        .info("[android] turnOffHID failed >>> devId: $devId, code: $code, error: $error")
                    callback(Result.failure(FlutterError(code.orEmpty(), error)))
                }
            })
    }


    /**
     * Every register result is sent to Dart; only SUCCESS also sends devicesDidUpdate so the
     * device list is reloaded.
     */
    private fun notifyDeviceRegisterResult(result: TuyaDeviceRegisterResult) {
        TuyaSdkPlugin.notifier.deviceRegisterResult(result) {}
        if (result.code == TuyaDeviceRegisterResultCode.SUCCESS) {
            TuyaSdkPlugin.notifier.devicesDidUpdate {}
        }
    }

    /**
     * Publishes devId as the value of data point "120" and invokes callback whatever the publish
     * result was.
     */
    private fun setBackSmartpacId(devId: String, callback: () -> Unit) {
        publishDps(devId, TuyaDeviceDPs(
            mapOf(
                "120" to devId
            )
        )
        ) {
            callback()
        }
    }

    // MARK: - OTA(升级)
    private fun getOtaService(devId: String): IThingOTAService {
        // One OTA service per device: the first request creates it and registers the progress
        // listener, and later requests return the cached service so the listener is registered
        // only once.
        if (otaServicesMap.containsKey(devId)) {
            return otaServicesMap[devId]!!
        }

        val ota = deviceService.newOTAServiceInstance(devId)
        // Events are matched to upgrade info under the key devId_firmwareType filled by
        // otaQueryNew, and events for a type not yet queried are dropped. Example: devId "d1" with
        // firmwareType 9 looks up "d1_9". The notification is posted to the main looper because
        // Flutter platform channels must be called on the main thread.
        ota.registerDevOTAListener { bean ->
            val info = upgradeInfoBeansMap[devId + "_" + bean.firmwareType] ?: return@registerDevOTAListener
            val otaInfo = info.toTuyaOtaInfo(
                devId,
                bean.progress,
                bean.status.toTuyaOtaStatus()
            )
            Handler(Looper.getMainLooper()).post {
                TuyaSdkPlugin.notifier.otaInfoDidUpdate(otaInfo) {}
            }
        }
        otaServicesMap[devId] = ota
        return ota
    }

    // 获取升级进度
    private fun getOtaProgress(devId: String, callback: (ThingDevUpgradeStatusBean?) -> Unit) {
        // A failed progress query becomes a null progress rather than an error, so otaQueryNew
        // still goes on to fetch upgrade info.
        val service = getOtaService(devId)
        service.getUpgradeProgress(object : IOtaProgressCallback {
            override fun onSuccess(progress: ThingDevUpgradeStatusBean?) {
                callback(progress)
            }

            override fun onFailure(code: String?, error: String?) {
                callback(null)
            }
        })
    }

    // 恢复出厂设置
    override fun resetFactory(devId: String, callback: (Result<Unit>) -> Unit) {
        Logsene.getInstance().info("[android] resetFactory start >>> devId: $devId")
        // Factory reset goes through the outdoor device handle from Helper.iodDevices, not the
        // IThingDevice cache.
        val device = Helper.newODDeviceInstance(devId)
        device.resetFactory(object : IResultCallback {
            override fun onSuccess() {
                Logsene.getInstance().info("[android] resetFactory success >>> devId: $devId")
                callback(Result.success(Unit))
            }

            override fun onError(code: String?, error: String?) {
                Logsene.getInstance()
                    .info("[android] resetFactory failed >>> devId: $devId, code: $code, error: $error")
                callback(Result.failure(FlutterError(code.orEmpty(), error)))
            }
        })
    }

    // 查询更新OTA
    override fun otaQueryNew(devId: String, callback: (Result<List<TuyaOtaInfo>>) -> Unit) {
        // Fails with DEVICE_SERVICE_NULL when the device plugin service could not be obtained.
        if (deviceService == null) {
            callback(Result.failure(FlutterError("DEVICE_SERVICE_NULL")))
            return
        }

        val otaService = getOtaService(devId)
        // Progress is fetched first so each returned firmware can carry its live progress; the
        // upgrade info request runs inside the progress callback.
        getOtaProgress(devId) { progress ->
            otaService.getFirmwareUpgradeInfo(object : IGetOtaInfoCallback {
                override fun onSuccess(upgradeInfoBeans: MutableList<UpgradeInfoBean>?) {
                    // 只保留 ota 升级方式的固件
                    val list = (upgradeInfoBeans ?: listOf()).filter {
                        it.upgradeMode == UpgradeModeEnum.OTA
                    }
                    // Each kept bean is cached under devId_type so the OTA listener and otaStart
                    // can find it; a repeat query overwrites the earlier entry.
                    list.forEach {
                        this@_TuyaDeviceAPI.upgradeInfoBeansMap[devId + "_" + it.type] = it
                    }
                    val result = list.map {
                        // Only the firmware type named in the progress reply gets its progress;
                        // all others show 0. Example: progress 40 for type 1 with beans of types 0
                        // and 1 gives 0 and 40.
                        val progressNumber =
                            if (progress?.firmwareType == it.type) progress.progress else 0
                        it.toTuyaOtaInfo(
                            devId,
                            progressNumber,
                            it.upgradeStatus.toTuyaOtaStatus()
                        )
                    }
                    callback(Result.success(result))
                }

                override fun onFailure(code: String?, error: String?) {
                    callback(Result.failure(FlutterError(code.orEmpty(), error)))
                }
            })
        }
    }

    // 触发 OTA 升级， types 填类型 index
    override fun otaStart(devId: String, types: List<Long>) {
        // Each type is looked up as devId_type in the info cached by otaQueryNew, so that query
        // must have run for this device first.
        val service = getOtaService(devId)
        service.startFirmwareUpgrade(
            types.map {
                upgradeInfoBeansMap[devId + "_" + it]
            }
        )
    }


}
