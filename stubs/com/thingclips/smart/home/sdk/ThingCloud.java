// Stands in for the Thing SDK's cloud: the one in-memory world its API answers from, and the members to play it.
package com.thingclips.smart.home.sdk;

import com.thingclips.smart.android.device.bean.UpgradeInfoBean;
import com.thingclips.smart.android.user.bean.User;
import com.thingclips.smart.device.bean.ThingDevUpgradeStatusBean;
import com.thingclips.smart.home.sdk.api.IThingHomeChangeListener;
import com.thingclips.smart.home.sdk.bean.HomeBean;
import com.thingclips.smart.sdk.api.IDevListener;
import com.thingclips.smart.sdk.bean.DeviceBean;
import com.thingclips.smart.sdk.bean.message.MessageBean;
import com.thingclips.smart.sdk.bean.message.MessageType;
import com.thingclips.smart.sdk.bean.push.PushType;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class ThingCloud {
    static final class Acct {
        final long id;
        final User u = new User();
        String pwd, token, provider;
        boolean push = true;
        final Set<PushType> off = EnumSet.noneOf(PushType.class);

        Acct(long id) { this.id = id; }
    }

    static final class House {
        long id;
        Acct owner;
        String name;
    }

    static final class Dev {
        final DeviceBean b = new DeviceBean();
        Acct owner;
        long home;
        boolean hid, hidBound;
        final List<Acct> members = new ArrayList<>();
        final List<UpgradeInfoBean> fw = new ArrayList<>();
        ThingDevUpgradeStatusBean last;
    }

    static final class Msg {
        Acct to;
        MessageType type;
        final MessageBean b = new MessageBean();
    }

    static final List<Acct> accounts = new ArrayList<>();
    static final List<House> homes = new ArrayList<>();
    static final List<Dev> devs = new ArrayList<>();
    static final List<Msg> msgs = new ArrayList<>();
    // codes: "account#type" or "target#bind" to code; lastCodes: account or target to its last code
    static final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>(), qrs = new HashMap<>(), hdIcons = new HashMap<>();
    static final List<IThingHomeChangeListener> homeListeners = new ArrayList<>();
    static final List<ThingHomeSdk.Device> devListeners = new ArrayList<>();
    static final Random RND = new Random();
    static Acct cur;
    static boolean debug, scanning;
    static long seq;

    private ThingCloud() {}

    public static void reset() {
        accounts.clear(); homes.clear(); devs.clear(); msgs.clear();
        codes.clear(); lastCodes.clear(); qrs.clear(); hdIcons.clear();
        homeListeners.clear(); devListeners.clear();
        cur = null; debug = scanning = false; seq = 0;
    }

    public static void putDeviceInRange(String mac, String uuid, String productId, String name, String schemaJson) {
        Dev d = new Dev();
        d.b.mac = mac; d.b.uuid = uuid; d.b.productId = productId; d.b.name = name; d.b.schema = schemaJson;
        d.b.iconUrl = "product-icons/" + productId + ".png";
        devs.add(d);
    }

    public static void setQrCode(String qrText, String uuid) { qrs.put(qrText, uuid); }

    public static void offerFirmware(String devId, UpgradeInfoBean bean) {
        List<UpgradeInfoBean> fw = dev(devId).fw;
        fw.removeIf(f -> f.type == bean.type);
        fw.add(bean);
    }

    public static void postMessage(MessageType type, String title, String content) {
        Msg m = new Msg();
        m.to = cur; m.type = type;
        m.b.id = "msg" + ++seq; m.b.msgTypeContent = title; m.b.msgContent = content;
        m.b.dateTime = String.format("%tF %<tT", new Date()); m.b.isHasNotRead = true;
        msgs.add(0, m);
    }

    public static void setProductHdIcon(String productId, String url) { hdIcons.put(productId, url); }

    public static String lastVerifyCode(String accountOrTarget) { return lastCodes.get(accountOrTarget); }

    public static boolean isDebugMode() { return debug; }

    public static String pushToken() { return cur == null ? null : cur.token; }

    public static String pushProvider() { return cur == null ? null : cur.provider; }

    static Acct user(BiConsumer<String, String> err) {
        if (cur == null) err.accept("USER_NOT_LOGIN", "nobody is logged in");
        return cur;
    }

    static Acct account(String name) {
        for (Acct a : accounts) if (name.equals(a.u.email) || name.equals(a.u.mobile)) return a;
        return null;
    }

    /**
     * Codes are six random digits kept in memory, whereas the real cloud sends them by SMS or
     * email. lastVerifyCode is how a test reads the last one made for an account or bind target.
     */
    static void newCode(String target, String key) {
        String c = String.format("%06d", RND.nextInt(1_000_000));
        codes.put(key, c);
        lastCodes.put(target, c);
    }

    static boolean codeOk(String key, String code, BiConsumer<String, String> err) {
        boolean ok = code != null && code.equals(codes.get(key));
        if (!ok) err.accept("ILLEGAL_VERIFY_CODE", "wrong verification code");
        return ok;
    }

    static Dev find(Function<DeviceBean, String> field, String value) {
        for (Dev d : devs) if (value != null && value.equalsIgnoreCase(field.apply(d.b))) return d;
        return null;
    }

    static Dev dev(String devId) { return find(b -> b.devId, devId); }

    /** A bound device, or DEVICE_NOT_FOUND. */
    static Dev bound(String devId, BiConsumer<String, String> err) {
        Dev d = dev(devId);
        if (d != null && d.owner != null) return d;
        err.accept("DEVICE_NOT_FOUND", "no such device");
        return null;
    }

    /** A device the logged-in user owns, or an error. */
    static Dev owned(String devId, BiConsumer<String, String> err) {
        Acct a = user(err);
        if (a == null) return null;
        Dev d = dev(devId);
        if (d != null && d.owner == a) return d;
        err.accept("DEVICE_NOT_FOUND", "no such device of yours");
        return null;
    }

    static DeviceBean bind(Dev d, long home, BiConsumer<String, String> err) {
        Acct a = user(err);
        if (a == null) return null;
        if (d.owner != null && d.owner != a) {
            err.accept("DEVICE_ALREADY_BIND", "the device is bound to another account");
            return null;
        }
        if (d.b.devId == null) d.b.devId = "dev" + ++seq;
        d.owner = a; d.home = home; d.b.isShare = false; d.b.timezoneId = a.u.timezoneId;
        return d.b;
    }

    static List<DeviceBean> shared(Acct a) {
        List<DeviceBean> l = new ArrayList<>();
        for (Dev d : devs) if (d.members.contains(a)) { d.b.isShare = true; l.add(d.b); }
        return l;
    }

    static HomeBean homeBean(House h) {
        HomeBean b = new HomeBean();
        b.homeId = h.id; b.name = h.name; b.deviceList = new ArrayList<>();
        for (Dev d : devs) if (d.owner == h.owner && d.home == h.id) { d.b.isShare = false; b.deviceList.add(d.b); }
        b.sharedDeviceList = shared(h.owner);
        return b;
    }

    static List<IDevListener> listeners(String devId) {
        List<IDevListener> l = new ArrayList<>();
        for (ThingHomeSdk.Device x : devListeners) if (x.id.equals(devId)) l.add(x.listener);
        return l;
    }
}
