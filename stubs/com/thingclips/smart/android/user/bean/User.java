// Stands in for the Thing SDK: the logged-in account.
package com.thingclips.smart.android.user.bean;

public class User {
    public String uid, sid, username, mobile, email, phoneCode, timezoneId, headPic, nickName, snsNickname;
    public int regFrom;
    public final Domain domain = new Domain();

    public static class Domain {
        public String regionCode;
    }
}
