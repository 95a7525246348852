/*
 * Connects Firebase Cloud Messaging to the Thing home SDK: each new FCM token is registered with
 * the SDK as an "fcm" push device, and the result is printed to standard output.
 */
package com.soltevia.app

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.thingclips.smart.home.sdk.ThingHomeSdk
import com.thingclips.smart.sdk.api.IResultCallback

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        ThingHomeSdk.getPushInstance().registerDevice(token,"fcm", object: IResultCallback{
            override fun onError(code: String?, error: String?) {
                System.out.print("registerDevice error");
            }

            override fun onSuccess() {
                System.out.print("registerDevice success");
            }
        })
    }

    /**
     * Incoming messages go to the base class and get no further handling here.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        System.out.print("");
    }
}
