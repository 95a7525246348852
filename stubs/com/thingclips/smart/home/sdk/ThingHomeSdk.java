// Stands in for the Thing SDK's entry point: its services, which answer from ThingCloud's world.
package com.thingclips.smart.home.sdk;

import static com.thingclips.smart.home.sdk.ThingCloud.*;

import com.alibaba.fastjson.JSON;
import com.thingclips.sdk.device.enums.DevUpgradeStatusEnum;
import com.thingclips.smart.android.ble.api.*;
import com.thingclips.smart.android.ble.builder.BleConnectBuilder;
import com.thingclips.smart.android.device.bean.UpgradeInfoBean;
import com.thingclips.smart.android.user.api.*;
import com.thingclips.smart.android.user.bean.*;
import com.thingclips.smart.device.bean.ThingDevUpgradeStatusBean;
import com.thingclips.smart.home.sdk.api.*;
import com.thingclips.smart.home.sdk.bean.*;
import com.thingclips.smart.home.sdk.builder.ThingQRCodeActivatorBuilder;
import com.thingclips.smart.home.sdk.callback.*;
import com.thingclips.smart.outdoor.api.*;
import com.thingclips.smart.outdoor.api.callback.InductiveUnlockCallback;
import com.thingclips.smart.outdoor.bean.ProductMap;
import com.thingclips.smart.outdoor.enums.HidBindStatus;
import com.thingclips.smart.sdk.api.*;
import com.thingclips.smart.sdk.bean.*;
import com.thingclips.smart.sdk.bean.message.*;
import com.thingclips.smart.sdk.bean.push.*;
import java.io.File;
import java.util.*;
import java.util.function.Consumer;

/**
 * Each result callback passed to these services runs on the caller's thread before the call
 * returns. The real SDK's cloud and BLE calls answer later instead.
 */
public final class ThingHomeSdk {
    private ThingHomeSdk() {}

    public static Users getUserInstance() { return new Users(); }

    public static Homes getHomeManagerInstance() { return new Homes(); }

    public static IThingHome newHomeInstance(long homeId) { return new Home(homeId); }

    public static IThingDevice newDeviceInstance(String devId) { return new Device(devId); }

    public static Ble getBleOperator() { return new Ble(); }

    public static Ble getActivator() { return new Ble(); }

    public static Ble getBleManager() { return new Ble(); }

    public static Ble getActivatorInstance() { return new Ble(); }

    public static Ble getRequestInstance() { return new Ble(); }

    public static Share getDeviceShareInstance() { return new Share(); }

    public static Messages getMessageInstance() { return new Messages(); }

    public static Push getPushInstance() { return new Push(); }

    public static void setDebugMode(boolean enable) { debug = enable; }

    public static final class Users {
        public boolean isLogin() { return cur != null; }

        public User getUser() { return cur == null ? null : cur.u; }

        public void getWhiteListWhoCanSendMobileCodeSuccess(IWhiteListCallback cb) {
            WhiteList w = new WhiteList();
            // The list comes from the system property thing.whitelist with a fixed fallback, not
            // from the cloud as in the real SDK.
            w.countryCodes = System.getProperty("thing.whitelist", "1,44,49,86");
            cb.onSuccess(w);
        }

        /**
         * Region and country code are ignored. The code is only stored through newCode, not
         * delivered to the user as the real SDK does.
         */
        public void sendVerifyCodeWithUserName(String userName, String region, String countryCode, int type, IResultCallback cb) {
            newCode(userName, userName + "#" + type);
            cb.onSuccess();
        }

        public void checkCodeWithUserName(String userName, String region, String countryCode, String code, int type, IResultCallback cb) {
            if (codeOk(userName + "#" + type, code, cb::onError)) cb.onSuccess();
        }

        public void registerAccountWithEmail(String countryCode, String email, String password, String code, IRegisterCallback cb) {
            register(0, countryCode, email, password, code, cb);
        }

        public void registerAccountWithPhone(String countryCode, String phone, String password, String code, IRegisterCallback cb) {
            register(1, countryCode, phone, password, code, cb);
        }

        private void register(int from, String countryCode, String account, String password, String code, IRegisterCallback cb) {
            if (!codeOk(account + "#1", code, cb::onError)) return;
            if (account(account) != null) { cb.onError("USER_EXISTS", "the account exists"); return; }
            Acct a = new Acct(++seq);
            User u = a.u;
            u.uid = "u" + a.id; u.username = account; u.phoneCode = countryCode; u.regFrom = from;
            if (from == 0) u.email = account; else u.mobile = account;
            u.timezoneId = System.getProperty("thing.timezone", TimeZone.getDefault().getID());
            u.domain.regionCode = System.getProperty("thing.regionCode", "EU");
            a.pwd = password;
            accounts.add(a);
            cb.onSuccess(logIn(a));
        }

        private User logIn(Acct a) {
            cur = a;
            a.u.sid = UUID.randomUUID().toString();
            return a.u;
        }

        public void loginWithEmail(String countryCode, String email, String password, ILoginCallback cb) { login(email, password, cb); }

        public void loginWithPhonePassword(String countryCode, String phone, String password, ILoginCallback cb) { login(phone, password, cb); }

        private void login(String account, String password, ILoginCallback cb) {
            Acct a = account(account);
            if (a == null) cb.onError("USER_NOT_EXIST", "no such account");
            else if (!a.pwd.equals(password)) cb.onError("USER_PASSWD_WRONG", "wrong password");
            else cb.onSuccess(logIn(a));
        }

        public void logout(ILogoutCallback cb) {
            if (user(cb::onError) == null) return;
            cur = null;
            cb.onSuccess();
        }

        public void resetEmailPassword(String countryCode, String email, String code, String password, IResetPasswordCallback cb) {
            resetPassword(email, code, password, cb);
        }

        public void resetPhonePassword(String countryCode, String phone, String code, String password, IResetPasswordCallback cb) {
            resetPassword(phone, code, password, cb);
        }

        private void resetPassword(String account, String code, String password, IResetPasswordCallback cb) {
            Acct a = account(account);
            if (a == null) cb.onError("USER_NOT_EXIST", "no such account");
            else if (codeOk(account + "#3", code, cb::onError)) { a.pwd = password; cb.onSuccess(); }
        }

        public void updateNickName(String name, IReNickNameCallback cb) {
            Acct a = user(cb::onError);
            if (a != null) { a.u.nickName = name; cb.onSuccess(); }
        }

        /**
         * Stores the local file's URI as headPic instead of uploading the file, so headPic stays a
         * file URI rather than the cloud address the real SDK gives.
         */
        public void uploadUserAvatar(File file, IBooleanCallback cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            if (!file.isFile()) cb.onError("FILE_NOT_FOUND", "no such file");
            else { a.u.headPic = file.toURI().toString(); cb.onSuccess(); }
        }

        public void updateTimeZone(String timezoneId, IResultCallback cb) { change(cb, u -> u.timezoneId = timezoneId); }

        public void sendBindVerifyCode(String countryCode, String phone, IResultCallback cb) { sendBindCode(phone, cb); }

        public void sendBindVerifyCodeWithEmail(String countryCode, String email, IResultCallback cb) { sendBindCode(email, cb); }

        private void sendBindCode(String target, IResultCallback cb) {
            if (user(cb::onError) == null) return;
            newCode(target, target + "#bind");
            cb.onSuccess();
        }

        public void bindEmail(String countryCode, String email, String code, String sid, IResultCallback cb) {
            if (codeOk(email + "#bind", code, cb::onError)) change(cb, u -> u.email = email);
        }

        public void bindMobile(String countryCode, String phone, String code, IResultCallback cb) {
            if (codeOk(phone + "#bind", code, cb::onError)) change(cb, u -> u.mobile = phone);
        }

        public void changeUserName(String countryCode, String code, String sid, String email, IResultCallback cb) {
            bindEmail(countryCode, email, code, sid, cb);
        }

        public void updateUserInfo(IResultCallback cb) { change(cb, u -> {}); }

        private void change(IResultCallback cb, Consumer<User> edit) {
            Acct a = user(cb::onError);
            if (a != null) { edit.accept(a.u); cb.onSuccess(); }
        }

        public void cancelAccount(IResultCallback cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            accounts.remove(a);
            homes.removeIf(h -> h.owner == a);
            msgs.removeIf(m -> m.to == a);
            for (Dev d : devs) {
                d.members.remove(a);
                if (d.owner == a) { d.owner = null; d.home = 0; d.members.clear(); }
            }
            cur = null;
            cb.onSuccess();
        }
    }

    public static final class Homes {
        public void queryHomeList(IThingGetHomeListCallback cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            List<HomeBean> l = new ArrayList<>();
            for (House h : homes) if (h.owner == a) l.add(homeBean(h));
            cb.onSuccess(l);
        }

        public void createHome(String name, double lon, double lat, String geoName, List<String> rooms, IThingHomeResultCallback cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            House h = new House();
            h.id = ++seq; h.owner = a; h.name = name;
            homes.add(h);
            cb.onSuccess(homeBean(h));
        }

        public void registerThingHomeChangeListener(IThingHomeChangeListener listener) { homeListeners.add(listener); }
    }

    static final class Home implements IThingHome {
        final long id;

        Home(long id) { this.id = id; }

        public void getHomeDetail(IThingHomeResultCallback cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            for (House h : homes) if (h.id == id && h.owner == a) { cb.onSuccess(homeBean(h)); return; }
            cb.onError("HOME_NOT_FOUND", "no such home");
        }

        public void getHomeLocalCache(IThingHomeResultCallback cb) { getHomeDetail(cb); }
    }

    static final class Device implements IThingDevice {
        final String id;
        IDevListener listener;

        Device(String id) { this.id = id; }

        public void publishDps(String dps, IResultCallback cb) {
            Dev d = bound(id, cb::onError);
            if (d == null) return;
            Map<String, Object> m = JSON.parseObject(dps);
            long now = System.currentTimeMillis();
            d.b.dps.putAll(m);
            for (String k : m.keySet()) d.b.dpsTime.put(k, now);
            cb.onSuccess();
            for (IDevListener l : listeners(id)) l.onDpUpdate(id, dps);
        }

        public void renameDevice(String name, IResultCallback cb) {
            Dev d = bound(id, cb::onError);
            if (d != null) { d.b.name = name; cb.onSuccess(); }
        }

        public void updateIcon(File file, IResultCallback cb) {
            Dev d = bound(id, cb::onError);
            if (d == null) return;
            if (!file.isFile()) cb.onError("FILE_NOT_FOUND", "no such file");
            else { d.b.iconUrl = file.toURI().toString(); cb.onSuccess(); }
        }

        public void registerDevListener(IDevListener l) {
            listener = l;
            if (!devListeners.contains(this)) devListeners.add(this);
        }

        public void unRegisterDevListener() { devListeners.remove(this); }

        public void onDestroy() { unRegisterDevListener(); }
    }

    /** BLE operator, BLE manager, activators and requests, all in one. */
    public static final class Ble {
        /**
         * Ignores the setting's timeout and scan types. It reports each device ThingCloud holds,
         * bound or not, in order and at once, stopping early only if a result callback calls
         * stopLeScan. The real scan runs until its timeout.
         */
        public void startLeScan(LeScanSetting setting, ScanListener cb) {
            scanning = true;
            for (Dev d : new ArrayList<>(devs)) {
                if (!scanning) break;
                ScanDeviceBean s = new ScanDeviceBean();
                s.mac = s.address = d.b.mac; s.uuid = d.b.uuid; s.productId = d.b.productId; s.name = d.b.name;
                cb.onResult(s);
            }
            scanning = false;
        }

        public void stopLeScan() { scanning = false; }

        public Ble newBleActivator() { return this; }

        /**
         * Binds at once with no BLE pairing. A device bound to another account fails through
         * onFailure with code 1 and the DEVICE_ALREADY_BIND text.
         */
        public void startActivator(BleActivatorBean bean, IBleActivatorListener l) {
            Dev d = find(b -> b.mac, bean.address);
            DeviceBean b = d == null ? null : bind(d, bean.homeId, (c, m) -> l.onFailure(1, c + ": " + m, null));
            if (d == null) l.onFailure(1, "DEVICE_NOT_FOUND: no device at this address", null);
            else if (b != null) l.onSuccess(b);
        }

        public void connectBleDevice(List<BleConnectBuilder> builders) { link(builders, true); }

        public void disconnectBleDevice(List<BleConnectBuilder> builders) { link(builders, false); }

        private void link(List<BleConnectBuilder> builders, boolean on) {
            for (BleConnectBuilder c : builders) {
                Dev d = dev(c.devId);
                if (d == null) continue;
                d.b.isOnline = on;
                for (IDevListener l : listeners(d.b.devId)) l.onStatusChanged(d.b.devId, on);
            }
        }

        public boolean isBleLocalOnline(String devId) {
            Dev d = dev(devId);
            return d != null && d.b.isOnline;
        }

        public IThingActivator newQRCodeDevActivator(ThingQRCodeActivatorBuilder q) {
            return new IThingActivator() {
                boolean stopped;

                public void start() {
                    if (stopped) return;
                    IThingSmartActivatorListener l = q.listener;
                    Dev d = find(b -> b.uuid, q.uuid);
                    DeviceBean b = d == null ? null : bind(d, q.homeId, (c, m) -> l.onError(c, c + ": " + m));
                    if (d == null) l.onError("DEVICE_NOT_FOUND", "no device with this uuid");
                    else if (b != null) l.onActiveSuccess(b);
                }

                public void stop() { stopped = true; }
            };
        }

        public <T> void requestWithApiNameWithoutSession(String api, String version, Map<String, Object> params, Class<T> type, IThingDataCallback<T> cb) {
            // Only the tuya.m.qrcode.parse API is answered, from codes registered with
            // ThingCloud.setQrCode. Any other API name fails with QRCODE_INVALID, unlike the real
            // request service. The answer is a JSON String, so the type argument must accept a
            // String.
            Dev d = "tuya.m.qrcode.parse".equals(api) ? find(b -> b.uuid, qrs.get(String.valueOf(params.get("code")))) : null;
            if (d == null) { cb.onError("QRCODE_INVALID", "unknown QR code"); return; }
            cb.onSuccess(type.cast(JSON.toJSONString(Map.of("actionData", Map.of("mac", d.b.mac, "uuid", d.b.uuid)))));
        }
    }

    public static final class Share {
        public void addShare(long homeId, String countryCode, String account, ShareIdBean ids, boolean autoSharing, IThingResultCallback<SharedUserInfoBean> cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            Acct to = account(account);
            if (to == null || to == a) { cb.onError("USER_NOT_EXIST", "no other account with this name"); return; }
            List<Dev> l = new ArrayList<>();
            for (String id : ids.devIds) {
                Dev d = owned(id, cb::onError);
                if (d == null) return;
                l.add(d);
            }
            for (Dev d : l) if (!d.members.contains(to)) d.members.add(to);
            cb.onSuccess(member(to));
        }

        private SharedUserInfoBean member(Acct m) {
            SharedUserInfoBean s = new SharedUserInfoBean();
            s.memeberId = m.id; s.remarkName = m.u.nickName; s.userName = m.u.username; s.iconUrl = m.u.headPic;
            return s;
        }

        public void queryDevShareUserList(String devId, IThingResultCallback<List<SharedUserInfoBean>> cb) {
            Dev d = owned(devId, cb::onError);
            if (d == null) return;
            List<SharedUserInfoBean> l = new ArrayList<>();
            for (Acct m : d.members) l.add(member(m));
            cb.onSuccess(l);
        }

        public void disableDevShare(String devId, long memberId, IResultCallback cb) {
            Dev d = owned(devId, cb::onError);
            if (d == null) return;
            d.members.removeIf(m -> m.id == memberId);
            cb.onSuccess();
        }

        public void removeReceivedDevShare(String devId, IResultCallback cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            Dev d = dev(devId);
            if (d == null || !d.members.remove(a)) { cb.onError("DEVICE_NOT_FOUND", "no such device shared to you"); return; }
            cb.onSuccess();
            for (IThingHomeChangeListener l : new ArrayList<>(homeListeners)) l.onSharedDeviceList(shared(a));
        }
    }

    public static final class Messages {
        public void getMessageListByMsgType(int offset, int limit, MessageType type, IThingDataCallback<MessageListBean> cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            List<MessageBean> all = new ArrayList<>();
            for (Msg m : msgs) if (m.to == a && m.type == type) all.add(m.b);
            MessageListBean r = new MessageListBean();
            r.totalCount = all.size();
            r.datas = new ArrayList<>(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
            cb.onSuccess(r);
        }

        public void deleteMessages(List<String> ids, IBooleanCallback cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            msgs.removeIf(m -> m.to == a && ids.contains(m.b.id));
            cb.onSuccess();
        }

        public void requestMessageNew(IThingDataCallback<MessageHasNew> cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            MessageHasNew n = new MessageHasNew();
            for (Msg m : msgs) {
                if (m.to != a || !m.b.isHasNotRead) continue;
                switch (m.type) {
                    case MSG_REPORT -> n.isAlarm = true;
                    case MSG_FAMILY -> n.isFamily = true;
                    case MSG_NOTIFY -> n.isNotification = true;
                }
            }
            cb.onSuccess(n);
        }
    }

    public static final class Push {
        public void registerDevice(String token, String provider, IResultCallback cb) {
            Acct a = user(cb::onError);
            if (a != null) { a.token = token; a.provider = provider; cb.onSuccess(); }
        }

        public void getPushStatus(IThingResultCallback<PushStatusBean> cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            PushStatusBean b = new PushStatusBean();
            b.isPushEnable = a.push ? "1" : "0";
            cb.onSuccess(b);
        }

        public void setPushStatus(boolean enable, IThingDataCallback<Boolean> cb) {
            Acct a = user(cb::onError);
            if (a != null) { a.push = enable; cb.onSuccess(true); }
        }

        public void getPushStatusByType(PushType type, IThingDataCallback<Boolean> cb) {
            Acct a = user(cb::onError);
            if (a != null) cb.onSuccess(!a.off.contains(type));
        }

        public void setPushStatusByType(PushType type, boolean enable, IThingDataCallback<Boolean> cb) {
            Acct a = user(cb::onError);
            if (a == null) return;
            if (enable) a.off.remove(type); else a.off.add(type);
            cb.onSuccess(true);
        }
    }

    /** The outdoor SDK's inductive-unlock manager and device-info service, in one. */
    public static final class Outdoor {
        public IODHidInductiveUnlock newHidInductiveUnlockInstance(String devId) { return new Hid(devId); }

        public void getDeviceIcon(String devId, IThingResultCallback<ProductMap> cb) {
            Dev d = bound(devId, cb::onError);
            if (d == null) return;
            ProductMap p = new ProductMap();
            String url = hdIcons.get(d.b.productId);
            if (url != null) {
                ProductMap.Icon i = new ProductMap.Icon();
                i.icon = url;
                p.productIconVOMap.put(d.b.productId, i);
            }
            cb.onSuccess(p);
        }
    }

    public static final class OdDevice implements IODDevice {
        final String id;

        public OdDevice(String id) { this.id = id; }

        public void removeDevice(IResultCallback cb) { remove(cb, false); }

        public void resetFactory(IResultCallback cb) { remove(cb, true); }

        private void remove(IResultCallback cb, boolean wipe) {
            Dev d = owned(id, cb::onError);
            if (d == null) return;
            d.owner = null; d.home = 0; d.members.clear();
            if (wipe) { d.b.dps.clear(); d.b.dpsTime.clear(); }
            cb.onSuccess();
            for (IDevListener l : listeners(id)) l.onRemoved(id);
        }
    }

    static final class Hid implements IODHidInductiveUnlock {
        final String id;

        Hid(String id) { this.id = id; }

        public boolean isInductiveUnlockTurnOn() {
            Dev d = dev(id);
            return d != null && d.hid;
        }

        public HidBindStatus getHidBindStatus() {
            Dev d = dev(id);
            return d != null && d.hidBound ? HidBindStatus.BIND : HidBindStatus.UNBIND;
        }

        public void turnOnInductiveUnlock(InductiveUnlockCallback cb) {
            Dev d = bound(id, cb::onError);
            if (d != null) { d.hid = d.hidBound = true; cb.onSuccess(); }
        }

        public void turnOffInductiveUnlock(IResultCallback cb) {
            Dev d = bound(id, cb::onError);
            if (d != null) { d.hid = false; cb.onSuccess(); }
        }

        public void onDestroy() {}
    }

    public static final class Ota implements IThingOTAService {
        final String id;
        Listener listener;

        public Ota(String id) { this.id = id; }

        public void registerDevOTAListener(Listener l) { listener = l; }

        public void getFirmwareUpgradeInfo(IGetOtaInfoCallback cb) {
            Dev d = bound(id, cb::onFailure);
            if (d != null) cb.onSuccess(new ArrayList<>(d.fw));
        }

        public void getUpgradeProgress(IOtaProgressCallback cb) {
            Dev d = dev(id);
            if (d == null || d.last == null) cb.onFailure("NO_UPGRADE", "no upgrade has run");
            else cb.onSuccess(d.last);
        }

        /**
         * Runs the whole upgrade before returning, with no transfer and no failure case, unlike a
         * real upgrade. For each bean, listeners see 0, 25, 50 and 75 percent UPGRADING, then 100
         * SUCCESS.
         */
        public void startFirmwareUpgrade(List<UpgradeInfoBean> beans) {
            Dev d = dev(id);
            if (d == null) return;
            for (UpgradeInfoBean b : beans) {
                if (b == null) continue;
                for (int p = 0; p < 100; p += 25) d.last = step(b.type, p, DevUpgradeStatusEnum.UPGRADING);
                for (UpgradeInfoBean f : d.fw) if (f.type == b.type) f.currentVersion = b.version;
                b.currentVersion = b.version;
                d.last = step(b.type, 100, DevUpgradeStatusEnum.SUCCESS);
            }
        }

        private ThingDevUpgradeStatusBean step(int type, int progress, DevUpgradeStatusEnum status) {
            ThingDevUpgradeStatusBean s = new ThingDevUpgradeStatusBean();
            s.firmwareType = type; s.progress = progress; s.status = status;
            if (listener != null) listener.onStatusChanged(s);
            return s;
        }
    }
}
