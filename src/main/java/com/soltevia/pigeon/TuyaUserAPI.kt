/*
 * Declares the account host API of eighteen methods and binds each to a channel under the
 * TuyaUserAPI prefix through PigeonHost. isLogin and getUserInfo are sync and reply as soon as
 * they return; the rest are async and reply only when the implementation runs its callback.
 * Arguments are read by position and cast, enum arguments arrive as raw Ints and are mapped back
 * with ofRaw, and a sync method's thrown error or an async callback's failure reaches Dart as a
 * wrapError reply.
 */
package com.soltevia.pigeon

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

interface TuyaUserAPI {
  fun isLogin(): Boolean
  fun getWhiteListWhoCanSendMobileCode(callback: (Result<List<String>>) -> Unit)
  fun login(account: String, password: String, countryCode: String, callback: (Result<Unit>) -> Unit)
  fun signInWithApple(countryCode: String, identityToken: String, userIdentifier: String, email: String, nickname: String, callback: (Result<Unit>) -> Unit)
  fun logout(callback: (Result<Unit>) -> Unit)
  fun getUserInfo(): TuyaUserInfo
  fun sendVerifyCode(account: String, type: VerifyCodeType, countryCode: String, callback: (Result<Unit>) -> Unit)
  fun checkVerifyCode(account: String, type: VerifyCodeType, verifyCode: String, countryCode: String, callback: (Result<Boolean>) -> Unit)
  fun register(account: String, password: String, verifyCode: String, countryCode: String, callback: (Result<Unit>) -> Unit)
  fun resetPassword(account: String, password: String, verifyCode: String, countryCode: String, callback: (Result<Unit>) -> Unit)
  fun updateNickname(nickname: String, callback: (Result<Unit>) -> Unit)
  fun updateUserAvatar(imagePath: String, callback: (Result<Unit>) -> Unit)
  fun updateTimeZone(timeZoneId: String, callback: (Result<Unit>) -> Unit)
  fun sendBindVerifyCode(type: TuyaBindVerifyCodeType, target: String, countryCode: String, callback: (Result<Unit>) -> Unit)
  fun bindAccount(bindType: TuyaBindVerifyCodeType, verifyCode: String, target: String, countryCode: String, callback: (Result<Unit>) -> Unit)
  fun changeBindEmail(email: String, verifyCode: String, countryCode: String, callback: (Result<Unit>) -> Unit)
  fun refreshUserInfo(callback: (Result<Unit>) -> Unit)
  fun deleteAccount(callback: (Result<Unit>) -> Unit)

  companion object {
    /** The codec used by TuyaUserAPI. */
    val codec: MessageCodec<Any?> by lazy { TuyaSdkPigeonCodec() }
    /** Sets up an instance of `TuyaUserAPI` to handle messages through the `binaryMessenger`. */
    @JvmOverloads
    fun setUp(binaryMessenger: BinaryMessenger, api: TuyaUserAPI?, messageChannelSuffix: String = "") {
      // Methods with no arguments ignore args, so a null message works for them.
      PigeonHost(binaryMessenger, api, "dev.flutter.pigeon.tuya_sdk_plugin.TuyaUserAPI", messageChannelSuffix, codec).run {
        // Replies [Boolean] as soon as the call returns.
        sync("isLogin") { api, _ -> api.isLogin() }
        async("getWhiteListWhoCanSendMobileCode") { api, _, callback -> api.getWhiteListWhoCanSendMobileCode(callback) }
        async("login") { api, args, callback -> api.login(args[0] as String, args[1] as String, args[2] as String, callback) }
        // Five positional Strings in the interface's order: countryCode, identityToken,
        // userIdentifier, email, nickname.
        async("signInWithApple") { api, args, callback ->
          api.signInWithApple(args[0] as String, args[1] as String, args[2] as String, args[3] as String, args[4] as String, callback)
        }
        async("logout") { api, _, callback -> api.logout(callback) }
        // Sync: the returned TuyaUserInfo is written with tag 138 inside the reply list.
        sync("getUserInfo") { api, _ -> api.getUserInfo() }
        // Argument order is account, raw VerifyCodeType, countryCode; an unknown raw value makes
        // !! throw before the api runs.
        async("sendVerifyCode") { api, args, callback ->
          api.sendVerifyCode(args[0] as String, VerifyCodeType.ofRaw(args[1] as Int)!!, args[2] as String, callback)
        }
        // Like sendVerifyCode but with verifyCode third and countryCode last; the reply is
        // [Boolean].
        async("checkVerifyCode") { api, args, callback ->
          api.checkVerifyCode(args[0] as String, VerifyCodeType.ofRaw(args[1] as Int)!!, args[2] as String, args[3] as String, callback)
        }
        // Order is account, password, verifyCode, countryCode, all Strings, so a swap still passes
        // the casts.
        async("register") { api, args, callback ->
          api.register(args[0] as String, args[1] as String, args[2] as String, args[3] as String, callback)
        }
        // Same argument order as register.
        async("resetPassword") { api, args, callback ->
          api.resetPassword(args[0] as String, args[1] as String, args[2] as String, args[3] as String, callback)
        }
        async("updateNickname") { api, args, callback -> api.updateNickname(args[0] as String, callback) }
        async("updateUserAvatar") { api, args, callback -> api.updateUserAvatar(args[0] as String, callback) }
        async("updateTimeZone") { api, args, callback -> api.updateTimeZone(args[0] as String, callback) }
        // Order is raw bind type, target, countryCode; the raw value maps through
        // TuyaBindVerifyCodeType.ofRaw, where only 0 and 1 have entries.
        async("sendBindVerifyCode") { api, args, callback ->
          api.sendBindVerifyCode(TuyaBindVerifyCodeType.ofRaw(args[0] as Int)!!, args[1] as String, args[2] as String, callback)
        }
        // Unlike sendBindVerifyCode, verifyCode comes second and target third.
        async("bindAccount") { api, args, callback ->
          api.bindAccount(TuyaBindVerifyCodeType.ofRaw(args[0] as Int)!!, args[1] as String, args[2] as String, args[3] as String, callback)
        }
        // Order is email, verifyCode, countryCode.
        async("changeBindEmail") { api, args, callback ->
          api.changeBindEmail(args[0] as String, args[1] as String, args[2] as String, callback)
        }
        async("refreshUserInfo") { api, _, callback -> api.refreshUserInfo(callback) }
        async("deleteAccount") { api, _, callback -> api.deleteAccount(callback) }
      }
    }
  }
}
