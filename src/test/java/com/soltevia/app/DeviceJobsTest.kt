/*
 * Checks the home and device host APIs end to end: default home setup, device reloads sent to
 * Dart, BLE and QR pairing, publishing DPs, sharing, edits, HID, factory reset and OTA. Devices
 * are placed in range through ThingCloud and paired with the pair helpers of AppTestBase. The
 * notices Dart would receive are read with dart.take. Several tests clear dart.notices first, so
 * only notices from the step under test are counted.
 */
package com.soltevia.app

import android.os.Looper
import com.soltevia.pigeon.TuyaDeviceDPScales
import com.soltevia.pigeon.TuyaDeviceDPs
import com.soltevia.pigeon.TuyaDeviceHIDState
import com.soltevia.pigeon.TuyaDeviceModel
import com.soltevia.pigeon.TuyaDeviceQRCodeInfo
import com.soltevia.pigeon.TuyaDeviceRegisterResult
import com.soltevia.pigeon.TuyaDeviceRegisterResultCode
import com.soltevia.pigeon.TuyaDeviceRegisterStep
import com.soltevia.pigeon.TuyaDeviceRegisterStepCode
import com.soltevia.pigeon.TuyaOtaInfo
import com.soltevia.pigeon.TuyaOtaStatus
import com.soltevia.pigeon.TuyaOtaType
import com.thingclips.sdk.device.enums.UpgradeModeEnum
import com.thingclips.smart.android.blemesh.bean.BLEUpgradeBean
import com.thingclips.smart.android.device.bean.UpgradeInfoBean
import com.thingclips.smart.home.sdk.ThingCloud
import com.thingclips.smart.home.sdk.ThingHomeSdk
import com.thingclips.smart.home.sdk.bean.HomeBean
import com.thingclips.smart.home.sdk.callback.IThingGetHomeListCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** tuya_sdk_plugin: TuyaHomeAPI and TuyaDeviceAPI. */
class DeviceJobsTest : AppTestBase() {
    /**
     * Reads homes straight from the SDK. The list is returned right after the call, so it holds
     * results only if onSuccess runs before queryHomeList returns. After onError it stays empty.
     */
    private fun homes(): List<HomeBean> {
        var homes = listOf<HomeBean>()
        ThingHomeSdk.getHomeManagerInstance().queryHomeList(object : IThingGetHomeListCallback {
            override fun onSuccess(homeBeans: List<HomeBean>) { homes = homeBeans }
            override fun onError(code: String, error: String) {}
        })
        return homes
    }

    /**
     * Each notice is its argument list, and element 0 is the register result.
     */
    private fun results() = dart.take("deviceRegisterResult").map { it[0] as TuyaDeviceRegisterResult }

    @Test
    fun defaultHomeIsCreatedOnceAndKeptPerUser() {
        signUp(EMAIL)
        ok("TuyaHomeAPI", "prepareDefaultHome")
        // A second call must not create another home.
        ok("TuyaHomeAPI", "prepareDefaultHome")
        val home = homes().single()
        assertEquals("__LEMMO_DEFAULT_HOME__", home.name)
        val uid = ThingHomeSdk.getUserInstance().user.uid
        // The home id is kept per user in the tuya_sdk_plugin preferences under TuyaHomeId_ plus
        // the uid; 0 is only the fallback when the key is missing.
        assertEquals(home.homeId, activity.getSharedPreferences("tuya_sdk_plugin", 0).getLong("TuyaHomeId_$uid", 0))
    }

    @Test
    fun reloadSendsOwnedThenSharedDevicesConverted() {
        signUp(EMAIL)
        ok("TuyaUserAPI", "logout")
        homeUser("friend@example.com")
        // The friend owns this device and shares it with EMAIL, so EMAIL later sees one owned
        // device and one shared.
        val shared = pair("DC:23:4D:00:00:02", "uuid-scooter-2").deviceId
        ok("TuyaDeviceShareAPI", "shareDevice", shared, EMAIL, CC)
        ok("TuyaUserAPI", "logout")
        login(EMAIL)
        ok("TuyaHomeAPI", "prepareDefaultHome")
        // Paired with SCHEMA so that its scale properties feed dpScales.
        val owned = pairedId(SCHEMA)
        // Sets DP 101 to 12 so the converted model can be checked below.
        ok("TuyaDeviceAPI", "publishDps", owned, TuyaDeviceDPs(mapOf("101" to 12)))

        ok("TuyaHomeAPI", "reloadHomeDevices", "after-pairing", true)
        // The notice carries the device list and, second, the flag passed to reloadHomeDevices.
        val (devices, flag) = dart.take("didUpdateHomeDevices").last()
        assertEquals("after-pairing", flag)
        val models = devices as List<*>
        // Owned devices come before shared ones, and isShare marks which is which.
        assertEquals(listOf(owned to false, shared to true), models.map { (it as TuyaDeviceModel).id to it.isShare })
        val first = homeDevices()[0]
        assertEquals(mapOf<Any, Any?>("101" to 12), first.dps.rawData)
        // The 10 and 100 match the scale of mileage_once and avgspeed_once in SCHEMA.
        assertEquals(TuyaDeviceDPScales(10, 100, 1, 1), first.dpScales)
        assertEquals(TuyaDeviceHIDState(true, false, false), first.hidState)
        // A paired device reports its MAC and is not BLE-connected until bleConnectDevice.
        assertEquals(MAC to false, first.mac to first.isBleConnected)
    }

    @Test
    fun dpChangesRemovalAndBleStatusOfAListedDeviceReachDart() {
        homeUser()
        val id = pairedId()
        // Lists the device first, so it is known to the home before the changes below.
        val device = homeDevices().single()
        ok("TuyaDeviceAPI", "publishDps", id, TuyaDeviceDPs(mapOf("101" to true)))
        // A DP notice is the device id followed by the changed DPs.
        assertEquals(listOf(listOf(id, mapOf("101" to true))), dart.take("deviceDpsDidUpdate"))
        ok("TuyaDeviceAPI", "bleConnectDevice", device)
        // A BLE notice is the device id followed by the connected state.
        assertEquals(listOf(listOf<Any?>(id, true)), dart.take("deviceBleStateDidUpdate"))
        dart.notices.clear()
        ok("TuyaHomeAPI", "removeHomeDevice", id)
        // The removed device reaches Dart as a full model, followed by a devicesDidUpdate.
        assertEquals(listOf(id), dart.take("deviceWasRemoved").map { (it[0] as TuyaDeviceModel).id })
        assertTrue(dart.take("devicesDidUpdate").isNotEmpty())
    }

    @Test
    fun removedDeviceLeavesTheHome() {
        homeUser()
        val id = pairedId()
        dart.notices.clear()
        ok("TuyaHomeAPI", "removeHomeDevice", id)
        // Removal sends exactly one devicesDidUpdate.
        assertEquals(1, dart.take("devicesDidUpdate").size)
        assertEquals(listOf<Any>(), homeDevices())
    }

    @Test
    fun blePairingRegistersTheDeviceAndFailsForOneBoundElsewhere() {
        homeUser()
        val result = pair()
        assertEquals(TuyaDeviceRegisterResultCode.SUCCESS, result.code)
        // The register steps arrive in order: cloud registration first, then device
        // initialisation.
        assertEquals(listOf(TuyaDeviceRegisterStepCode.REGISTERONCLOUD, TuyaDeviceRegisterStepCode.INITDEVICE),
            dart.take("deviceRegisterStep").map { (it[0] as TuyaDeviceRegisterStep).code })
        // Pairing sends exactly one devicesDidUpdate.
        assertEquals(1, dart.take("devicesDidUpdate").size)
        assertEquals(listOf(result.deviceId), homeDevices().map { it.id })

        ok("TuyaUserAPI", "logout")
        homeUser("friend@example.com")
        // This MAC and UUID are still bound to the first user, so the friend's pairing ends
        // FAILED.
        ok("TuyaDeviceAPI", "bleStartListening", MAC, UUID)
        assertEquals(listOf(TuyaDeviceRegisterResultCode.FAILED), results().map { it.code })
        ok("TuyaDeviceAPI", "bleStopListening", true)
    }

    @Test
    fun bleConnectAndDisconnectChangeTheBleState() {
        homeUser()
        pairedId()
        val device = homeDevices().single()
        ok("TuyaDeviceAPI", "bleConnectDevice", device)
        // Each reload reflects the current BLE state.
        assertTrue(homeDevices().single().isBleConnected)
        ok("TuyaDeviceAPI", "bleDisconnectDevice", device)
        assertFalse(homeDevices().single().isBleConnected)
    }

    @Test
    fun publishedDpsReachTheDeviceAndAnUnknownDeviceFails() {
        homeUser()
        val id = pairedId()
        ok("TuyaDeviceAPI", "publishDps", id, TuyaDeviceDPs(mapOf("101" to true, "102" to "eco")))
        // Published DPs show up in rawData on the next reload.
        assertEquals(mapOf<Any, Any?>("101" to true, "102" to "eco"), homeDevices().single().dps.rawData)
        // An id that names no device gives an error reply.
        fails("TuyaDeviceAPI", "publishDps", "no-such-device", TuyaDeviceDPs(mapOf("101" to true)))
    }

    @Test
    fun qrActivationSucceedsOrTellsBoundElsewhereAndUnknown() {
        homeUser()
        ThingCloud.putDeviceInRange(MAC, UUID, PRODUCT, "Scooter", null)
        ok("TuyaDeviceAPI", "qrcodeActivatorStart", MAC, UUID)
        val success = results().single()
        // QR activation reports success and marks the result isAddByQr.
        assertEquals(TuyaDeviceRegisterResultCode.SUCCESS to true, success.code to success.isAddByQr)
        assertEquals(listOf(success.deviceId), homeDevices().map { it.id })

        ok("TuyaUserAPI", "logout")
        homeUser("friend@example.com")
        ok("TuyaDeviceAPI", "qrcodeActivatorStart", MAC, UUID)
        ok("TuyaDeviceAPI", "qrcodeActivatorStart", "00:00:00:00:00:00", "unknown-uuid")
        ok("TuyaDeviceAPI", "qrcodeActivatorStop")
        // Results follow call order: the device bound to the first user gives REGISTEREDBYOTHERS,
        // and the unknown one gives FAILED.
        assertEquals(listOf(TuyaDeviceRegisterResultCode.REGISTEREDBYOTHERS, TuyaDeviceRegisterResultCode.FAILED), results().map { it.code })
    }

    @Test
    fun qrCodeInfoGivesMacAndUuidOrEmptyForAnUnknownCode() {
        ThingCloud.putDeviceInRange(MAC, UUID, PRODUCT, "Scooter", null)
        ThingCloud.setQrCode("scooter-qr-1", UUID)
        val info = ok("TuyaDeviceAPI", "queryQRCodeInfo", "scooter-qr-1") as TuyaDeviceQRCodeInfo
        assertEquals(MAC to UUID, info.mac to info.uuid)
        // raw holds the whole decoded payload, which includes actionData.
        assertTrue(info.raw!!.contains("actionData"))
        // An unknown code gives empty mac and uuid and a null raw, rather than an error.
        assertEquals(TuyaDeviceQRCodeInfo("", "", null), ok("TuyaDeviceAPI", "queryQRCodeInfo", "unknown"))
    }

    @Test
    fun hdPictureIsTheProductsIcon() {
        homeUser()
        val id = pairedId()
        ThingCloud.setProductHdIcon(PRODUCT, "https://cdn.example/scooter-hd.png")
        // The picture comes from the product's HD icon. A product with none set answers null.
        assertEquals("https://cdn.example/scooter-hd.png", ok("TuyaDeviceAPI", "getDeviceHdPicture", id, PRODUCT))
        assertEquals(null, ok("TuyaDeviceAPI", "getDeviceHdPicture", id, "other-product"))
    }

    @Test
    fun renameAndIconEditsAreFollowedByDevicesDidUpdate() {
        homeUser()
        val id = pairedId()
        dart.notices.clear()
        ok("TuyaDeviceAPI", "renameDevice", id, "Blue scooter")
        ok("TuyaDeviceAPI", "updateDeviceIcon", id, File(activity.cacheDir, "blue.png").apply { writeText("png") }.path)
        // Each of the two edits sends its own devicesDidUpdate.
        assertEquals(2, dart.take("devicesDidUpdate").size)
        val device = homeDevices().single()
        assertEquals("Blue scooter", device.name)
        assertTrue(device.iconUrl.endsWith("blue.png"))
    }

    @Test
    fun hidUnlockStateFollowsOnTheNextReload() {
        homeUser()
        val id = pairedId()
        ok("TuyaDeviceAPI", "turnOnHID", id)
        // Turning HID on sets all three flags.
        assertEquals(TuyaDeviceHIDState(true, true, true), homeDevices().single().hidState)
        ok("TuyaDeviceAPI", "turnOffHID", id)
        // Turning it off clears isUnlock on the next reload.
        assertFalse(homeDevices().single().hidState!!.isUnlock)
    }

    @Test
    fun resetFactoryUnbindsTheDevice() {
        homeUser()
        val id = pairedId()
        ok("TuyaDeviceAPI", "resetFactory", id)
        // After a factory reset the device is no longer in the home.
        assertEquals(listOf<Any>(), homeDevices())
    }

    @Test
    fun otaListsOfferedFirmwareAndUpgradesWithProgress() {
        homeUser()
        val id = pairedId()
        ThingCloud.offerFirmware(id, BLEUpgradeBean().apply {
            type = 0; upgradeType = 2; upgradeMode = UpgradeModeEnum.OTA; canUpgrade = true
            version = "2.0"; currentVersion = "1.0"; url = "https://fw.example/2.0.bin"
        })
        // A bare type 1 offer; it does not appear in the answer below.
        ThingCloud.offerFirmware(id, UpgradeInfoBean().apply { type = 1 })
        ThingCloud.offerFirmware(id, UpgradeInfoBean().apply { type = 2; upgradeStatus = 2; upgradeMode = UpgradeModeEnum.OTA })
        val offered = ok("TuyaDeviceAPI", "otaQueryNew", id) as List<*>
        assertEquals(
            listOf(
                TuyaOtaInfo(id, "2.0", "1.0", 0, null, null, 2, true, null, null, 0, TuyaOtaType.FORCEALERT, "https://fw.example/2.0.bin"),
                TuyaOtaInfo(id, type = 2, upgradeType = 0, canUpgrade = false, status = TuyaOtaStatus.UPGRADING, progress = 0, otaType = TuyaOtaType.ALERT)
            ),
            offered
        )
        // Starts the upgrade for firmware type 0 only.
        ok("TuyaDeviceAPI", "otaStart", id, listOf(0L))
        // Runs tasks queued on the main looper, so the progress notices are delivered before take
        // reads them.
        shadowOf(Looper.getMainLooper()).idle()
        val updates = dart.take("otaInfoDidUpdate").map { it[0] as TuyaOtaInfo }
        // Progress rises in steps of 25 from 0 to 100. The first update is UPGRADING and the last
        // is SUCCESS.
        assertEquals(listOf(0L, 25L, 50L, 75L, 100L), updates.map { it.progress })
        assertEquals(TuyaOtaStatus.SUCCESS, updates.last().status)
        assertEquals(TuyaOtaStatus.UPGRADING, updates.first().status)
    }

    companion object {
        /**
         * DP codes with their scale properties; battery has none.
         */
        const val SCHEMA = """[{"code":"mileage_once","property":{"scale":10}},{"code":"avgspeed_once","property":{"scale":100}},{"code":"battery","property":{}}]"""
    }
}
