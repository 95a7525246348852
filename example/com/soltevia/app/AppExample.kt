/*
 * Runs the host side end to end on the JVM: it builds MainActivity with Robolectric, wraps the
 * engine's messenger in DartSide, and sends a fixed sequence of user, home, device, screenshot and
 * log calls the way Dart would. Each step goes through show, which prints the reply and the
 * notifier messages, then returns their arguments flattened and clears them, so one step's notices
 * never spill into the next.
 */
package com.soltevia.app

import com.soltevia.pigeon.TuyaDeviceDPs
import com.soltevia.pigeon.TuyaDeviceRegisterResult
import com.soltevia.pigeon.VerifyCodeType
import com.thingclips.smart.home.sdk.ThingCloud
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric and, as the Dart side would, sends a few calls through the
 * engine's messenger, printing each reply and notifier message. Run it by name (see README).
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = DartSide(activity.flutterEngine.dartExecutor.binaryMessenger)
        fun show(api: String, method: String, vararg args: Any?): List<Any?> {
            println("$api.$method${args.toList()} -> ${dart.call(api, method, *args)}")
            dart.notices.forEach { println("    notifier ${it.first} ${it.second}") }
            return dart.notices.flatMap { it.second }.also { dart.notices.clear() }
        }

        val account = "rider@example.com"
        show("TuyaUserAPI", "sendVerifyCode", account, VerifyCodeType.REGISTER.raw, "49")
        show("TuyaUserAPI", "register", account, "ride-on-42", ThingCloud.lastVerifyCode(account), "49")
        show("TuyaUserAPI", "login", account, "ride-on-42", "49")
        show("TuyaHomeAPI", "prepareDefaultHome")

        ThingCloud.putDeviceInRange("DC:23:4D:00:00:01", "uuid-scooter-1", "scooter-pro", "Scooter", null)
        // The device id comes from the first TuyaDeviceRegisterResult among this call's notices;
        // first() throws if none arrived, and the later steps depend on it.
        val devId = show("TuyaDeviceAPI", "bleStartListening", "DC:23:4D:00:00:01", "uuid-scooter-1")
            .filterIsInstance<TuyaDeviceRegisterResult>().first().deviceId
        show("TuyaHomeAPI", "reloadHomeDevices", "example", false)
        show("TuyaDeviceAPI", "publishDps", devId, TuyaDeviceDPs(mapOf("101" to true)))
        show("LemmoNativeAPI", "takeScreenshot", 0.0, 0.0, 120.0, 80.0)
        show("LogseneAPI", "logInfo", "example done for $devId")
    }
}
