// Stand-in for the JinKe demand SDK's implementation (not available here), loaded by reflection:
// it keeps the last OpenId and notch height it was handed.
package com.jinke.demand;

public class JinkeRealize implements JinkeInterface {

    private static volatile String lastOpenId;
    private static volatile String lastNotchHeight;

    @Override
    public void OpenId(String openId) {
        lastOpenId = openId;
    }

    @Override
    public void PhoneBang(String notchHeight) {
        lastNotchHeight = notchHeight;
    }

    public static String getLastOpenId() {
        return lastOpenId;
    }

    public static String getLastNotchHeight() {
        return lastNotchHeight;
    }
}
