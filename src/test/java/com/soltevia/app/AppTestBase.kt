package com.soltevia.app

import com.soltevia.pigeon.TuyaDeviceModel
import com.soltevia.pigeon.TuyaDeviceRegisterResult
import com.soltevia.pigeon.VerifyCodeType
import com.thingclips.smart.home.sdk.ThingCloud
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts MainActivity on a fresh Thing world and speaks to it as Dart does. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var activity: MainActivity
    lateinit var dart: DartSide

    @Before
    fun startApp() {
        ThingCloud.reset()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = DartSide(activity.flutterEngine.dartExecutor.binaryMessenger)
    }

    /** Calls a host API that must succeed; answers its value. */
    fun ok(api: String, method: String, vararg args: Any?): Any? {
        val reply = dart.call(api, method, *args)
        assertEquals("$api.$method -> $reply", 1, reply.size)
        return reply[0]
    }

    /** Calls a host API that must fail; answers the error code. */
    fun fails(api: String, method: String, vararg args: Any?): Any? {
        val reply = dart.call(api, method, *args)
        assertEquals("$api.$method -> $reply", 3, reply.size)
        return reply[0]
    }

    fun signUp(account: String, password: String = PASSWORD) {
        ok("TuyaUserAPI", "sendVerifyCode", account, VerifyCodeType.REGISTER.raw, CC)
        ok("TuyaUserAPI", "register", account, password, ThingCloud.lastVerifyCode(account), CC)
    }

    fun login(account: String, password: String = PASSWORD) = ok("TuyaUserAPI", "login", account, password, CC)

    /** Signs up [account] with its default home (logged in). */
    fun homeUser(account: String = EMAIL) {
        signUp(account)
        ok("TuyaHomeAPI", "prepareDefaultHome")
    }

    /** Pairs a device in BLE range over BLE and answers the registration result. */
    fun pair(mac: String = MAC, uuid: String = UUID, schema: String? = null): TuyaDeviceRegisterResult {
        ThingCloud.putDeviceInRange(mac, uuid, PRODUCT, "Scooter", schema)
        ok("TuyaDeviceAPI", "bleStartListening", mac, uuid)
        return dart.take("deviceRegisterResult").last()[0] as TuyaDeviceRegisterResult
    }

    fun pairedId(schema: String? = null) = pair(schema = schema).deviceId!!

    @Suppress("UNCHECKED_CAST")
    fun homeDevices(): List<TuyaDeviceModel> {
        ok("TuyaHomeAPI", "reloadHomeDevices", "reload", false)
        return dart.take("didUpdateHomeDevices").last()[0] as List<TuyaDeviceModel>
    }

    companion object {
        const val CC = "49"
        const val EMAIL = "rider@example.com"
        const val PHONE = "15550001111"
        const val PASSWORD = "ride-on-42"
        const val MAC = "DC:23:4D:00:00:01"
        const val UUID = "uuid-scooter-1"
        const val PRODUCT = "scooter-pro"
    }
}
