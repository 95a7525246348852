package com.soltevia.app

import android.graphics.Bitmap
import android.graphics.Canvas
import com.example.logsene_flutter.LogseneFlutterPlugin
import com.soltevia.tuya_sdk_plugin.TuyaSdkPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import java.io.File
import java.io.FileOutputStream

class MainActivity : FlutterActivity(), LemmoNativeAPI {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // What Flutter's generated plugin registrant does in an app.
        flutterEngine.plugins.add(TuyaSdkPlugin())
        flutterEngine.plugins.add(LogseneFlutterPlugin())
        LemmoNativeAPI.setUp(flutterEngine.dartExecutor.binaryMessenger, this)
        LogcatRedirector(applicationContext)
    }

    /** Draws the window, cuts out the region given in logical pixels and saves it as a PNG. */
    override fun takeScreenshot(x: Double, y: Double, width: Double, height: Double): String {
        val view = window.decorView.rootView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val density = resources.displayMetrics.density
        // A region outside the window throws here, and setUp sends it back as an error reply.
        val region = Bitmap.createBitmap(
            bitmap,
            (x * density).toInt(), (y * density).toInt(),
            (width * density).toInt(), (height * density).toInt()
        )
        val file = File(cacheDir, "screenshot_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { region.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }
}
