/*
 * Stores the logged-in user's OpenId and account type in the "Jinke" preferences through
 * GetUserConfig, so GetUserConfig.init must run before any call. Writes use apply: they are
 * visible in memory at once and reach disk in the background. onLogout removes both keys in one
 * edit. Reads fall back to null for the OpenId.
 */
package com.ixtenix.talkingfriends.jinke;

import com.ixtenix.talkingfriends.GetUserConfig;

/**
 * The anti-addiction state of the logged-in user: the OpenId whose verification was checked and
 * the account type, kept in the "Jinke" preferences until logout.
 */
public class LimitUtils {

    private static final String VERIFY_OPEN_ID = "LimitUtils.verifyOpenId";
    private static final String ACCOUNT_TYPE = "LimitUtils.accountType";

    private static final LimitUtils INSTANCE = new LimitUtils();

    public static LimitUtils getInstance() {
        return INSTANCE;
    }

    /**
     * This only records openId; getVerifyOpenId returns it until onLogout.
     */
    public void checkIsVerify(String openId) {
        GetUserConfig.getInstance().getPreferences().edit().putString(VERIFY_OPEN_ID, openId).apply();
    }

    public void accountType(int type) {
        GetUserConfig.getInstance().getPreferences().edit().putInt(ACCOUNT_TYPE, type).apply();
    }

    public void onLogout() {
        GetUserConfig.getInstance().getPreferences().edit().remove(VERIFY_OPEN_ID).remove(ACCOUNT_TYPE).apply();
    }

    public String getVerifyOpenId() {
        return GetUserConfig.getInstance().getPreferences().getString(VERIFY_OPEN_ID, null);
    }

    /** The account type, -1 without a login. */
    public int getAccountType() {
        return GetUserConfig.getInstance().getPreferences().getInt(ACCOUNT_TYPE, -1);
    }
}
