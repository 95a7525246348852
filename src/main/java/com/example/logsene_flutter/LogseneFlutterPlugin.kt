/*
 * Registers a _LogseneAPI instance on the engine's binary messenger when the plugin attaches, so
 * that calls from Dart reach the Logsene logger; detaching does nothing.
 */
package com.example.logsene_flutter

import com.logsene_flutter.pigeon.LogseneAPI

import io.flutter.embedding.engine.plugins.FlutterPlugin

class LogseneFlutterPlugin : FlutterPlugin {

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        LogseneAPI.setUp(flutterPluginBinding.binaryMessenger, _LogseneAPI())
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
