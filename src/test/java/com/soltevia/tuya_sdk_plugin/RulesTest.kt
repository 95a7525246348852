/*
 * Pins the plugin's mapping rules and helpers under Robolectric: it covers phone versus email
 * account names, verify code and registration kinds, OTA types, data point scales read from a
 * device schema, the Pigeon codec's round trip, how throwables are wrapped for Flutter, and how
 * Helper prunes its per-device caches. The mapping tests build SDK beans with plain field
 * assignments. The pruning test fills Helper's device and HID instance maps itself before it
 * checks them.
 */
package com.soltevia.tuya_sdk_plugin

import com.soltevia.app.FlutterError
import com.soltevia.app.wrapError
import com.soltevia.pigeon.TuyaDeviceDPScales
import com.soltevia.pigeon.TuyaDeviceDPs
import com.soltevia.pigeon.TuyaDeviceHIDState
import com.soltevia.pigeon.TuyaDeviceModel
import com.soltevia.pigeon.TuyaMessageModel
import com.soltevia.pigeon.TuyaMessagesPagedModel
import com.soltevia.pigeon.TuyaOtaInfo
import com.soltevia.pigeon.TuyaOtaStatus
import com.soltevia.pigeon.TuyaOtaType
import com.soltevia.pigeon.TuyaSdkPigeonCodec
import com.soltevia.pigeon.TuyaUserRegisterType
import com.soltevia.pigeon.VerifyCodeType
import com.thingclips.smart.android.device.bean.UpgradeInfoBean
import com.thingclips.smart.android.user.bean.User
import com.thingclips.smart.sdk.bean.DeviceBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun accountKindAndCodeTypesMapToTheSdks() {
        assertEquals(listOf(true, false), listOf("15550001111".isPhone(), "rider@example.com".isPhone()))
        // Declaration order gives 1, 2, 3. The stub ThingHomeSdk checks registration codes stored
        // under type 1 and reset codes under type 3, so these values must keep their order.
        assertEquals(listOf(1, 2, 3), VerifyCodeType.values().map { it.intValue() })
        // The stub's email and phone registration store regFrom 0 and 1. Code 9 maps to APPLE, and
        // any other code, 2 here, maps to null.
        assertEquals(
            listOf(TuyaUserRegisterType.EMAIL, TuyaUserRegisterType.MOBILE, TuyaUserRegisterType.APPLE, null),
            listOf(0, 1, 9, 2).map { User().apply { regFrom = it }.dartRegisterType() }
        )
    }

    @Test
    fun otaTypeAndStatusMapOnlyTheKnownCodes() {
        // upgradeType 0, 2 and 3 map to ALERT, FORCEALERT and REDDOT. Any other code, 1 here,
        // leaves otaType null.
        val types = listOf(0, 2, 3, 1).map { UpgradeInfoBean().apply { upgradeType = it }.toTuyaOtaInfo("d", 0, null).otaType }
        assertEquals(listOf(TuyaOtaType.ALERT, TuyaOtaType.FORCEALERT, TuyaOtaType.REDDOT, null), types)
    }

    @Test
    fun dpScalesComeFromTheSchemaAndAreNullWithoutOne() {
        val schema = """[{"code":"speed","property":{"scale":5}},{"code":"mileage_once","property":{}}]"""
        // Only speed carries a scale, 5, which lands in the third slot. mileage_once, whose
        // property is empty, and every code the schema lacks come out as 1.
        assertEquals(TuyaDeviceDPScales(1, 1, 5, 1), DeviceBean().apply { this.schema = schema }.toTuyaDeviceDPScales())
        // A missing schema, or one that is only whitespace, gives null rather than all ones.
        assertNull(DeviceBean().toTuyaDeviceDPScales())
        assertNull(DeviceBean().apply { this.schema = " " }.toTuyaDeviceDPScales())
    }

    @Test
    fun codecRoundTripsTheDataClasses() {
        val codec = TuyaSdkPigeonCodec()
        val values = listOf(
            TuyaDeviceModel(
                "dev1", "uuid", "Scooter", "pid", true, TuyaDeviceDPs(mapOf("101" to true, "102" to 3L)), "icon",
                mapOf("101" to 5L), dpScales = TuyaDeviceDPScales(10, 100, 1, 1),
                hidState = TuyaDeviceHIDState(true, false, true), isShare = false, isOnline = true, isCloudOnline = false
            ),
            TuyaMessagesPagedModel(2, listOf(TuyaMessageModel("m1", "i", "t", "c", "2026-12-16", true))),
            TuyaOtaInfo("dev1", "2.0", canUpgrade = true, status = TuyaOtaStatus.TIMEOUT, progress = 40, otaType = TuyaOtaType.REDDOT)
        )
        // Each value must come back equal after encoding and decoding, which holds nested models,
        // maps and enums to data class equality.
        for (value in values) assertEquals(value, codec.decodeMessage(codec.encodeMessage(value)))
    }

    @Test
    fun wrapErrorKeepsAFlutterErrorAndDescribesAnyOtherThrowable() {
        // A FlutterError passes through unchanged as its code, message and details.
        assertEquals(listOf("c", "m", "d"), wrapError(FlutterError("c", "m", "d")))
        val other = wrapError(IllegalStateException("boom"))
        // Any other throwable becomes its simple class name and its toString. Its details string
        // starts with its cause, null here, followed by the stack trace.
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: boom"), other.take(2))
        assertTrue((other[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: boom"))
    }

    @Test
    fun pruningDestroysCachedDevicesAndHidInstancesNotListed() {
        // Helper keeps devices and HID instances in maps keyed by device id, and each id gets one
        // of each before pruning.
        for (id in listOf("a", "b")) {
            Helper.newTuyaSmartDevice(id)
            Helper.newHidInductiveUnlockInstance(id)
        }
        // Keeping only "a" must drop "b" from both maps.
        Helper.removeUnusedWithDevIds(listOf("a"))
        assertEquals(setOf("a"), Helper.tuyaSmartDevices.keys)
        assertEquals(setOf("a"), Helper.hidInstances.keys)
    }
}
