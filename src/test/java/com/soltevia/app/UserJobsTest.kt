/*
 * Checks the base and user host APIs: the debug switch, log paths, registration, login, profile
 * edits, password reset, account binding and deletion. Accounts are created with sendVerifyCode
 * then register, and the code is read back through ThingCloud.lastVerifyCode. Wrong codes and
 * passwords must come back as three-element error replies, never as values.
 */
package com.soltevia.app

import com.soltevia.pigeon.TuyaBindVerifyCodeType
import com.soltevia.pigeon.TuyaUserInfo
import com.soltevia.pigeon.TuyaUserRegisterType
import com.soltevia.pigeon.VerifyCodeType
import com.thingclips.smart.home.sdk.ThingCloud
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** tuya_sdk_plugin: TuyaBaseAPI and TuyaUserAPI. */
class UserJobsTest : AppTestBase() {
    /**
     * The cast fails if the reply is not a user info.
     */
    private fun info() = ok("TuyaUserAPI", "getUserInfo") as TuyaUserInfo

    @Test
    fun setDebugModeSwitchesTheSdk() {
        ok("TuyaBaseAPI", "setDebugMode", true)
        // The switch is read back from the SDK.
        assertTrue(ThingCloud.isDebugMode())
        ok("TuyaBaseAPI", "setDebugMode", false)
        assertEquals(false, ThingCloud.isDebugMode())
    }

    @Test
    fun debugLogPathsNameTheLogOnlyWhenItExists() {
        // The list stays empty until logcat.log exists in the external files folder.
        assertEquals(listOf<String>(), ok("TuyaBaseAPI", "getDebugLogPaths"))
        val log = File(activity.getExternalFilesDir(null), "logcat.log").apply { writeText("log") }
        assertEquals(listOf(log.path), ok("TuyaBaseAPI", "getDebugLogPaths"))
        // Deleted so the file does not linger into later checks.
        log.delete()
    }

    @Test
    fun registersByEmailAndByPhoneAndAWrongCodeFails() {
        ok("TuyaUserAPI", "sendVerifyCode", EMAIL, VerifyCodeType.REGISTER.raw, CC)
        val code = ThingCloud.lastVerifyCode(EMAIL)
        // checkVerifyCode answers true for the stored code.
        assertEquals(true, ok("TuyaUserAPI", "checkVerifyCode", EMAIL, VerifyCodeType.REGISTER.raw, code, CC))
        fails("TuyaUserAPI", "checkVerifyCode", EMAIL, VerifyCodeType.REGISTER.raw, "wrong", CC)
        // Failed attempts with a wrong code do not use up the right one, so the register call
        // below still succeeds.
        fails("TuyaUserAPI", "register", EMAIL, PASSWORD, "wrong", CC)
        ok("TuyaUserAPI", "register", EMAIL, PASSWORD, code, CC)
        // An email account registers with type EMAIL.
        assertEquals(EMAIL to TuyaUserRegisterType.EMAIL, info().let { it.email to it.registerType })

        ok("TuyaUserAPI", "logout")
        signUp(PHONE)
        // A phone account stores the number as mobile, with CC as phone code and type MOBILE.
        assertEquals(Triple(PHONE, CC, TuyaUserRegisterType.MOBILE), info().let { Triple(it.mobile, it.phoneCode, it.registerType) })
    }

    @Test
    fun logsInByEmailAndPhoneOutAndRejectsAWrongPassword() {
        signUp(EMAIL)
        signUp(PHONE)
        for (account in listOf(EMAIL, PHONE)) {
            ok("TuyaUserAPI", "logout")
            assertEquals(false, ok("TuyaUserAPI", "isLogin"))
            fails("TuyaUserAPI", "login", account, "not-it", CC)
            login(account)
            assertEquals(true, ok("TuyaUserAPI", "isLogin"))
            // Either way, the username is the account the user logged in with.
            assertEquals(account, info().username)
        }
        // Apple sign-in is an error with code ANDROID_NOT_SUPPORT on this platform.
        assertEquals("ANDROID_NOT_SUPPORT", fails("TuyaUserAPI", "signInWithApple", CC, "token", "id", EMAIL, "Rider"))
    }

    @Test
    fun whiteListIsTheCountryCodes() {
        // The white list is read from this property, split on commas in order.
        System.setProperty("thing.whitelist", "49,33,1")
        try {
            assertEquals(listOf("49", "33", "1"), ok("TuyaUserAPI", "getWhiteListWhoCanSendMobileCode"))
        } finally {
            // Cleared in finally so a failed assertion does not leave it set for later tests.
            System.clearProperty("thing.whitelist")
        }
    }

    @Test
    fun userInfoHasTheUsersFieldsAndIsEmptyLoggedOut() {
        // Logged out, the reply is a user info with every field null.
        assertEquals(TuyaUserInfo(), info())
        signUp(EMAIL)
        val info = info()
        assertNotNull(info.uid)
        // Country code 49 gives region EU here.
        assertEquals(listOf(EMAIL, EMAIL, CC, "EU"), listOf(info.username, info.email, info.phoneCode, info.regionCode))
        assertEquals(TuyaUserRegisterType.EMAIL, info.registerType)
    }

    @Test
    fun profileEditsAreEachFollowedByUserInfoDidUpdate() {
        signUp(EMAIL)
        dart.notices.clear()
        ok("TuyaUserAPI", "updateNickname", "Rider")
        ok("TuyaUserAPI", "updateUserAvatar", File(activity.cacheDir, "me.png").apply { writeText("png") }.path)
        ok("TuyaUserAPI", "updateTimeZone", "Europe/Berlin")
        ok("TuyaUserAPI", "refreshUserInfo")
        // Each of the four calls, refreshUserInfo included, sends one userInfoDidUpdate.
        assertEquals(4, dart.take("userInfoDidUpdate").size)
        // The avatar file does not exist, so the update fails.
        fails("TuyaUserAPI", "updateUserAvatar", File(activity.cacheDir, "missing.png").path)
        assertEquals("no notice after a failure", 0, dart.take("userInfoDidUpdate").size)
        val info = info()
        assertEquals("Rider" to "Europe/Berlin", info.nickName to info.timezoneId)
        // headPic ends with the uploaded file's name.
        assertTrue(info.headPic!!.endsWith("me.png"))
    }

    @Test
    fun resetPasswordLetsTheNewOneInAndNotTheOld() {
        for (account in listOf(EMAIL, PHONE)) {
            signUp(account)
            ok("TuyaUserAPI", "logout")
            ok("TuyaUserAPI", "sendVerifyCode", account, VerifyCodeType.RESETPASSWORD.raw, CC)
            // A wrong code is refused before the real reset.
            fails("TuyaUserAPI", "resetPassword", account, "new-pass-1", "wrong", CC)
            ok("TuyaUserAPI", "resetPassword", account, "new-pass-1", ThingCloud.lastVerifyCode(account), CC)
            // After the reset the old password is refused, and the new one logs in.
            fails("TuyaUserAPI", "login", account, PASSWORD, CC)
            login(account, "new-pass-1")
        }
    }

    @Test
    fun bindingChangesTheEmailAndMobile() {
        signUp(PHONE)
        // Sends a bind code to the target, then binds with the code stored for it.
        fun bind(type: TuyaBindVerifyCodeType, target: String) {
            ok("TuyaUserAPI", "sendBindVerifyCode", type.raw, target, CC)
            ok("TuyaUserAPI", "bindAccount", type.raw, ThingCloud.lastVerifyCode(target), target, CC)
        }
        bind(TuyaBindVerifyCodeType.BINDEMAIL, "new@example.com")
        bind(TuyaBindVerifyCodeType.BINDPHONE, "15550002222")
        // Binding sets both email and mobile on a phone-registered account.
        assertEquals("new@example.com" to "15550002222", info().let { it.email to it.mobile })
        ok("TuyaUserAPI", "sendBindVerifyCode", TuyaBindVerifyCodeType.BINDEMAIL.raw, "other@example.com", CC)
        // changeBindEmail refuses a wrong code and accepts the code sent to the new address.
        fails("TuyaUserAPI", "changeBindEmail", "other@example.com", "wrong", CC)
        ok("TuyaUserAPI", "changeBindEmail", "other@example.com", ThingCloud.lastVerifyCode("other@example.com"), CC)
        assertEquals("other@example.com", info().email)
    }

    @Test
    fun deletedAccountCannotLogIn() {
        signUp(EMAIL)
        ok("TuyaUserAPI", "deleteAccount")
        // Deleting the account also logs the user out.
        assertEquals(false, ok("TuyaUserAPI", "isLogin"))
        // The deleted account can no longer log in.
        fails("TuyaUserAPI", "login", EMAIL, PASSWORD, CC)
    }
}
