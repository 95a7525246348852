/*
 * Drives the running app the way Dart does, through the helpers of AppTestBase. It checks the jobs
 * outside the Tuya plugin: plugin wiring at start, region screenshots, logcat capture and upload,
 * push token registration and log shipping. A one-element reply means success and a three-element
 * reply means an error. Logcat capture runs in child processes, so those checks poll with await
 * instead of assuming timing.
 */
package com.soltevia.app

import android.graphics.BitmapFactory
import android.util.Log
import com.thingclips.smart.home.sdk.ThingCloud
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import java.io.File
import java.util.Calendar
import java.util.zip.ZipFile

/** The app's jobs and logsene_flutter's. */
class AppJobsTest : AppTestBase() {
    /**
     * A new folder for each test; it serves as the upload root and holds the log receiver file.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun startAttachesBothPluginsAndTheScreenshotApi() {
        // A single false value: ThingCloud.reset in startApp leaves nobody logged in.
        assertEquals(listOf<Any?>(false), dart.call("TuyaUserAPI", "isLogin"))
        assertEquals(listOf<Any?>(null), dart.call("LogseneAPI", "logInfo", "started"))
        // Only the reply size is checked here, which is enough to show the API answered with a
        // value.
        assertEquals(1, dart.call("LemmoNativeAPI", "takeScreenshot", 0.0, 0.0, 1.0, 1.0).size)
    }

    @Test
    fun screenshotIsAPngOfTheRegionAndOutsideTheWindowIsAnError() {
        // The last four arguments are x, y, width and height in density-independent units; the
        // reply is the path of the written file.
        val path = ok("LemmoNativeAPI", "takeScreenshot", 10.0, 20.0, 60.0, 40.0) as String
        val density = activity.resources.displayMetrics.density
        val png = BitmapFactory.decodeFile(path)
        // Pixel size is the region scaled by density and truncated by toInt. At density 2.0, the
        // 60 by 40 region gives a 120 by 80 image.
        assertEquals((60 * density).toInt(), png.width)
        assertEquals((40 * density).toInt(), png.height)
        // A PNG file's signature has the ASCII letters PNG at bytes 1 to 3.
        assertEquals("PNG", String(File(path).readBytes(), 1, 3))
        // x 300 plus width 200 lies outside the window, so the reply is an error whose code is the
        // exception's simple name.
        assertEquals("IllegalArgumentException", fails("LemmoNativeAPI", "takeScreenshot", 300.0, 0.0, 200.0, 10.0))
    }

    @Test
    fun logUploadStartsCaptureThenZipsAndUploadsForTheUser() {
        // Makes uploads land under tmp so the test can read the zip back.
        System.setProperty("firebase.storage.root", tmp.root.path)
        val redirector = LogcatRedirector(activity)
        val log = File(activity.getExternalFilesDir(null), "logcat.log")
        redirector.uploadLogToFirebaseStorage()
        // With no user, uploading neither starts capture nor uploads anything.
        assertNull("nobody logged in: nothing happens", redirector.logcatThread)

        signUp(EMAIL)
        redirector.uploadLogToFirebaseStorage()
        // With a user, the first call starts capture; the log file appears once the capture
        // process writes.
        await("capture started") { log.exists() }
        Log.i("Ride", "first captured line")
        Log.w("Ride", "second captured line")
        await("both lines captured") { log.readText().contains("second captured line") }
        // Taken just before the upload so that year, month and day match the folder it writes.
        val now = Calendar.getInstance()
        redirector.uploadLogToFirebaseStorage()
        // Calendar months are zero-based, hence the + 1 (March gives 3). The account sits between
        // the month and the day.
        val day = File(tmp.root, "app-storage.example/logs2/${now.get(Calendar.YEAR)}/${now.get(Calendar.MONTH) + 1}/$EMAIL/${now.get(Calendar.DAY_OF_MONTH)}")
        val zip = day.listFiles()!!.single()
        // The zip name is three dash-separated numbers.
        assertTrue(zip.name.matches(Regex("\\d+-\\d+-\\d+\\.zip")))
        val uploaded = ZipFile(zip).use { it.getInputStream(it.getEntry("logcat.log")).reader().readText() }
        // Captured lines keep logcat's brief format: level letter, tag, colon, then the message.
        assertTrue(uploaded, uploaded.contains("I/Ride: first captured line\n") && uploaded.contains("W/Ride: second captured line\n"))
        // The upload restarts capture on a new file, so the lines captured before are gone.
        await("capture restarted on a new log") { log.exists() }
        assertFalse(log.readText().contains("captured line"))
        await("the old logcat process ended") {
            // Exactly one live child writes to the log path. That is the restarted capture, so the
            // earlier process has ended.
            ProcessHandle.current().children().filter { it.isAlive && it.info().commandLine().orElse("").endsWith(log.path) }.count() == 1L
        }
    }

    /** Polls [done] for up to ten seconds. */
    private fun await(what: String, done: () -> Boolean) {
        // The deadline is fixed once. Each failed poll checks it and fails the test with the what
        // message once it has passed. A condition that is already true returns without sleeping.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue(what, System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun newPushTokenIsRegisteredUnderFcm() {
        signUp(EMAIL)
        // Delivers a new token as the messaging service would; the test expects it to be
        // registered with the SDK under the fcm provider.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token-1")
        assertEquals("token-1", ThingCloud.pushToken())
        assertEquals("fcm", ThingCloud.pushProvider())
    }

    private fun shipped(): List<JSONObject> {
        // The receiver is a JSON-lines file, one event per line. A missing file means nothing has
        // shipped yet and gives an empty list. Each caller sets the property first, or the !!
        // throws.
        val receiver = File(System.getProperty("logsene.receiver")!!)
        return if (receiver.exists()) receiver.readLines().map { JSONObject(it) } else listOf()
    }

    @Test
    fun logsShipWithLevelMessageAndDefaultMeta() {
        System.setProperty("logsene.receiver", File(tmp.root, "receiver.jsonl").path)
        // Default meta becomes top-level fields of every later event; build keeps its Int value of
        // 7.
        ok("LogseneAPI", "setDefaultMeta", mapOf("app" to "soltevia", "build" to 7))
        ok("LogseneAPI", "logInfo", "ride started")
        ok("LogseneAPI", "logWarn", "battery low")
        // Keeps only events sent after the default meta was set.
        val events = shipped().filter { it.optString("app") == "soltevia" }
        // Events must arrive in call order, each with its level and message.
        assertEquals(listOf("info" to "ride started", "warn" to "battery low"), events.map { it.getString("level") to it.getString("message") })
        assertEquals(7, events[0].getInt("build"))
    }

    @Test
    fun logsWhilePausedArriveOnResume() {
        System.setProperty("logsene.receiver", File(tmp.root, "receiver.jsonl").path)
        ok("LogseneAPI", "pauseSendingLogs")
        ok("LogseneAPI", "logInfo", "while paused")
        // While paused, the event is held back rather than written to the receiver.
        assertTrue(shipped().none { it.getString("message") == "while paused" })
        ok("LogseneAPI", "resumeSendingLogs")
        // Resuming sends the held event exactly once.
        assertEquals(1, shipped().count { it.getString("message") == "while paused" })
    }
}
