/*
 * Checks the message, device-share and push host APIs against the ThingCloud world that
 * AppTestBase resets before each test. Messages are posted straight into ThingCloud and read back
 * through paged calls. Sharing tests switch users with logout and login to see both the owner's
 * side and the receiver's side.
 */
package com.soltevia.app

import com.soltevia.pigeon.TuyaDeviceShareMember
import com.soltevia.pigeon.TuyaMessageHasNew
import com.soltevia.pigeon.TuyaMessageType
import com.soltevia.pigeon.TuyaMessagesPagedModel
import com.thingclips.smart.home.sdk.ThingCloud
import com.thingclips.smart.sdk.bean.message.MessageType
import org.junit.Assert.assertEquals
import org.junit.Test

/** tuya_sdk_plugin: TuyaMessageAPI, TuyaDeviceShareAPI and TuyaPushAPI. */
class CloudJobsTest : AppTestBase() {
    /**
     * Offset and limit go over as Long values.
     */
    private fun page(type: TuyaMessageType, offset: Long, limit: Long) =
        ok("TuyaMessageAPI", "getPagedMessages", type.raw, offset, limit) as TuyaMessagesPagedModel

    @Test
    fun messagesArePagedPerTypeDeletedAndFlaggedNew() {
        signUp(EMAIL)
        for (n in 1..3) ThingCloud.postMessage(MessageType.MSG_REPORT, "Alarm $n", "alarm $n")
        ThingCloud.postMessage(MessageType.MSG_FAMILY, "Family", "joined")
        // Offset 1 and limit 2 over three alarms, newest first, skip Alarm 3 and return Alarm 2
        // then Alarm 1. totalCount still counts all three.
        val alarms = page(TuyaMessageType.ALARM, 1, 2)
        assertEquals(3L, alarms.totalCount)
        assertEquals(listOf("Alarm 2", "Alarm 1"), alarms.list.map { it!!.title })
        // Family messages are paged apart from alarms.
        assertEquals(listOf("Family"), page(TuyaMessageType.FAMILY, 0, 10).list.map { it!!.title })
        assertEquals(TuyaMessageHasNew(true, true, false), ok("TuyaMessageAPI", "requestMessageHasNew"))

        // Deletes the two alarms on that page, so only Alarm 3 is left.
        ok("TuyaMessageAPI", "deleteMessages", alarms.list.map { it!!.id })
        assertEquals(listOf("Alarm 3"), page(TuyaMessageType.ALARM, 0, 10).list.map { it!!.title })
    }

    @Test
    fun sharedDeviceHasMembersWhoCanBeRemovedOrLeave() {
        // The friend must already exist with a home before the owner can share a device with them.
        homeUser("friend@example.com")
        ok("TuyaUserAPI", "logout")
        homeUser()
        val id = pairedId()
        ok("TuyaDeviceShareAPI", "shareDevice", id, "friend@example.com", CC)
        @Suppress("UNCHECKED_CAST")
        val member = (ok("TuyaDeviceShareAPI", "getDeviceSharedMembers", id) as List<TuyaDeviceShareMember>).single()
        assertEquals("friend@example.com", member.userName)
        assertEquals(member, ok("TuyaDeviceShareAPI", "getShareMemberInfo", id, member.memberId))
        // memberId + 1 names no member, so the error code is 404.
        assertEquals("404", fails("TuyaDeviceShareAPI", "getShareMemberInfo", id, member.memberId + 1))
        // After removal, the share list is empty.
        ok("TuyaDeviceShareAPI", "removeReceivedShareMember", id, member.memberId)
        assertEquals(listOf<Any>(), ok("TuyaDeviceShareAPI", "getDeviceSharedMembers", id))

        // The device is shared again so the receiving side can be checked.
        ok("TuyaDeviceShareAPI", "shareDevice", id, "friend@example.com", CC)
        ok("TuyaUserAPI", "logout")
        login("friend@example.com")
        ok("TuyaHomeAPI", "prepareDefaultHome")
        // The shared device shows in the friend's home list once their home is prepared.
        assertEquals(listOf(id), homeDevices().map { it.id })
        // The receiver drops the share, which empties their device list.
        ok("TuyaDeviceShareAPI", "removeReceivedSharedDevice", id)
        assertEquals(listOf<Any>(), homeDevices())
    }

    @Test
    fun pushIsOnUntilSwitchedOffAsAWholeOrPerType() {
        signUp(EMAIL)
        // Push is on by default after sign-up.
        assertEquals(true, ok("TuyaPushAPI", "getPushStatus"))
        ok("TuyaPushAPI", "setPushStatus", false)
        assertEquals(false, ok("TuyaPushAPI", "getPushStatus"))
        // The per-type switch is separate from the overall one; FAMILY stays on while ALARM is
        // off.
        ok("TuyaPushAPI", "setPushStatusBy", TuyaMessageType.ALARM.raw, false)
        assertEquals(false, ok("TuyaPushAPI", "getPushStatusBy", TuyaMessageType.ALARM.raw))
        assertEquals(true, ok("TuyaPushAPI", "getPushStatusBy", TuyaMessageType.FAMILY.raw))
    }
}
