/*
 * Connects the Dart account interface to the SDK user instance. It covers login, registration,
 * verification codes, password reset, profile edits, binding email or phone, logout and account
 * deletion. For account-based calls, the phone or email SDK variant is chosen by whether the
 * account string contains "@". Asynchronous calls complete the Dart callback first. Several then
 * fire `TuyaSdkPlugin.notifier.userInfoDidUpdate` so Dart can re-read the profile. `bindAccount`
 * and `changeBindEmail` instead call `refreshUserInfo`, which reloads the user and then notifies.
 * `isLogin` and `getUserInfo` are synchronous reads of the SDK's current user state.
 */
package com.soltevia.tuya_sdk_plugin

import com.soltevia.app.FlutterError
import com.soltevia.pigeon.TuyaBindVerifyCodeType
import com.soltevia.pigeon.TuyaUserAPI
import com.soltevia.pigeon.TuyaUserInfo
import com.soltevia.pigeon.TuyaUserRegisterType
import com.soltevia.pigeon.VerifyCodeType
import com.thingclips.smart.android.user.api.IBooleanCallback
import com.thingclips.smart.android.user.api.ILoginCallback
import com.thingclips.smart.android.user.api.ILogoutCallback
import com.thingclips.smart.android.user.api.IReNickNameCallback
import com.thingclips.smart.android.user.api.IRegisterCallback
import com.thingclips.smart.android.user.api.IResetPasswordCallback
import com.thingclips.smart.android.user.api.IWhiteListCallback
import com.thingclips.smart.android.user.bean.User
import com.thingclips.smart.android.user.bean.WhiteList
import com.thingclips.smart.home.sdk.ThingHomeSdk
import com.thingclips.smart.sdk.api.IResultCallback
import java.io.File

// Enum raw value shifted by one
fun VerifyCodeType.intValue(): Int = raw + 1
// dart: TuyaUserRegisterType <-> android: User.getRegFrom() which returns int
fun User.dartRegisterType(): TuyaUserRegisterType? {
    // The SDK reports the registration source as an integer: 0 is email, 1 is mobile and 9 is
    // Apple. Any other value, for example 2, gives null, so Dart sees no register type rather than
    // an error.
    return when (regFrom) {
        0 -> TuyaUserRegisterType.EMAIL
        1 -> TuyaUserRegisterType.MOBILE
        9 -> TuyaUserRegisterType.APPLE
        else -> null
    }
}

/**
 * The rule is purely textual. Any string without "@" is routed as a phone number, including an
 * empty string or one with letters, while any string containing "@" takes the email path.
 */
fun String.isPhone(): Boolean = !contains("@")

class _TuyaUserAPI : TuyaUserAPI {
    override fun isLogin(): Boolean {
        // This reads the SDK's login flag directly without a network round trip, so it can be
        // called on the Dart thread without a callback.
        return ThingHomeSdk.getUserInstance().isLogin
    }

    override fun getWhiteListWhoCanSendMobileCode(
        callback: (Result<List<String>>) -> Unit,
    ) {
        ThingHomeSdk.getUserInstance().getWhiteListWhoCanSendMobileCodeSuccess(object :
            IWhiteListCallback {
            override fun onSuccess(whiteList: WhiteList?) {
                // The SDK returns country codes as one comma-separated string. For example, "86,1"
                // becomes ["86", "1"]. A null list gives an empty list, but an empty string gives
                // [""], because Kotlin's `split` always returns at least one element.
                callback(Result.success(whiteList?.countryCodes?.split(",") ?: emptyList()))
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }
        });
    }

    override fun login(
        account: String,
        password: String,
        countryCode: String,
        callback: (Result<Unit>) -> Unit,
    ) {
        // One callback object serves both login routes. The returned `User` is dropped, since Dart
        // reads the profile afterwards through `getUserInfo`.
        val loginCallback = object : ILoginCallback {
            override fun onSuccess(user: User?) {
                callback(Result.success(Unit))
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }

        }

        // Phone login and email login take the same argument order (country code, account,
        // password), so only the SDK method changes.
        if (account.isPhone()) {
            ThingHomeSdk.getUserInstance().loginWithPhonePassword(
                countryCode,
                account,
                password,
                loginCallback
            )
        } else {
            ThingHomeSdk.getUserInstance().loginWithEmail(
                countryCode,
                account,
                password,
                loginCallback
            )
        }

    }

    override  fun signInWithApple(
        countryCode: String,
        identityToken: String,
        userIdentifier: String,
        email: String,
        nickname: String,
        callback: (Result<Unit>) -> Unit
    ) {
        // On Android this completes at once with the error code `ANDROID_NOT_SUPPORT`, without
        // calling the SDK, so Dart must handle that failure.
        callback(Result.failure(FlutterError("ANDROID_NOT_SUPPORT")))
    }

    override fun logout(
        callback: (Result<Unit>) -> Unit,
    ) {
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() {
                callback(Result.success(Unit))
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }

        })
    }

    override fun getUserInfo(): TuyaUserInfo {
        // The SDK user is null when nobody is logged in. In that case every field, including
        // `regionCode` and `registerType`, comes back null instead of the call failing.
        val user = ThingHomeSdk.getUserInstance().user
        return TuyaUserInfo(
            uid = user?.uid,
            username = user?.username,
            mobile = user?.mobile,
            email = user?.email,
            phoneCode = user?.phoneCode,
            timezoneId = user?.timezoneId,
            headPic = user?.headPic,
            nickName = user?.nickName,
            snsNickname = user?.snsNickname,
            regionCode = user?.domain?.regionCode,
            registerType = user?.dartRegisterType()
        )
    }

    override fun sendVerifyCode(
        account: String,
        type: VerifyCodeType,
        countryCode: String,
        callback: (Result<Unit>) -> Unit,
    ) {
        // The region argument is read from the cached user's domain, so it is null before login.
        // The verification type is converted with `intValue`, which adds one to the Dart enum's
        // raw value.
        ThingHomeSdk.getUserInstance().sendVerifyCodeWithUserName(
            account, ThingHomeSdk.getUserInstance().user?.domain?.regionCode,
            countryCode,
            type.intValue(),
            object : IResultCallback {
                override fun onSuccess() {
                    callback(Result.success(Unit))
                }

                override fun onError(code: String?, error: String?) {
                    callback(Result.failure(FlutterError(code ?: "", error)))
                }
            })
    }

    override fun checkVerifyCode(
        account: String,
        type: VerifyCodeType,
        verifyCode: String,
        countryCode: String,
        callback: (Result<Boolean>) -> Unit,
    ) {

        // This passes null for the region, unlike `sendVerifyCode`. A valid code yields `true`; an
        // invalid one arrives as a failure, not as `false`.
        ThingHomeSdk.getUserInstance()
            .checkCodeWithUserName(
                account,
                null,
                countryCode,
                verifyCode,
                type.intValue(),
                object : IResultCallback {
                    override fun onSuccess() {
                        callback(Result.success(true))
                    }

                    override fun onError(code: String?, error: String?) {
                        callback(
                            Result.failure(
                                FlutterError(
                                    code ?: "",
                                    error
                                )
                            )
                        )
                    }
                })
    }

    override fun register(
        account: String,
        password: String,
        verifyCode: String,
        countryCode: String,
        callback: (Result<Unit>) -> Unit,
    ) {

        // One callback object serves both registration routes, and the created `User` is not
        // forwarded to Dart.
        val registerCallback = object : IRegisterCallback {
            override fun onSuccess(user: User?) {
                callback(Result.success(Unit))
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }
        }

        // Phone and email registration take (country code, account, password, code) in the same
        // order.
        if (account.isPhone()) {
            ThingHomeSdk.getUserInstance()
                .registerAccountWithPhone(
                    countryCode, account, password, verifyCode,
                    registerCallback
                )
        } else {
            ThingHomeSdk.getUserInstance()
                .registerAccountWithEmail(
                    countryCode,
                    account,
                    password,
                    verifyCode,
                    registerCallback
                )
        }
    }

    override fun resetPassword(
        account: String,
        password: String,
        verifyCode: String,
        countryCode: String,
        callback: (Result<Unit>) -> Unit,
    ) {
        val resetPasswordCallback = object : IResetPasswordCallback {
            override fun onSuccess() {
                callback(Result.success(Unit))
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }
        }
        // The reset calls take the verification code before the new password, the reverse of the
        // `register` argument order, so the order here must not be copied from there.
        if (account.isPhone()) {
            ThingHomeSdk.getUserInstance()
                .resetPhonePassword(
                    countryCode, account, verifyCode, password,
                    resetPasswordCallback
                )
        } else {
            ThingHomeSdk.getUserInstance()
                .resetEmailPassword(
                    countryCode,
                    account,
                    verifyCode,
                    password,
                    resetPasswordCallback
                )
        }

    }

    override fun updateNickname(
        nickname: String,
        callback: (Result<Unit>) -> Unit,
    ) {
        ThingHomeSdk.getUserInstance().updateNickName(nickname, object : IReNickNameCallback {
            override fun onSuccess() {
                callback(Result.success(Unit))
                // The notification is sent only after Dart's own callback has completed, and the
                // empty lambda ignores the notifier's reply.
                TuyaSdkPlugin.notifier.userInfoDidUpdate {}
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }
        })
    }

    override fun updateUserAvatar(imagePath: String, callback: (Result<Unit>) -> Unit) {
        // The path is wrapped in a `File` without checking that it exists; a bad path surfaces
        // through the SDK's `onError`.
        ThingHomeSdk.getUserInstance().uploadUserAvatar(File(imagePath), object : IBooleanCallback {
            override fun onSuccess() {
                callback(Result.success(Unit))
                TuyaSdkPlugin.notifier.userInfoDidUpdate {}
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }
        })
    }

    override fun updateTimeZone(timeZoneId: String, callback: (Result<Unit>) -> Unit) {
        ThingHomeSdk.getUserInstance().updateTimeZone(timeZoneId, object : IResultCallback {
            override fun onSuccess() {
                callback(Result.success(Unit))
                TuyaSdkPlugin.notifier.userInfoDidUpdate {}
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }
        })
    }

    override fun sendBindVerifyCode(
        type: TuyaBindVerifyCodeType,
        target: String,
        countryCode: String,
        callback: (Result<Unit>) -> Unit,
    ) {
        // On success, this callback also fires `userInfoDidUpdate`, even though only a code was
        // sent.
        val vcCallback = object : IResultCallback {
            override fun onSuccess() {
                callback(Result.success(Unit))
                TuyaSdkPlugin.notifier.userInfoDidUpdate {}
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }
        }
        // Email binding uses `sendBindVerifyCodeWithEmail`, and phone binding uses
        // `sendBindVerifyCode`. Both take the country code followed by the target.
        when (type) {
            TuyaBindVerifyCodeType.BINDEMAIL -> {
                ThingHomeSdk.getUserInstance().sendBindVerifyCodeWithEmail(countryCode, target, vcCallback)
            }

            TuyaBindVerifyCodeType.BINDPHONE -> {
                ThingHomeSdk.getUserInstance().sendBindVerifyCode(countryCode, target, vcCallback)
            }
        }
    }

    override fun bindAccount(
        bindType: TuyaBindVerifyCodeType,
        verifyCode: String,
        target: String,
        countryCode: String,
        callback: (Result<Unit>) -> Unit,
    ) {
        val vcCallback = object : IResultCallback {
            override fun onSuccess() {
                callback(Result.success(Unit))
                // On success this calls this class's own `refreshUserInfo` rather than the
                // notifier directly, so the cached user is reloaded before Dart is notified. The
                // refresh outcome is discarded.
                refreshUserInfo {}
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }

        }

        when(bindType) {
            TuyaBindVerifyCodeType.BINDEMAIL -> {
                // Email binding also needs the session id of the cached user, with "" sent when no
                // user is loaded. Phone binding needs only the country code, target and code.
                ThingHomeSdk.getUserInstance().bindEmail(countryCode, target, verifyCode, ThingHomeSdk.getUserInstance().user?.sid ?: "", vcCallback)
            }
            TuyaBindVerifyCodeType.BINDPHONE -> {
                ThingHomeSdk.getUserInstance().bindMobile(countryCode, target, verifyCode, vcCallback)
            }
        }
    }

    override fun changeBindEmail(
        email: String,
        verifyCode: String,
        countryCode: String,
        callback: (Result<Unit>) -> Unit,
    ) {
        val vcCallback = object : IResultCallback {
            override fun onSuccess() {
                callback(Result.success(Unit))
                refreshUserInfo {}
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }
        }

        // The session id comes from the cached user and is passed as null when no user is loaded.
        // The new email is the last argument before the callback.
        ThingHomeSdk.getUserInstance().changeUserName(countryCode, verifyCode, ThingHomeSdk.getUserInstance().user?.sid, email, vcCallback)
    }

    override fun refreshUserInfo(callback: (Result<Unit>) -> Unit) {
        val vcCallback = object : IResultCallback {
            override fun onSuccess() {
                callback(Result.success(Unit))
                TuyaSdkPlugin.notifier.userInfoDidUpdate {}
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
                // The notifier fires on failure as well as on success, so Dart re-reads the
                // profile even when the reload failed.
                TuyaSdkPlugin.notifier.userInfoDidUpdate {}
            }

        }

        // Other methods in this class rely on this call to reload the user before Dart is told to
        // re-read the profile.
        ThingHomeSdk.getUserInstance().updateUserInfo(vcCallback)
    }

    override fun deleteAccount(callback: (Result<Unit>) -> Unit) {
        val vcCallback = object : IResultCallback {
            override fun onSuccess() {
                callback(Result.success(Unit))
                TuyaSdkPlugin.notifier.userInfoDidUpdate {}
            }

            override fun onError(code: String?, error: String?) {
                callback(Result.failure(FlutterError(code ?: "", error)))
            }
        }
        // Deletion goes through the SDK's `cancelAccount`, and Dart is notified only after
        // success.
        ThingHomeSdk.getUserInstance().cancelAccount(vcCallback)
    }
}
