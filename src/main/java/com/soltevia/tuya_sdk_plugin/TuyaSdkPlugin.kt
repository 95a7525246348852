/*
 * Flutter plugin entry point: on attach it stores the application context, builds the notifier
 * that pushes events to Dart, and registers one host implementation per API channel on the
 * engine's messenger. Other classes reach these shared objects through the companion, so they work
 * only after onAttachedToEngine has run.
 */
package com.soltevia.tuya_sdk_plugin

import android.content.Context

import com.soltevia.pigeon.TuyaBaseAPI
import com.soltevia.pigeon.TuyaDeviceAPI
import com.soltevia.pigeon.TuyaDeviceShareAPI
import com.soltevia.pigeon.TuyaHomeAPI
import com.soltevia.pigeon.TuyaMessageAPI
import com.soltevia.pigeon.TuyaPushAPI
import com.soltevia.pigeon.TuyaSdkNotifierAPI
import com.soltevia.pigeon.TuyaUserAPI

import io.flutter.embedding.engine.plugins.FlutterPlugin

class TuyaSdkPlugin : FlutterPlugin {
    companion object {
        /**
         * Reading these lateinit fields before attach throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
        lateinit var homeAPI: _TuyaHomeAPI
        lateinit var notifier: TuyaSdkNotifierAPI
        val baseAPI = _TuyaBaseAPI()
        val userAPI = _TuyaUserAPI()
        val deviceAPI = _TuyaDeviceAPI()
        val messageAPI = _TuyaMessageAPI()
        val deviceShareAPI = _TuyaDeviceShareAPI()
        val pushAPI = _TuyaPushAPI()
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        notifier = TuyaSdkNotifierAPI(binding.binaryMessenger)
        // Built after context is assigned because its constructor takes the context.
        homeAPI = _TuyaHomeAPI(context)
        TuyaBaseAPI.setUp(binding.binaryMessenger, baseAPI)
        TuyaUserAPI.setUp(binding.binaryMessenger, userAPI)
        TuyaHomeAPI.setUp(binding.binaryMessenger, homeAPI)
        TuyaDeviceAPI.setUp(binding.binaryMessenger, deviceAPI)
        TuyaMessageAPI.setUp(binding.binaryMessenger, messageAPI)
        TuyaDeviceShareAPI.setUp(binding.binaryMessenger, deviceShareAPI)
        TuyaPushAPI.setUp(binding.binaryMessenger, pushAPI)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }
}
